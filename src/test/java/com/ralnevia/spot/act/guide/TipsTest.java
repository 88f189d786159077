package com.ralnevia.spot.act.guide;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.ralnevia.spot.R;
import com.ralnevia.spot.act.main.MainActivity;
import com.ralnevia.spot.utils.PreferenceUtil;

import com.ralnevia.spot.act.main.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TipsTest {

    /** J43: a first start of main queues the freeze guide and opens the tips screen, which shows it and closes after it. */
    @Test
    public void firstStartShowsFreezeGuideThroughTipsScreen() throws Exception {
        MainScreen.reset();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        PreferenceUtil.getInstance().setToken("token-7");
        PreferenceUtil.getInstance().setUserId(7);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        ShadowActivity.IntentForResult tips = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ViewGroupActivity.class.getName(), tips.intent.getComponent().getClassName());

        ViewGroupActivity group = Robolectric.buildActivity(ViewGroupActivity.class, tips.intent).setup().get();
        ShadowActivity.IntentForResult guide = shadowOf(group).getNextStartedActivityForResult();
        assertEquals(FreezeGuideActivity.class.getName(), guide.intent.getComponent().getClassName());

        FreezeGuideActivity freezeGuide = Robolectric.buildActivity(FreezeGuideActivity.class, guide.intent).setup().get();
        freezeGuide.findViewById(R.id.freeze_guide_close).performClick();
        assertTrue(freezeGuide.isFinishing());
        shadowOf(group).receiveResult(guide.intent, Activity.RESULT_CANCELED, null);
        assertTrue(group.isFinishing());
    }
}
