package com.ralnevia.spot.act.chat;

import com.ralnevia.spot.R;
import com.ralnevia.spot.aa.funcModels.stories.aTopVideoPlayerRV.ATopVideoPlayerActivity;
import com.ralnevia.spot.aa.stories.Stories;
import com.ralnevia.spot.testing.Peer;
import com.remark.RemarkProtos;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReplyTest {

    /** The player's private reply opens the reply screen; an empty one is not sent; a typed reply reaches the story's owner as a chat on that story. */
    @Test
    public void replyReachesTheOwnerAsAChat() throws Exception {
        Stories s = Stories.start("1380000017");
        try (Peer peer = new Peer(s.bob)) {
            ATopVideoPlayerActivity player = Stories.openPlayer(s.bob.id);
            Stories.page(player, R.id.private_send_fl).performClick();
            ReplyActivity reply = Stories.next(player, ReplyActivity.class);
            EditText input = reply.findViewById(R.id.one_day_input_et);
            input.onEditorAction(EditorInfo.IME_ACTION_SEND); // the keyboard's send, on an empty field, sends nothing
            assertFalse(reply.isFinishing());
            input.setText("nice one");
            reply.findViewById(R.id.send_btn).performClick();
            Stories.frame();

            RemarkProtos.MessagePB chat = Stories.chat(peer, RemarkProtos.MessageType.MESSAGE_TYPE_NORMAL);
            assertEquals("nice one", chat.getMessage());
            assertEquals(s.bobStory, chat.getRemark().getId());
            assertEquals(s.me.id, chat.getFromPerson().getId());
            assertTrue(reply.isFinishing());
        }
    }
}
