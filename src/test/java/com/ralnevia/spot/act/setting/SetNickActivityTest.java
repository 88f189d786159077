package com.ralnevia.spot.act.setting;

import android.support.design.widget.TextInputLayout;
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
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class SetNickActivityTest {

    /** A new nickname reaches the backend and the session, and the settings hub shows it. */
    @Test
    public void newNicknameReachesBackendAndSession() throws Exception {
        TestBackend.reset();
        Account me = Account.signUpApp("13800000001", "Ann");
        SettingActivity settings = Screens.settings();
        settings.findViewById(R.id.nick_v).performClick();
        SetNickActivity screen = Screens.next(settings, SetNickActivity.class);

        EditText input = screen.findViewById(R.id.et_nick);
        input.setText("Bea");
        Screens.idle();
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        TestBackend.idleUntil(screen::isFinishing, 10000);

        assertEquals("Bea", me.api().sync("en", "android", "1").execute().body().getUser().getNickname());
        assertEquals("Bea", UserSession.getInstance().getNickname());
        assertEquals("Bea", ((TextView) settings.findViewById(R.id.tv_nick_value)).getText().toString());
    }

    /** A blank nickname is not sent: the field shows the code's message and the screen stays. */
    @Test
    public void blankNicknameGetsMessage() throws Exception {
        TestBackend.reset();
        Account.signUpApp("13800000015", "Ann");
        SettingActivity settings = Screens.settings();
        settings.findViewById(R.id.nick_v).performClick();
        SetNickActivity screen = Screens.next(settings, SetNickActivity.class);
        EditText input = screen.findViewById(R.id.et_nick);
        assertEquals("Ann", input.getText().toString());

        input.setText("   ");
        Screens.idle();
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);

        assertEquals(screen.getString(R.string.toast_my_info_empty_nick_input_tip),
                String.valueOf(((TextInputLayout) screen.findViewById(R.id.l_input)).getError()));
        assertFalse(screen.isFinishing());
    }
}
