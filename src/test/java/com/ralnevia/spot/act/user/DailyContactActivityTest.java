package com.ralnevia.spot.act.user;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ralnevia.spot.R;
import com.ralnevia.spot.act.main.MainActivity;
import com.ralnevia.spot.act.setting.Screens;
import com.ralnevia.spot.database.GreenDaoDBHelper;
import com.ralnevia.spot.fragment.ChatFragment;
import com.ralnevia.spot.fragment.ChatFragmentTest;
import com.ralnevia.spot.testing.Account;
import com.ralnevia.spot.testing.Peer;
import com.ralnevia.spot.testing.TestBackend;
import com.remark.RemarkProtos.MQTTType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DailyContactActivityTest {

    /** The daily contact list shows each friend's streak from the backend (a day both wrote), hottest first; tapping one opens that chat on main. */
    @Test
    public void streaksListedAndFriendOpensChatOnMain() throws Exception {
        TestBackend.reset();
        Account me = Account.signUpApp("13800000009", "Me");
        Account ann = Account.signUp("13800000010", "Ann");
        Account bob = Account.signUp("13800000011", "Bob");
        me.befriend(ann);
        me.befriend(bob);
        try (Peer mine = new Peer(me); Peer hers = new Peer(ann)) {
            mine.sendText(ann.id, "hi Ann");
            hers.sendText(me.id, "hi");
            mine.next(MQTTType.CHAT_RESPONSE, 10000);
            hers.next(MQTTType.CHAT_RESPONSE, 10000);
        }
        MainActivity main = ChatFragmentTest.openMain();
        TestBackend.idleUntil(() -> GreenDaoDBHelper.getInstance().getFriendsDao().count() == 2, 10000);

        main.findViewById(R.id.left_daily_contact).performClick();
        DailyContactActivity daily = Screens.next(main, DailyContactActivity.class);
        RecyclerView list = daily.findViewById(R.id.streak_rec_view);
        assertEquals("Ann", text(list, 1, R.id.tv_name));
        assertEquals("1", text(list, 1, R.id.daily_contact_tag));
        assertEquals("Bob", text(list, 2, R.id.tv_name));
        assertEquals("0", text(list, 2, R.id.daily_contact_tag));

        list.getChildAt(1).performClick();
        Screens.idle();
        assertTrue(daily.isFinishing());
        ChatFragment chat = (ChatFragment) main.getFragmentManager().findFragmentByTag("ChatFragment");
        assertEquals(ann.id, chat.getArguments().getLong("USERID"));
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }
}
