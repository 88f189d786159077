package com.ralnevia.spot.act.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralnevia.spot.R;
import com.ralnevia.spot.aa.stories.Stories;
import com.ralnevia.spot.act.main.MainActivity;
import com.ralnevia.spot.act.main.MainScreen;
import com.ralnevia.spot.database.Chat;
import com.ralnevia.spot.database.ChatDao;
import com.ralnevia.spot.database.ChatHelp;
import com.ralnevia.spot.database.GreenDaoDBHelper;
import com.ralnevia.spot.fragment.ChatFragment;
import com.ralnevia.spot.fragment.ChatFragmentTest;
import com.ralnevia.spot.testing.Peer;
import com.ralnevia.spot.upload.DownloadCache;
import com.remark.RemarkProtos;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReplayAndPeekTest {

    /**
     * Bob replies to Ann's story; in his chat window, opened from main's side bar, a tap on
     * the reply's story picture replays that story in VideoAndPictureActivity: it is marked read
     * and, after its 5 s, the replay ends.
     */
    @Test
    public void storyReplyInChatReplaysTheStory() throws Exception {
        Stories s = Stories.start("1380000031");
        String own = s.postOwn();
        VideoAndPictureActivity replay = replay(s, own);

        Stories.await(() -> GreenDaoDBHelper.getInstance().getRemarkDao().load(own).getIsRead()
                && DownloadCache.getInstance().isDownloaded(own, 1));
        Stories.await(replay::isFinishing); // a picture shows for 5 s
    }

    /**
     * A replayed video story whose video fails once and whose doodle never comes: the video is
     * fetched again and kept, then the doodle (not the video) is asked for again, once.
     */
    @Test
    public void failedDownloadIsStartedAgainOnce() throws Exception {
        AtomicInteger videoAsks = new AtomicInteger(), doodleAsks = new AtomicInteger();
        byte[] clip = Files.readAllBytes(Paths.get("stubs/backend/data/static/avatar.png"));
        HttpServer media = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        media.createContext("/", ex -> {
            boolean serve = ex.getRequestURI().getPath().equals("/clip.mp4") ? videoAsks.incrementAndGet() > 1 : doodleAsks.incrementAndGet() < 0;
            ex.sendResponseHeaders(serve ? 200 : 404, serve ? clip.length : -1);
            if (serve) {
                ex.getResponseBody().write(clip);
            }
            ex.close();
        });
        media.start();
        try {
            Stories s = Stories.start("1380000033");
            String base = "http://localhost:" + media.getAddress().getPort() + "/";
            Map<String, Object> story = new HashMap<>();
            story.put("type", 1);
            story.put("video", base + "clip.mp4");
            story.put("doodle", base + "doodle.png");
            String own = s.postOwn(story);
            replay(s, own);

            // The second doodle error is taken (the download is no longer tracked) and starts no third.
            Stories.await(() -> DownloadCache.getInstance().isDownloaded(own, 2) && doodleAsks.get() == 2
                    && DownloadCache.getInstance().getStatus(own + (base + "doodle.png").hashCode(), 1) == DownloadCache.DownloadState.NOT_FOUND);
            assertEquals(2, videoAsks.get());
            assertEquals(2, doodleAsks.get());
        } finally {
            media.stop(0);
        }
    }

    /** Bob replies "nice one" to the app user's story; in his chat window, opened from main's side bar, the reply's story picture is tapped. */
    private static VideoAndPictureActivity replay(Stories s, String own) throws Exception {
        MainActivity main = MainScreen.startFromLauncher();
        ChatFragment chat = Stories.openChat(main, "Bob");
        try (Peer peer = new Peer(s.bob)) {
            peer.send(RemarkProtos.MQTTMessageRequest.newBuilder().setChatId(ChatHelp.buildPrivateChatId(s.me.id, s.bob.id))
                    .setMessageType(RemarkProtos.MessageType.MESSAGE_TYPE_NORMAL).setMessage("nice one")
                    .setRemarkId(own).setRemarkOwnerId(String.valueOf(s.me.id)).setToPerson(RemarkProtos.Person.newBuilder().setId(s.me.id)));
        }
        RecyclerView list = chat.getView().findViewById(R.id.chat_list_rv);
        Stories.await(() -> ChatFragmentTest.row(list, "nice one") != null);
        ChatFragmentTest.row(list, "nice one").findViewById(R.id.reaction_img).performClick();
        return Stories.next(main, VideoAndPictureActivity.class);
    }

    /**
     * A peek Bob sends shows in his chat window once fetched; tapped there, MediaShowActivity
     * shows it, marks it read and, once its 5 s are over, returns to the chat with the chat guide
     * type of a normal peek.
     */
    @Test
    public void receivedPeekIsShownMarkedReadAndReturnsToTheChat() throws Exception {
        Stories s = Stories.start("1380000032");
        MainActivity main = MainScreen.startFromLauncher();
        ChatFragment chat = Stories.openChat(main, "Bob");
        String id;
        try (Peer peer = new Peer(s.bob)) {
            id = peer.send(RemarkProtos.MQTTMessageRequest.newBuilder().setChatId(ChatHelp.buildPrivateChatId(s.me.id, s.bob.id))
                    .setMessageType(RemarkProtos.MessageType.MESSAGE_TYPE_FACE_MESSAGE).setPhoto(System.getProperty("spot.static.base") + "avatar.png")
                    .setPeekType(1).setToPerson(RemarkProtos.Person.newBuilder().setId(s.me.id)));
        }
        RecyclerView list = chat.getView().findViewById(R.id.chat_list_rv);
        Stories.await(() -> DownloadCache.getInstance().isDownloaded(id, 2) && list.getChildCount() > 0
                && list.getChildAt(list.getChildCount() - 1).findViewById(R.id.image_img).getVisibility() == View.VISIBLE);
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.image_img).performClick();
        MediaShowActivity peek = Stories.next(main, MediaShowActivity.class);

        Stories.await(() -> chat(id).getMedia_read());
        Stories.await(peek::isFinishing); // a picture shows for 5 s
        assertEquals(1, shadowOf(peek).getResultIntent().getIntExtra("CHAT_GUIDE_TYPE", 0));
    }

    private static Chat chat(String messageId) {
        return GreenDaoDBHelper.getInstance().getChatDao().queryBuilder().where(ChatDao.Properties.Message_id.eq(messageId)).unique();
    }
}
