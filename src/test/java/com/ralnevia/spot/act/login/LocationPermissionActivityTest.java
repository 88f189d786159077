package com.ralnevia.spot.act.login;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.ralnevia.spot.R;
import com.ralnevia.spot.act.SplashActivity;
import com.ralnevia.spot.act.main.MainActivity;
import com.ralnevia.spot.testing.Account;
import com.ralnevia.spot.testing.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationPermissionActivityTest {

    /** A logged-in start without location lands on the gate; denying keeps it, granting opens main once. */
    @Test
    public void denyingKeepsTheGateAndGrantingOpensMain() throws Exception {
        TestBackend.reset();
        Account.signUpApp("13800000002", "Bo");
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        idle();
        Intent gate = shadowOf(app).getNextStartedActivity();
        assertEquals(LocationPermissionActivity.class.getName(), gate.getComponent().getClassName());
        ActivityController<LocationPermissionActivity> screen = Robolectric.buildActivity(LocationPermissionActivity.class, gate).setup();
        LocationPermissionActivity activity = screen.get();
        idle();

        activity.findViewById(R.id.btn_request_perm).performClick();
        String[] asked = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        assertArrayEquals(asked, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        int denied = PackageManager.PERMISSION_DENIED;
        activity.onRequestPermissionsResult(123, asked, new int[] {denied, denied});
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(activity.isFinishing());

        shadowOf(app).grantPermissions(asked);
        int granted = PackageManager.PERMISSION_GRANTED;
        screen.pause(); // the permission dialog covers the gate; its result comes before the gate resumes
        activity.onRequestPermissionsResult(123, asked, new int[] {granted, granted});
        screen.resume();
        idle();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) { // main is opened once
            assertTrue(next.getComponent() == null || !MainActivity.class.getName().equals(next.getComponent().getClassName()));
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
