package com.ralnevia.spot.act.updatewin;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.TextView;

import com.ralnevia.spot.act.main.MainActivity;
import com.ralnevia.spot.utils.ActivityNavigator;
import com.ralnevia.spot.utils.PreferenceUtil;

import com.ralnevia.spot.act.main.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdatePromptTest {

    /** J40: main's update check offers nothing (no update source), so no prompt; a prompt opened with tips shows them and, not forced, back closes it. */
    @Test
    public void updatePromptShowsTipsAndClosesWhenNotForced() throws Exception {
        MainScreen.reset();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        PreferenceUtil.getInstance().setToken("token-7");
        PreferenceUtil.getInstance().setUserId(7);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertNotEquals(UpdateTipAct.class.getName(), next.getComponent().getClassName());
        }

        ActivityNavigator.openUpdateTip(main, "Faster map");
        UpdateTipAct prompt = Robolectric.buildActivity(UpdateTipAct.class, shadowOf(main).getNextStartedActivity()).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Faster map", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prompt.isFinishing());
    }
}
