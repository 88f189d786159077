package com.ralnevia.spot.act.user;

import android.app.Activity;
import android.widget.TextView;

import com.ralnevia.spot.R;
import com.ralnevia.spot.act.main.MainActivity;
import com.ralnevia.spot.act.setting.Screens;
import com.ralnevia.spot.act.setting.SettingActivity;
import com.ralnevia.spot.fragment.ChatFragmentTest;
import com.ralnevia.spot.testing.Account;
import com.ralnevia.spot.testing.TestBackend;
import com.ralnevia.spot.utils.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SignatureLinesTest {

    /** The signature from the start's sync is one line per card line, each {name} filled with the nickname. */
    @Test
    public void signatureLinesFillTheCard() throws Exception {
        TestBackend.reset();
        Account me = Account.signUpApp("13800000013", "Ann");
        String signature = "I am{name}\n{name}likes tea\n{name}\n{name}\nFind{name}on Spot";
        me.api().updateSignature(signature, "1").execute();
        MainActivity main = ChatFragmentTest.openMain();
        TestBackend.idleUntil(() -> signature.equals(UserSession.getInstance().getSignature()), 10000);
        SettingActivity settings = Screens.settings(main);
        settings.findViewById(R.id.v_profile_set_tip).performClick();
        MyInfoActivity card = Screens.next(settings, MyInfoActivity.class);

        assertEquals("I am Ann", text(card, R.id.tv_sign_1));
        assertEquals("Ann likes tea", text(card, R.id.tv_sign_2));
        assertEquals("Ann ", text(card, R.id.tv_sign_3));
        assertEquals("Find Ann on Spot", text(card, R.id.tv_sign_5));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
