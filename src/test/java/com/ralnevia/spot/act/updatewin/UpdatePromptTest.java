package com.ralnevia.spot.act.updatewin;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.ralnevia.spot.act.main.MainScreen;
import com.ralnevia.spot.entity.update.UpdateBean;
import com.ralnevia.spot.testing.Account;
import com.ralnevia.spot.testing.TestBackend;
import com.ralnevia.spot.utils.AppSettings;
import com.ralnevia.spot.utils.network.NetworkUtil;
import com.ralnevia.spot.utils.update.UpdateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdatePromptTest {

    /** When the backend offers a newer version, main opens the prompt with its notes; "update" opens the download page and closes it; offline, the check is answered from the reply kept before. */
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

        // Offline, the check is answered from the reply kept before, not from the backend's newer offer.
        TestBackend.backend().offerUpdate("13.4.0", "Offline notes", page);
        ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(net).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        assertFalse(NetworkUtil.isNetworkOk());
        UpdateBean[] kept = new UpdateBean[1];
        UpdateManager.getInstance().checkUpdate(bean -> kept[0] = bean);
        TestBackend.idleUntil(() -> kept[0] != null, 10000);
        assertEquals("Faster map", kept[0].getDescribe());
    }
}
