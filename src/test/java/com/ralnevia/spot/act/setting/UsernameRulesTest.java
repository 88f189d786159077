package com.ralnevia.spot.act.setting;

import android.support.design.widget.TextInputLayout;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnevia.spot.R;
import com.ralnevia.spot.act.main.MainActivity;
import com.ralnevia.spot.act.user.MyInfoActivity;
import com.ralnevia.spot.fragment.ChatFragmentTest;
import com.ralnevia.spot.testing.Account;
import com.ralnevia.spot.testing.TestBackend;
import com.ralnevia.spot.utils.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UsernameRulesTest {

    /** Once the quota from the server is 0 (the one change made), after the start's sync the hub shows the username and neither the hub nor the card lets it change. */
    @Test
    public void usedUpQuotaBlocksTheChange() throws Exception {
        TestBackend.reset();
        Account me = Account.signUpApp("13800000016", "Ann");
        me.api().updateUsername("ann2024", "1").execute();
        MainActivity main = ChatFragmentTest.openMain();
        TestBackend.idleUntil(() -> UserSession.getInstance().getUsernameChangeCount() == 0, 10000);
        SettingActivity settings = Screens.settings(main);
        assertEquals("ann2024", ((TextView) settings.findViewById(R.id.tv_username_value)).getText().toString());

        shadowOf(settings).clearNextStartedActivities(); // main's own guide screens, opened at the start
        settings.findViewById(R.id.username_v).performClick();
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertEquals(settings.getString(R.string.set_user_name_already_modify_txt), ShadowToast.getTextOfLatestToast());
        settings.findViewById(R.id.v_profile_set_tip).performClick();
        MyInfoActivity card = Screens.next(settings, MyInfoActivity.class);
        card.findViewById(R.id.v_edit_username_icon).performClick();
        assertEquals(android.view.View.GONE, card.findViewById(R.id.v_edit_username_icon).getVisibility());
        assertEquals(android.view.View.GONE, card.findViewById(R.id.et_username).getVisibility());
    }

    /** A username must start with a letter, have 3 to 15 letters or digits; Chinese input turns into pinyin. */
    @Test
    public void usernameIsCheckedBeforeItIsSent() throws Exception {
        TestBackend.reset();
        Account.signUpApp("13800000017", "Ann");
        SettingActivity settings = Screens.settings();
        settings.findViewById(R.id.username_v).performClick();
        SetSpotUserNameActivity screen = Screens.next(settings, SetSpotUserNameActivity.class);
        EditText input = screen.findViewById(R.id.et_username);
        TextInputLayout layout = screen.findViewById(R.id.l_input);

        String[][] cases = {
                {"1abc", screen.getString(R.string.set_username_start_error_txt)},
                {"ab", screen.getString(R.string.set_username_len_error_txt)},
                {"a bc", screen.getString(R.string.set_username_error_txt)},
        };
        for (String[] c : cases) {
            input.setText(c[0]);
            Screens.idle();
            input.onEditorAction(EditorInfo.IME_ACTION_DONE);
            assertEquals(c[0], c[1], String.valueOf(layout.getError()));
        }
        input.setText("李雷");
        Screens.idle();
        assertEquals("lilei", input.getText().toString());
    }
}
