package com.ralnevia.spot.aa.editcard;

import android.widget.EditText;
import android.widget.TextView;

import com.ralnevia.spot.R;
import com.ralnevia.spot.aa.funcModels.editCard.AEditCardActivity;
import com.ralnevia.spot.act.setting.Screens;
import com.ralnevia.spot.act.user.MyInfoActivity;
import com.ralnevia.spot.testing.Account;
import com.ralnevia.spot.testing.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AEditCardActivityTest {

    /** The typed line goes to the backend as one signature between the two fixed lines and shows on the card. */
    @Test
    public void cardLinesReachBackendAsSignature() throws Exception {
        TestBackend.reset();
        Account me = Account.signUpApp("13800000004", "Ann");
        MyInfoActivity card = Screens.myInfo();
        card.findViewById(R.id.v_zidingyi_sign).performClick();
        AEditCardActivity edit = Screens.next(card, AEditCardActivity.class);

        ((EditText) edit.findViewById(R.id.et_sign_2)).getText().append("likes tea");
        edit.findViewById(R.id.v_done).performClick();
        TestBackend.idleUntil(edit::isFinishing, 10000);

        assertEquals("I am {name}\n{name} likes tea\n{name}\n{name}\nFind {name} on Spot",
                me.api().sync("en", "android", "1").execute().body().getUser().getSignature());
        assertEquals("Ann  likes tea", ((TextView) card.findViewById(R.id.tv_sign_2)).getText().toString());
    }
}
