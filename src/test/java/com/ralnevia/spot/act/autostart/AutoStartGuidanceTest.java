package com.ralnevia.spot.act.autostart;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import com.ralnevia.spot.R;
import com.ralnevia.spot.act.main.MainActivity;
import com.ralnevia.spot.utils.PreferenceUtil;
import com.ralnevia.spot.utils.UserSession;

import com.ralnevia.spot.act.main.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AutoStartGuidanceTest {

    /** J45: on a Xiaomi phone, main opened with AUTO_TIPS leads to the auto-start tip, whose button opens MIUI's page. */
    @Test
    public void xiaomiStartShowsTipThatOpensMiuiAutoStartPage() throws Exception {
        MainScreen.reset();
        ShadowBuild.setManufacturer("Xiaomi");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        PreferenceUtil.getInstance().setToken("token-7");
        PreferenceUtil.getInstance().setUserId(7);

        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("AUTO_TIPS", true)).setup().get();
        Intent tip = shadowOf(main).getNextStartedActivity();
        assertEquals(AutoStartSettingActivity.class.getName(), tip.getComponent().getClassName());

        ActivityController<AutoStartSettingActivity> controller = Robolectric.buildActivity(AutoStartSettingActivity.class, tip).setup();
        AutoStartSettingActivity screen = controller.get();
        screen.findViewById(R.id.tv_setting).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.miui.permcenter.autostart.AutoStartManagementActivity", page.getComponent().getClassName());
        assertTrue(UserSession.getInstance().isClickAutoStartTips());

        controller.pause().resume();
        screen.findViewById(R.id.tv_setting_finished).performClick();
        assertTrue(screen.isFinishing());
    }
}
