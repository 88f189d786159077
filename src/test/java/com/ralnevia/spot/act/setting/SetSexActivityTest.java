package com.ralnevia.spot.act.setting;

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

    /** Choosing female reaches the backend, the session keeps the echoed gender and the hub shows it. */
    @Test
    public void chosenGenderReachesBackendAndSession() throws Exception {
        TestBackend.reset();
        Account me = Account.signUpApp("13800000003", "Ann");
        SettingActivity settings = Screens.settings();
        settings.findViewById(R.id.sex_v).performClick();
        SetSexActivity screen = Screens.next(settings, SetSexActivity.class);

        screen.findViewById(R.id.v_female).performClick();
        screen.findViewById(R.id.btn_set).performClick();
        TestBackend.idleUntil(screen::isFinishing, 10000);

        assertEquals(2, me.api().sync("en", "android", "1").execute().body().getUser().getGender());
        assertEquals(2, UserSession.getInstance().getGender());
        assertEquals(settings.getString(R.string.sex2_txt), ((TextView) settings.findViewById(R.id.tv_sex_value)).getText().toString());
    }
}
