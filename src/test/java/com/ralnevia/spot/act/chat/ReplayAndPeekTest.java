package com.ralnevia.spot.act.chat;

import android.app.Activity;
import android.app.Fragment;

import com.ralnevia.spot.aa.stories.Stories;
import com.ralnevia.spot.database.Chat;
import com.ralnevia.spot.database.ChatDao;
import com.ralnevia.spot.database.GreenDaoDBHelper;
import com.ralnevia.spot.database.StoryHelp;
import com.ralnevia.spot.testing.Peer;
import com.ralnevia.spot.testing.TestBackend;
import com.ralnevia.spot.upload.DownloadCache;
import com.remark.RemarkProtos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReplayAndPeekTest {

    /**
     * J13: a story reply in the chat replays its story in VideoAndPictureActivity (as ChatFragment
     * starts it on PlayStoryEvent): the picture is marked read and, after its 5 s, the replay ends.
     */
    @Test
    public void storyReplyInChatReplaysTheStory() throws Exception {
        Stories s = Stories.start("1380000031");
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        Fragment chat = new Fragment();
        main.getFragmentManager().beginTransaction().add(chat, "chat").commitNow();
        VideoAndPictureActivity.start4(chat, new ArrayList<>(StoryHelp.getUserStoriesInDB(s.bob.id)), (int) s.bob.id, 0, 0);
        VideoAndPictureActivity replay = Stories.next(main, VideoAndPictureActivity.class);

        Stories.await(() -> GreenDaoDBHelper.getInstance().getRemarkDao().load(s.bobStory).getIsRead()
                && DownloadCache.getInstance().isDownloaded(s.bobStory, 1));
        Stories.await(replay::isFinishing); // a picture shows for 5 s
    }

    /**
     * J14: a peek Bob sends is stored unread and fetched; tapped in the chat (as ChatFragment starts
     * it on PlayVideoEvent) MediaShowActivity shows it, marks it read and, once its 5 s are over,
     * returns to the chat with the chat guide type of a normal peek.
     */
    @Test
    public void receivedPeekIsShownMarkedReadAndReturnsToTheChat() throws Exception {
        Stories s = Stories.start("1380000032");
        String id;
        try (Peer peer = new Peer(s.bob)) {
            id = peer.send(RemarkProtos.MQTTMessageRequest.newBuilder().setChatId(s.me.id + "_" + s.bob.id)
                    .setMessageType(RemarkProtos.MessageType.MESSAGE_TYPE_FACE_MESSAGE).setPhoto(System.getProperty("spot.static.base") + "avatar.png")
                    .setPeekType(1).setToPerson(RemarkProtos.Person.newBuilder().setId(s.me.id)));
        }
        TestBackend.idleUntil(() -> chat(id) != null && DownloadCache.getInstance().isDownloaded(id, 2), 10000);
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        Fragment chatWindow = new Fragment();
        main.getFragmentManager().beginTransaction().add(chatWindow, "chat").commitNow();
        MediaShowActivity.start2(chatWindow, new ArrayList<>(Collections.singletonList(DownloadCache.getInstance().getFile(id, 2).getAbsolutePath())),
                new ArrayList<>(Collections.singletonList(chat(id))), "Bob", "", 2, 34, 0);
        MediaShowActivity peek = Stories.next(main, MediaShowActivity.class);

        Stories.await(() -> chat(id).getMedia_read());
        Stories.await(peek::isFinishing); // a picture shows for 5 s
        assertEquals(1, shadowOf(peek).getResultIntent().getIntExtra("CHAT_GUIDE_TYPE", 0));
    }

    private static Chat chat(String messageId) {
        return GreenDaoDBHelper.getInstance().getChatDao().queryBuilder().where(ChatDao.Properties.Message_id.eq(messageId)).unique();
    }
}
