package com.ralnevia.spot.task;

import com.ralnevia.spot.database.FailRequest;
import com.ralnevia.spot.database.GreenDaoDBHelper;
import com.ralnevia.spot.mqtt.ChatManager;
import com.ralnevia.spot.task.mqtt.TextChatTask;
import com.ralnevia.spot.task.utils.TaskUtils;
import com.ralnevia.spot.testing.Account;
import com.ralnevia.spot.testing.Peer;
import com.ralnevia.spot.testing.TestBackend;
import com.remark.RemarkProtos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class TaskQueueTest {

    /**
     * J47: a TextChatTask sent while the app has no MQTT session stays in FAIL_REQUEST; when the
     * session comes up the stored request is published again and its row goes when the server's
     * CHAT_RESPONSE arrives. A stored request older than a day is not resent.
     */
    @Test
    public void storedRequestIsResentOnConnectAndRemovedOnResponse() throws Exception {
        TestBackend.reset();
        Account me = Account.signUpApp("13800000471", "Ann");
        Account bob = Account.signUp("13800000472", "Bob");
        try (Peer peer = new Peer(bob)) {
            TestBackend.bindMqttService();
            ChatManager.getInstance();

            TextChatTask<TextChatTask.TextChatParam> stale = new TextChatTask<>();
            stale.setmParam(text(bob, "from two days ago"));
            FailRequest old = stale.prepare();
            old.setTime(TaskUtils.getCurrentTimeInSecond() - 2 * 86400);
            GreenDaoDBHelper.getInstance().getFailRequestDao().insert(old);

            TextChatTask.TextChatParam fresh = text(bob, "hi Bob");
            fresh.setChatType(ChatType.PRIVATE_CHAT);
            TaskManager.getInstance().send(new TextChatTask<>(), fresh);
            // The main looper is not idled yet, so the session cannot come up: the row waits.
            for (int i = 0; i < 250 && row(fresh.getMessageId()) == null; i++) {
                Thread.sleep(20);
            }
            assertEquals(7, row(fresh.getMessageId()).getType());
            assertFalse(TestBackend.backend().isConnected(me.id));

            RemarkProtos.MQTTResponse got = peer.next(RemarkProtos.MQTTType.NEW_CHAT, 15000);
            assertEquals(fresh.getMessageId(), got.getMessage().getMessageId());
            assertEquals("hi Bob", got.getMessage().getMessage());
            TestBackend.idleUntil(() -> row(fresh.getMessageId()) == null, 10000);

            assertNotNull(row(stale.getMessageId()));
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

    private static FailRequest row(String messageId) {
        return GreenDaoDBHelper.getInstance().getFailRequestDao().load(messageId);
    }

    private static boolean peerGets(Peer peer, String messageId) {
        try {
            return peer.next(RemarkProtos.MQTTType.NEW_CHAT, 1000).getMessage().getMessageId().equals(messageId);
        } catch (AssertionError | InterruptedException e) {
            return false;
        }
    }
}
