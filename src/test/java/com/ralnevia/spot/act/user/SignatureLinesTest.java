package com.ralnevia.spot.act.user;

import android.app.Activity;
import android.widget.TextView;

import com.ralnevia.spot.R;
import com.ralnevia.spot.act.setting.Screens;
import com.ralnevia.spot.utils.ActivityNavigator;
import com.ralnevia.spot.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SignatureLinesTest {

    /** The stored signature is one line per card line, each {name} filled with the nickname. */
    @Test
    public void signatureLinesFillTheCard() throws Exception {
        Screens.signIn(7, "Ann", "ann7");
        PreferenceUtil.getInstance().setSignature("I am{name}\n{name}likes tea\n{name}\n{name}\nFind{name}on Spot");
        Activity host = Screens.host();
        ActivityNavigator.openMyInfo(host, 3);
        MyInfoActivity card = Screens.next(host, MyInfoActivity.class);

        assertEquals("I am Ann", text(card, R.id.tv_sign_1));
        assertEquals("Ann likes tea", text(card, R.id.tv_sign_2));
        assertEquals("Ann ", text(card, R.id.tv_sign_3));
        assertEquals("Find Ann on Spot", text(card, R.id.tv_sign_5));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
