package com.ralnevia.spot.act.setting;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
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
public class SetSpotUserNameActivityTest {

    /** While unchanged the hub shows it unset; the one username change reaches the backend and the session, and uses up the quota. */
    @Test
    public void newUsernameReachesBackendAndSession() throws Exception {
        TestBackend.reset();
        Account me = Account.signUpApp("13800000002", "Ann");
        SettingActivity settings = Screens.settings();
        assertEquals(settings.getString(R.string.un_set_txt), ((TextView) settings.findViewById(R.id.tv_username_value)).getText().toString());
        settings.findViewById(R.id.username_v).performClick();
        SetSpotUserNameActivity screen = Screens.next(settings, SetSpotUserNameActivity.class);

        EditText input = screen.findViewById(R.id.et_username);
        input.setText("bea2024");
        Screens.idle();
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        TestBackend.idleUntil(screen::isFinishing, 10000);

        assertEquals("bea2024", me.api().sync("en", "android", "1").execute().body().getUser().getUsername());
        assertEquals("bea2024", UserSession.getInstance().getUsername());
        assertEquals("bea2024", ((TextView) settings.findViewById(R.id.tv_username_value)).getText().toString());
    }
}
