package com.ralnevia.spot.act.setting;

import android.app.Activity;
import android.support.design.widget.TextInputLayout;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnevia.spot.R;
import com.ralnevia.spot.act.user.MyInfoActivity;
import com.ralnevia.spot.utils.ActivityNavigator;
import com.ralnevia.spot.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UsernameRulesTest {

    /** The username can be changed while the quota from the server is above 0, and not once it is 0. */
    @Test
    public void usernameQuotaGatesTheChange() throws Exception {
        Screens.signIn(7, "Ann", "ann7");
        PreferenceUtil.getInstance().setUsernameQuota(0);
        Activity host = Screens.host();
        ActivityNavigator.openSetting(host);
        SettingActivity settings = Screens.next(host, SettingActivity.class);
        assertEquals("ann7", ((TextView) settings.findViewById(R.id.tv_username_value)).getText().toString());

        settings.findViewById(R.id.username_v).performClick();
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertEquals(settings.getString(R.string.set_user_name_already_modify_txt), ShadowToast.getTextOfLatestToast());
        ActivityNavigator.openMyInfo(settings, 3);
        MyInfoActivity card = Screens.next(settings, MyInfoActivity.class);
        card.findViewById(R.id.v_edit_username_icon).performClick();
        assertEquals(android.view.View.GONE, card.findViewById(R.id.v_edit_username_icon).getVisibility());
        assertEquals(android.view.View.GONE, card.findViewById(R.id.et_username).getVisibility());

        PreferenceUtil.getInstance().setUsernameQuota(1);
        ActivityNavigator.openSetting(host);
        settings = Screens.next(host, SettingActivity.class);
        assertEquals(settings.getString(R.string.un_set_txt),
                ((TextView) settings.findViewById(R.id.tv_username_value)).getText().toString());
        settings.findViewById(R.id.username_v).performClick();
        Screens.next(settings, SetSpotUserNameActivity.class);
    }

    /** A username must start with a letter, have 3 to 15 letters or digits; Chinese input turns into pinyin. */
    @Test
    public void usernameIsCheckedBeforeItIsSent() throws Exception {
        Screens.signIn(7, "Ann", "ann7");
        PreferenceUtil.getInstance().setUsernameQuota(1);
        Activity host = Screens.host();
        ActivityNavigator.openSetting(host);
        SettingActivity settings = Screens.next(host, SettingActivity.class);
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
