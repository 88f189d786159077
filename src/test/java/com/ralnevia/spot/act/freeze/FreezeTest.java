package com.ralnevia.spot.act.freeze;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ralnevia.spot.R;
import com.ralnevia.spot.act.main.DeviceLocationClient;
import com.ralnevia.spot.act.main.MainActivity;
import com.ralnevia.spot.act.main.MainScreen;
import com.ralnevia.spot.testing.Account;
import com.ralnevia.spot.testing.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceLocationClient.class)
public class FreezeTest {

    /** J41: freezing from main sets the expiry on the backend and main counts down; unfreezing clears both. */
    @Test
    public void freezeCountsDownOnMainAndUnfreezeClearsIt() throws Exception {
        MainScreen.reset();
        Account me = Account.signUpApp("13800000001", "Me");
        MainScreen.setDeviceLocation(48.8566, 2.3522);
        MainActivity main = MainScreen.startFromLauncher();
        View countdown = main.findViewById(R.id.v_left_freeze_count_down);
        assertEquals(View.GONE, countdown.getVisibility());

        long before = System.currentTimeMillis() / 1000;
        pressFreezeButton(main, R.id.main_freeze);
        long freezeTo = me.api().sync("en", "Android", "1").execute().body().getUser().getFreezeTo();
        assertTrue(freezeTo >= before + 43200 && freezeTo <= before + 43202);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        TextView left = main.findViewById(R.id.tv_left_freeze_time);
        TestBackend.idleUntil(() -> left.getText().toString().startsWith("11:59"), 3000);

        pressFreezeButton(main, R.id.v_left_freeze_count_down);
        assertEquals(0, me.api().sync("en", "Android", "1").execute().body().getUser().getFreezeTo());
        assertEquals(View.GONE, countdown.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_freeze).getVisibility());
    }

    /** Opens the freeze screen from the main view, presses its freeze label and hands its result back to main. */
    private static void pressFreezeButton(MainActivity main, int mainView) {
        main.findViewById(mainView).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(107, opened.requestCode);
        FreezeActivity freeze = Robolectric.buildActivity(FreezeActivity.class, opened.intent).setup().get();
        freeze.findViewById(R.id.tv_freeze).performClick();
        TestBackend.idleUntil(freeze::isFinishing, 5000);
        shadowOf(main).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
    }
}
