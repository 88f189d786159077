package com.ralnevia.spot.act.freeze;

import android.app.Activity;
import android.os.Looper;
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

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceLocationClient.class)
public class FreezeTest {

    /**
     * Freezing from main sets the expiry on the backend and main counts down; adding time sets twelve hours
     * from now again, on the backend as on main; unfreezing clears both.
     */
    @Test
    public void freezeCountsDownOnMainAndUnfreezeClearsIt() throws Exception {
        MainScreen.reset();
        Account me = Account.signUpApp("13800000001", "Me");
        MainScreen.setDeviceLocation(48.8566, 2.3522);
        MainActivity main = MainScreen.startFromLauncher();
        View countdown = main.findViewById(R.id.v_left_freeze_count_down);
        assertEquals(View.GONE, countdown.getVisibility());

        long before = System.currentTimeMillis() / 1000;
        pressFreezeButton(main, R.id.main_freeze, R.id.tv_freeze);
        assertTwelveHoursLeft(me, main, before);

        before = System.currentTimeMillis() / 1000;
        pressFreezeButton(main, R.id.v_left_freeze_count_down, R.id.tv_add_time);
        assertTwelveHoursLeft(me, main, before);

        Thread.sleep(500); // the countdown takes a second tap only after half a second (OnMultiClickListener)
        pressFreezeButton(main, R.id.v_left_freeze_count_down, R.id.tv_freeze);
        assertEquals(0, me.api().sync("en", "Android", "1").execute().body().getUser().getFreezeTo());
        assertEquals(View.GONE, countdown.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_freeze).getVisibility());
    }

    /** The backend's expiry is twelve hours after the press (at the given second), and main counts down from twelve hours. */
    private static void assertTwelveHoursLeft(Account me, MainActivity main, long before) throws Exception {
        long freezeTo = me.api().sync("en", "Android", "1").execute().body().getUser().getFreezeTo();
        assertTrue(freezeTo >= before + 43200 && freezeTo <= before + 43202);
        assertEquals(View.VISIBLE, main.findViewById(R.id.v_left_freeze_count_down).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        // 12:00, or 11:59 once part of a second has gone by on the phone's clock
        assertTrue(Arrays.asList("12:00", "11:59").contains(((TextView) main.findViewById(R.id.tv_left_freeze_time)).getText().toString()));
    }

    /** Opens the freeze screen from the main view, presses one of its labels and hands its result back to main. */
    private static void pressFreezeButton(MainActivity main, int mainView, int label) {
        main.findViewById(mainView).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(107, opened.requestCode);
        FreezeActivity freeze = Robolectric.buildActivity(FreezeActivity.class, opened.intent).setup().get();
        freeze.findViewById(label).performClick();
        TestBackend.idleUntil(freeze::isFinishing, 5000);
        shadowOf(main).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
    }
}
