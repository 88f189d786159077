package com.ralnevia.spot.act.setting;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.ralnevia.spot.R;
import com.ralnevia.spot.act.selectpic.SelectPhotoAct;
import com.ralnevia.spot.act.user.MyInfoActivity;
import com.ralnevia.spot.testing.Account;
import com.ralnevia.spot.testing.TestBackend;
import com.ralnevia.spot.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /** The hub shows the profile, each row opens its screen, a birthday reaches the backend, and Chinese restarts it in Chinese. */
    @Test
    public void hubShowsProfileChangesBirthdayOpensRowsAndSwitchesLanguage() throws Exception {
        TestBackend.reset();
        Account me = Account.signUpApp("13800000008", "Ann");
        SettingActivity settings = Screens.settings();

        assertEquals("Ann", text(settings, R.id.tv_nick_value));
        assertEquals("13800000008", text(settings, R.id.tv_phone_value));
        int[] rows = {R.id.v_profile_set_tip, R.id.iv_head, R.id.nick_v, R.id.username_v, R.id.sex_v,
                R.id.tv_others, R.id.tv_feedback, R.id.tv_about};
        Class<?>[] screens = {MyInfoActivity.class, SelectPhotoAct.class, SetNickActivity.class,
                SetSpotUserNameActivity.class, SetSexActivity.class, OthersActivity.class,
                FeedBackActivity.class, AboutActivity.class};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        }

        settings.findViewById(R.id.birth_v).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1995, 4, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.idleUntil(() -> "1995-05-20".equals(text(settings, R.id.tv_birth_value)), 10000);
        assertEquals(19950520L, me.api().sync("en", "android", "1").execute().body().getUser().getBirthday());

        settings.findViewById(R.id.tv_language).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.v_cn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select).performClick();
        assertTrue(settings.isFinishing());
        SettingActivity restarted = Screens.next(settings, SettingActivity.class);
        assertEquals("zh", restarted.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertTrue(AppUtils.isChinese());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
