package com.ralnevia.spot.act.main;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnevia.spot.R;
import com.ralnevia.spot.act.user.DailyContactActivity;
import com.ralnevia.spot.database.Chat;
import com.ralnevia.spot.database.ChatHelp;
import com.ralnevia.spot.database.Friends;
import com.ralnevia.spot.database.GreenDaoDBHelper;
import com.ralnevia.spot.fragment.ChatFragment;
import com.ralnevia.spot.fragment.ChatFragmentTest;
import com.ralnevia.spot.testing.Account;
import com.ralnevia.spot.utils.UserSession;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SideBarTest {

    /** The side bar lists friends with unread and streak badges; a head opens the chat; the side button moves it. */
    @Test
    public void sideBarShowsBadgesOpensChatAndChangesSide() throws Exception {
        MainScreen.reset();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        Account me = Account.signUpApp("13800000007", "Me");
        long now = System.currentTimeMillis() / 1000;
        GreenDaoDBHelper.getInstance().getFriendsDao().insert(friend(11, "Ann", 5, now + 2 * 86400, 200));
        GreenDaoDBHelper.getInstance().getFriendsDao().insert(friend(12, "Bob", 0, 0, 100));
        Chat unread = new Chat();
        unread.setChat_id(ChatHelp.buildPrivateChatId(me.id, 12));
        unread.setMessage_id("m1");
        unread.setMessage("hi");
        GreenDaoDBHelper.getInstance().getChatDao().insert(unread);

        MainActivity main = MainScreen.startFromLauncher();
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = main.findViewById(R.id.lv_user);
        View ann = row(list, "Ann");
        View bob = row(list, "Bob");
        assertEquals("5", ((TextView) ann.findViewById(R.id.tv_fire)).getText().toString());
        assertEquals(View.VISIBLE, ann.findViewById(R.id.v_streak).getVisibility());
        assertEquals("1", ((TextView) bob.findViewById(R.id.tv_private_msg_num)).getText().toString());
        assertEquals(View.VISIBLE, bob.findViewById(R.id.v_private_msg_num).getVisibility());

        ann.findViewById(R.id.riv_head).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ChatFragment chat = (ChatFragment) main.getFragmentManager().findFragmentByTag("ChatFragment");
        assertEquals(11L, chat.getArguments().getLong("USERID"));

        View sideBar = (View) list.getParent();
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) sideBar.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_LEFT));
        while (list.getLastVisiblePosition() < list.getCount() - 1) {
            list.scrollListBy(list.getHeight() / 2); // swipes up: the change-side row ends the list
        }
        row(list, main.getString(R.string.l_change_side)).findViewById(R.id.btn_change_side).performClick();
        assertEquals(UserSession.SIDE_RIGHT, UserSession.getInstance().getSide());
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) sideBar.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_RIGHT));

        sideBar.findViewById(R.id.right_daily_contact).performClick();
        assertEquals(DailyContactActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    private static Friends friend(int id, String nick, long fire, long fireEnd, long sortTime) {
        Friends f = new Friends();
        f.setUser_id(id);
        f.setNickname(nick);
        f.setFire(fire);
        f.setFire_extinguish_at(fireEnd);
        f.setTime_for_sort(sortTime);
        return f;
    }

    /** The visible row of the list that shows the given text. */
    private static View row(ListView list, String text) {
        View row = ChatFragmentTest.row(list, text);
        if (row == null) {
            throw new AssertionError("no row shows " + text);
        }
        return row;
    }
}
