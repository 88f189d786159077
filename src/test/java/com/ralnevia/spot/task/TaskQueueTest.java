package com.ralnevia.spot.task;

import android.widget.EditText;
import android.view.inputmethod.EditorInfo;

import com.ralnevia.spot.R;
import com.ralnevia.spot.act.main.MainScreen;
import com.ralnevia.spot.database.FailRequest;
import com.ralnevia.spot.database.GreenDaoDBHelper;
import com.ralnevia.spot.fragment.ChatFragment;
import com.ralnevia.spot.fragment.ChatFragmentTest;
import com.ralnevia.spot.task.mqtt.TextChatTask;
import com.ralnevia.spot.task.utils.TaskUtils;
import com.ralnevia.spot.testing.Account;
import com.ralnevia.spot.testing.Peer;
import com.ralnevia.spot.testing.TestBackend;
import com.remark.RemarkProtos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TaskQueueTest {

    /**
     * A text typed in Bob's chat window while the server can't be reached stays in FAIL_REQUEST;
     * when the app is started again from the launcher and connects, the stored request is published
     * again and its row goes when the server's CHAT_RESPONSE arrives. A stored request older than a
     * day is not resent.
     */
    @Test
    public void storedRequestIsResentOnNextStartAndRemovedOnResponse() throws Exception {
        Account bob = ChatFragmentTest.annAndBob("13800000471", "13800000472")[1];
        try (Peer peer = new Peer(bob)) {
            TestBackend.backend().refuseLogins(true);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
            ChatFragment chat = ChatFragmentTest.openChat(MainScreen.startFromLauncher(), "Bob");
            TextChatTask<TextChatTask.TextChatParam> stale = new TextChatTask<>();
            stale.setmParam(text(bob, "from two days ago"));
            FailRequest old = stale.prepare();
            old.setTime(TaskUtils.getCurrentTimeInSecond() - 2 * 86400);
            GreenDaoDBHelper.getInstance().getFailRequestDao().insert(old);

            EditText input = chat.getView().findViewById(R.id.one_day_input_et);
            input.setText("hi Bob");
            input.onEditorAction(EditorInfo.IME_ACTION_SEND);
            TestBackend.idleUntil(() -> typed() != null, 5000);
            FailRequest row = typed();
            assertEquals(TaskManager.TEXT_CHAT_TYPE, row.getType());
            assertFalse(peerGets(peer, row.getMessageId()));
            assertNotNull(typed());

            TestBackend.backend().refuseLogins(false);
            MainScreen.startFromLauncher();
            RemarkProtos.MQTTResponse got = peer.next(RemarkProtos.MQTTType.NEW_CHAT, 15000);
            assertEquals(row.getMessageId(), got.getMessage().getMessageId());
            assertEquals("hi Bob", got.getMessage().getMessage());
            TestBackend.idleUntil(() -> typed() == null, 10000);

            assertNotNull(GreenDaoDBHelper.getInstance().getFailRequestDao().load(stale.getMessageId()));
            assertFalse(peerGets(peer, stale.getMessageId()));
        }
    }

    private static TextChatTask.TextChatParam text(Account to, String text) {
        TextChatTask.TextChatParam p = new TextChatTask.TextChatParam();
        p.setToPersonUserId(to.id);
        p.setToUserNickName(to.nickname);
        p.setText(text);
        p.onAttachToTask();
        return p;
    }

    /** The stored text chat request typed in the window (the stale one aside), or null. */
    private static FailRequest typed() {
        List<FailRequest> rows = GreenDaoDBHelper.getInstance().getFailRequestDao().loadAll();
        for (FailRequest r : rows) {
            if (r.getTime() > TaskUtils.getRequestExpiredTimeInSecond()) {
                return r;
            }
        }
        return null;
    }

    private static boolean peerGets(Peer peer, String messageId) {
        try {
            return peer.next(RemarkProtos.MQTTType.NEW_CHAT, 1000).getMessage().getMessageId().equals(messageId);
        } catch (AssertionError | InterruptedException e) {
            return false;
        }
    }
}
