package com.ralnevia.spot.act.logouttip;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.ralnevia.spot.R;
import com.ralnevia.spot.act.login.LoginFirstActivity;
import com.ralnevia.spot.act.main.MainScreen;
import com.ralnevia.spot.testing.Account;
import com.ralnevia.spot.testing.TestBackend;
import com.ralnevia.spot.utils.LoginUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LogoutTipActTest {

    /** Signing in on another device pushes LOGOUT over MQTT; main shows the notice, which clears the login and leads to login. */
    @Test
    public void logoutPushShowsNoticeThenLogin() throws Exception {
        TestBackend.reset();
        Account me = Account.signUpApp("13800000006", "Gus");
        MainScreen.setDeviceLocation(31.23, 121.47);
        MainScreen.startFromLauncher();
        Backend backend = TestBackend.backend();
        TestBackend.idleUntil(() -> backend.isConnected(me.id), 15000);

        Account.signUp("13800000006", "Gus");
        Application app = RuntimeEnvironment.getApplication();
        Intent[] opened = new Intent[1];
        TestBackend.idleUntil(() -> {
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (LogoutTipAct.class.getName().equals(i.getComponent().getClassName())) {
                    opened[0] = i;
                }
            }
            return opened[0] != null;
        }, 10000);

        LogoutTipAct tip = Robolectric.buildActivity(LogoutTipAct.class, opened[0]).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(LoginUtils.isLogin2());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(tip.getString(R.string.other_where_login_tips),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(LoginFirstActivity.class.getName(), shadowOf(tip).getNextStartedActivity().getComponent().getClassName());
    }
}
