package com.ralnevia.spot.mqtt;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnevia.spot.R;
import com.ralnevia.spot.act.main.MainActivity;
import com.ralnevia.spot.database.Chat;
import com.ralnevia.spot.database.ChatDao;
import com.ralnevia.spot.database.GreenDaoDBHelper;
import com.ralnevia.spot.database.PushFriends;
import com.ralnevia.spot.database.PushFriendsDao;
import com.ralnevia.spot.entity.eventbus.LoginOutEvent;
import com.ralnevia.spot.fragment.ChatFragmentTest;
import com.ralnevia.spot.testing.Account;
import com.ralnevia.spot.testing.Peer;
import com.ralnevia.spot.testing.TestBackend;
import com.remark.RemarkProtos;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MqttSessionTest {
    private final List<LoginOutEvent> logouts = new ArrayList<>();

    @Subscribe
    public void onLogout(LoginOutEvent event) {
        logouts.add(event);
    }

    /**
     * After login MqttClientManager holds a TLS session with the server; what the server pushes
     * is processed by MqttResponseProcessor: a friend request becomes a PushFriends invitation, a chat
     * from another user a Chat row, and LOGOUT (same account signed in elsewhere) a LoginOutEvent.
     */
    @Test
    public void pushedMessagesReachTheTablesAndEvents() throws Exception {
        TestBackend.reset();
        Account me = Account.signUpApp("13800000461", "Ann");
        Account bob = Account.signUp("13800000462", "Bob");
        TestBackend.connectApp();

        bob.api().followUser(me.username, "9").execute();
        TestBackend.idleUntil(() -> invitation(bob.id) != null, 10000);
        assertEquals(1, invitation(bob.id).getType());
        assertEquals("Bob", invitation(bob.id).getNickname());

        try (Peer peer = new Peer(bob)) {
            String id = peer.sendText(me.id, "hello Ann");
            assertEquals(200, peer.next(RemarkProtos.MQTTType.CHAT_RESPONSE, 5000).getCode());
            TestBackend.idleUntil(() -> chat(id) != null, 10000);
            assertEquals("hello Ann", chat(id).getMessage());
            assertEquals(bob.id, chat(id).getFrom_person().getId());
        }

        EventBus.getDefault().register(this);
        Account.signUp(me.phone, "Ann");
        TestBackend.idleUntil(() -> !logouts.isEmpty(), 10000);
        assertEquals(1, logouts.get(0).getStatus());
        EventBus.getDefault().unregister(this);
    }

    /**
     * At start: two chats Bob sends while Ann's app is closed come in the backlog when the app is
     * started from the launcher; both are stored and the side bar counts them on Bob's row.
     */
    @Test
    public void backlogChatsAreStoredAndCountedAtStart() throws Exception {
        Account[] pair = ChatFragmentTest.annAndBob("13800000463", "13800000464");
        Account ann = pair[0], bob = pair[1];
        String first, second;
        try (Peer peer = new Peer(bob)) {
            first = peer.sendText(ann.id, "are you up?");
            peer.next(RemarkProtos.MQTTType.CHAT_RESPONSE, 5000);
            second = peer.sendText(ann.id, "call me");
            peer.next(RemarkProtos.MQTTType.CHAT_RESPONSE, 5000);
        }
        MainActivity main = ChatFragmentTest.openMain();
        TestBackend.idleUntil(() -> chat(first) != null && chat(second) != null, 10000);
        ListView list = main.findViewById(R.id.lv_user);
        TestBackend.idleUntil(() -> ChatFragmentTest.row(list, "Bob") != null, 10000);
        View row = ChatFragmentTest.row(list, "Bob");
        TestBackend.idleUntil(() -> "2".equals(((TextView) row.findViewById(R.id.tv_private_msg_num)).getText().toString()), 10000);
        assertEquals(View.VISIBLE, row.findViewById(R.id.v_private_msg_num).getVisibility());
    }

    private static PushFriends invitation(long userId) {
        return GreenDaoDBHelper.getInstance().getPushFriendsDao().queryBuilder()
                .where(PushFriendsDao.Properties.User_id.eq(userId)).unique();
    }

    private static Chat chat(String messageId) {
        return GreenDaoDBHelper.getInstance().getChatDao().queryBuilder()
                .where(ChatDao.Properties.Message_id.eq(messageId)).unique();
    }
}
