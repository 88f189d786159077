package com.ralnevia.spot.act.updatewin;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.ralnevia.spot.act.main.MainScreen;
import com.ralnevia.spot.testing.Account;
import com.ralnevia.spot.testing.TestBackend;
import com.ralnevia.spot.utils.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdatePromptTest {

    /** When the backend offers a newer version, main opens the prompt with its notes; "update" opens the download page and closes it. */
    @Test
    public void newerVersionOnBackendOpensPromptLeadingToDownload() throws Exception {
        MainScreen.reset();
        String page = AppSettings.getInstance().getWebBase();
        TestBackend.backend().offerUpdate("13.3.0", "Faster map", page);
        Account.signUpApp("13800000001", "Me");
        MainScreen.setDeviceLocation(48.8566, 2.3522);
        Application app = RuntimeEnvironment.getApplication();
        MainScreen.startFromLauncher();

        Intent[] tip = new Intent[1];
        TestBackend.idleUntil(() -> {
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && UpdateTipAct.class.getName().equals(next.getComponent().getClassName())) {
                    tip[0] = next;
                }
            }
            return tip[0] != null;
        }, 10000);
        UpdateTipAct prompt = Robolectric.buildActivity(UpdateTipAct.class, tip[0]).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Faster map", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(prompt).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(page, download.getDataString());
        assertTrue(prompt.isFinishing());
    }
}
