package com.ralnevia.spot.act.setting;

import android.view.View;
import android.widget.TextView;

import com.ralnevia.spot.R;
import com.ralnevia.spot.testing.Account;
import com.ralnevia.spot.testing.TestBackend;
import com.ralnevia.spot.utils.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SetSexActivityTest {

    /**
     * Choosing female, then others (code 3), reaches the backend, the session keeps the echoed gender and the
     * hub names it; opened again, the screen shows the last choice checked.
     */
    @Test
    public void chosenGenderReachesBackendAndSession() throws Exception {
        TestBackend.reset();
        Account me = Account.signUpApp("13800000003", "Ann");
        SettingActivity settings = Screens.settings();
        int[][] choices = {{R.id.v_female, 2, R.string.sex2_txt}, {R.id.v_others, 3, R.string.l_others}};
        for (int[] choice : choices) {
            settings.findViewById(R.id.sex_v).performClick();
            SetSexActivity screen = Screens.next(settings, SetSexActivity.class);
            screen.findViewById(choice[0]).performClick();
            screen.findViewById(R.id.btn_set).performClick();
            TestBackend.idleUntil(screen::isFinishing, 10000);

            assertEquals(choice[1], me.api().sync("en", "android", "1").execute().body().getUser().getGender());
            assertEquals(choice[1], UserSession.getInstance().getGender());
            assertEquals(settings.getString(choice[2]), ((TextView) settings.findViewById(R.id.tv_sex_value)).getText().toString());
        }
        settings.findViewById(R.id.sex_v).performClick();
        assertEquals(View.VISIBLE, Screens.next(settings, SetSexActivity.class).findViewById(R.id.v_others_check).getVisibility());
    }
}
