package com.ralnevia.spot.act.guide;

import android.app.Activity;
import android.os.Looper;

import com.ralnevia.spot.R;
import com.ralnevia.spot.act.main.MainActivity;
import com.ralnevia.spot.act.setting.SettingActivity;
import com.ralnevia.spot.testing.Account;

import com.ralnevia.spot.act.main.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TipsTest {

    /** A new user's first start of main opens the tips screen with the freeze guide; the map guide main queues 3 s later follows it, and its button opens the settings and ends the tips. */
    @Test
    public void newUserSeesFreezeGuideThenMapGuideLeadingToSettings() throws Exception {
        MainScreen.reset();
        Account.signUpApp("13800000001", "Me");
        MainScreen.setDeviceLocation(48.8566, 2.3522);

        MainActivity main = MainScreen.startFromLauncher();
        ShadowActivity.IntentForResult tips = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ViewGroupActivity.class.getName(), tips.intent.getComponent().getClassName());

        ViewGroupActivity group = Robolectric.buildActivity(ViewGroupActivity.class, tips.intent).setup().get();
        ShadowActivity.IntentForResult guide = shadowOf(group).getNextStartedActivityForResult();
        assertEquals(FreezeGuideActivity.class.getName(), guide.intent.getComponent().getClassName());

        FreezeGuideActivity freezeGuide = Robolectric.buildActivity(FreezeGuideActivity.class, guide.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        freezeGuide.findViewById(R.id.freeze_guide_close).performClick();
        assertTrue(freezeGuide.isFinishing());
        shadowOf(group).receiveResult(guide.intent, Activity.RESULT_CANCELED, null);
        ShadowActivity.IntentForResult mapGuide = shadowOf(group).getNextStartedActivityForResult();
        assertEquals(MapGuideAActivity.class.getName(), mapGuide.intent.getComponent().getClassName());

        MapGuideAActivity map = Robolectric.buildActivity(MapGuideAActivity.class, mapGuide.intent).setup().get();
        map.findViewById(R.id.map_guide_go_to_look).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
        shadowOf(group).receiveResult(mapGuide.intent, Activity.RESULT_CANCELED, null);
        assertTrue(group.isFinishing());
    }
}
