package com.ralnevia.spot.fragment;

import android.util.LongSparseArray;

import com.ralnevia.spot.database.Chat;
import com.ralnevia.spot.database.ChatHelp;
import com.ralnevia.spot.database.GreenDaoDBHelper;
import com.ralnevia.spot.mqtt.ChatManager;
import com.ralnevia.spot.testing.TestBackend;
import com.ralnevia.spot.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest {

    /** A message id is the time in ms, three random digits, the sender id padded with zeros to ten digits and "009". */
    @Test
    public void messageIdFormat() throws Exception {
        TestBackend.reset();
        PreferenceUtil.getInstance().setUserId(12345);
        long before = System.currentTimeMillis();
        String id = ChatManager.buildMessageId();
        assertTrue(id, id.matches("\\d{13}[1-9]\\d{2}1234500000009"));
        assertTrue(Long.parseLong(id.substring(0, 13)) >= before);
    }

    /** Unread rows are counted per friend, apart for the private chat and the friend's party; read rows and users without unread get nothing. */
    @Test
    public void unreadCounting() throws Exception {
        TestBackend.reset();
        PreferenceUtil.getInstance().setUserId(7);
        insert("7_42", "a", false);
        insert("7_42", "b", false);
        insert("7_42", "c", true);
        insert("channel_42", "d", false);
        insert("7_43", "e", true);
        LongSparseArray<Integer> privateCounts = new LongSparseArray<>();
        ChatHelp.getUnreadChatCount(Arrays.asList(42L, 43L), privateCounts, false);
        assertEquals(2, (int) privateCounts.get(42));
        assertNull(privateCounts.get(43));
        LongSparseArray<Integer> partyCounts = new LongSparseArray<>();
        ChatHelp.getUnreadChatCount(Arrays.asList(42L, 43L), partyCounts, true);
        assertEquals(1, (int) partyCounts.get(42));
        assertEquals(1, partyCounts.size());
    }

    private static void insert(String chatId, String messageId, boolean read) {
        Chat chat = new Chat();
        chat.setChat_id(chatId);
        chat.setMessage_id(messageId);
        chat.setIs_read(read);
        GreenDaoDBHelper.getInstance().getChatDao().insert(chat);
    }
}
