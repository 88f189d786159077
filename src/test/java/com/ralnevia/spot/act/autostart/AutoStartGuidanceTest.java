package com.ralnevia.spot.act.autostart;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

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

    /**
     * Main opened with AUTO_TIPS shows vivo its own tip and Xiaomi and OPPO the common one; its button opens the
     * maker's page, and "finished" closes the tip, leading on to the notification guide on vivo and OPPO.
     */
    @Test
    public void autoTipsOpenEachMakersPageThenNotificationGuideOnVivoAndOppo() throws Exception {
        String[][] cases = {{"Xiaomi", AutoStartSettingActivity.class.getName(), "com.miui.permcenter.autostart.AutoStartManagementActivity", null},
                {"vivo", VivoAutoStartSettingActivity.class.getName(), "android.settings.APPLICATION_DETAILS_SETTINGS", JumpToNotificationActivity.class.getName()},
                {"OPPO", AutoStartSettingActivity.class.getName(), "com.coloros.safecenter.startupapp.StartupAppListActivity", JumpToNotificationActivity.class.getName()}};
        for (String[] c : cases) {
            MainScreen.reset();
            ShadowBuild.setManufacturer(c[0]);
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
            PreferenceUtil.getInstance().setToken("token-7");
            PreferenceUtil.getInstance().setUserId(7);
            PreferenceUtil.getInstance().setNickName("Gil");
            UserSession.getInstance().setClickAutoStartTips(false);

            MainActivity main = Robolectric.buildActivity(MainActivity.class,
                    new Intent(app, MainActivity.class).putExtra("AUTO_TIPS", true)).setup().get();
            Intent tip = shadowOf(main).getNextStartedActivity();
            assertEquals(c[1], tip.getComponent().getClassName());

            ActivityController<? extends Activity> controller = Robolectric.buildActivity(Class.forName(c[1]).asSubclass(Activity.class), tip).setup();
            Activity screen = controller.get();
            screen.findViewById(R.id.tv_setting).performClick();
            Intent page = shadowOf(screen).getNextStartedActivity();
            assertEquals(c[2], page.getComponent() != null ? page.getComponent().getClassName() : page.getAction());
            assertTrue(UserSession.getInstance().isClickAutoStartTips());

            controller.pause().resume();
            screen.findViewById(R.id.tv_setting_finished).performClick();
            assertTrue(screen.isFinishing());
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(c[3], next == null ? null : next.getComponent().getClassName());
        }
    }
}
