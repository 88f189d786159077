package com.ralnevia.spot.act.city;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnevia.spot.R;
import com.ralnevia.spot.act.login.LoginFirstActivity;
import com.ralnevia.spot.act.login.LoginFirstActivityTest;
import com.ralnevia.spot.testing.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GetCityActivityTest {

    /** From the login screen, the letter index leads to France, and tapping it sets the country code. */
    @Test
    public void pickingACountrySetsTheLoginCountryCode() throws Exception {
        TestBackend.reset();
        LoginFirstActivity login = LoginFirstActivityTest.start();
        idle();
        login.findViewById(R.id.go_button).performClick();
        login.findViewById(R.id.country_code_tv).performClick();
        Intent pick = shadowOf(login).getNextStartedActivity();
        assertEquals(GetCityActivity.class.getName(), pick.getComponent().getClassName());

        GetCityActivity city = Robolectric.buildActivity(GetCityActivity.class, pick).setup().get();
        idle();
        View letters = city.findViewById(R.id.letterListView);
        float y = letters.getHeight() * 5.5f / 26; // "F", the sixth of 26 letters
        letters.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
        idle();
        ListView list = city.findViewById(R.id.lv_city);
        View france = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if ("France".equals(((TextView) row.findViewById(R.id.name)).getText().toString())) {
                france = row;
            }
        }
        france.findViewById(R.id.v_item).performClick();

        assertTrue(city.isFinishing());
        assertEquals("France(33)", ((TextView) login.findViewById(R.id.country_code_tv)).getText().toString());
        LoginFirstActivityTest.close();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
