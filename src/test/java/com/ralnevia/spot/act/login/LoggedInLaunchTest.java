package com.ralnevia.spot.act.login;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.ralnevia.spot.act.SplashActivity;
import com.ralnevia.spot.act.main.MainActivity;
import com.ralnevia.spot.testing.Account;
import com.ralnevia.spot.testing.TestBackend;
import com.ralnevia.spot.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoggedInLaunchTest {

    /** Logged in: MQTT connects; no location goes to the gate; with it, main, or the share screen within an hour of sign-up. */
    @Test
    public void loggedInLaunchConnectsAndRoutesByLocationAndSignUpTime() throws Exception {
        TestBackend.reset();
        Account me = Account.signUpApp("13800000001", "Ann");
        Backend backend = TestBackend.backend();
        Application app = RuntimeEnvironment.getApplication();

        assertEquals(LocationPermissionActivity.class.getName(), launch(app));
        TestBackend.idleUntil(() -> backend.isConnected(me.id), 15000);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals(MainActivity.class.getName(), launch(app));
        PreferenceUtil.getInstance().saveRegisterTime(System.currentTimeMillis());
        assertEquals(ShareAfterRegisterActivity.class.getName(), launch(app));
    }

    private static String launch(Application app) {
        Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }
}
