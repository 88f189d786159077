package com.ralnevia.spot.fragment;

import android.media.MediaRecorder;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.ralnevia.spot.R;
import com.ralnevia.spot.act.main.MainActivity;
import com.ralnevia.spot.act.main.MainScreen;
import com.ralnevia.spot.database.Chat;
import com.ralnevia.spot.database.ChatDao;
import com.ralnevia.spot.database.ChatHelp;
import com.ralnevia.spot.database.GreenDaoDBHelper;
import com.ralnevia.spot.friends.SpotFriendManager;
import com.ralnevia.spot.manager.AudioPlayer;
import com.ralnevia.spot.testing.Account;
import com.ralnevia.spot.testing.Peer;
import com.ralnevia.spot.testing.TestBackend;
import com.ralnevia.spot.upload.DownloadCache;
import com.ralnevia.spot.widget.AudioPlayProgressView;
import com.remark.RemarkProtos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatFragmentTest {

    /** A opens B's chat from the side bar and sends a text: B gets it, A's send is acked, B's answer shows in A's window. */
    @Test
    public void textReachesPeerAndAnswerShows() throws Exception {
        Account[] pair = annAndBob("13800000101", "13800000102");
        Account ann = pair[0], bob = pair[1];
        try (Peer peer = new Peer(bob)) {
            ChatFragment chat = openChat(openMain(), "Bob");
            EditText input = chat.getView().findViewById(R.id.one_day_input_et);
            input.setText("hi Bob");
            input.onEditorAction(EditorInfo.IME_ACTION_SEND);
            RemarkProtos.MessagePB got = peer.next(RemarkProtos.MQTTType.NEW_CHAT, 10000).getMessage();
            assertEquals("hi Bob", got.getMessage());
            assertEquals(ann.id, got.getFromPerson().getId());
            TestBackend.idleUntil(() -> GreenDaoDBHelper.getInstance().getFailRequestDao().load(got.getMessageId()) == null, 5000);
            assertEquals("hi Bob", chat(got.getMessageId()).getMessage());
            RecyclerView list = chat.getView().findViewById(R.id.chat_list_rv);
            assertTrue(shows(list, "hi Bob"));

            peer.sendText(ann.id, "hi Ann");
            TestBackend.idleUntil(() -> shows(list, "hi Ann"), 10000);
        }
    }

    /** The music button searches lyrics (/remark/NewSearchLyric); picking one sends a music chat to B. */
    @Test
    public void musicSearchAndSend() throws Exception {
        Account[] pair = annAndBob("13800000111", "13800000112");
        Account ann = pair[0], bob = pair[1];
        try (Peer peer = new Peer(bob)) {
            ChatFragment chat = openChat(openMain(), "Bob");
            chat.getView().findViewById(R.id.chat_view_music_btn).performClick();
            ((EditText) chat.getView().findViewById(R.id.one_day_input_et)).setText("paper");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            RecyclerView lyrics = chat.getView().findViewById(R.id.lyric_recycler_view);
            TestBackend.idleUntil(() -> lyrics.getChildCount() == 1 && shows(lyrics, "Mia Chen - Paper Boats"), 10000);
            lyrics.getChildAt(0).findViewById(R.id.lyric_ll).performClick();
            RemarkProtos.MessagePB got = peer.next(RemarkProtos.MQTTType.NEW_CHAT, 10000).getMessage();
            assertEquals(RemarkProtos.MessageType.MESSAGE_TYPE_MUSIC_CHAT, got.getType());
            assertEquals("Paper Boats", got.getLyric().getTitle());
        }
    }

    /** Holding the microphone records a voice clip; on release it is uploaded and B gets a voice chat with its URL. */
    @Test
    public void voiceMessageReachesPeer() throws Exception {
        Account[] pair = annAndBob("13800000121", "13800000122");
        Account ann = pair[0], bob = pair[1];
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        try (Peer peer = new Peer(bob)) {
            ChatFragment chat = openChat(openMain(), "Bob");
            View mic = chat.getView().findViewById(R.id.micro_root);
            mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 500, 0));
            hold(200);
            mic.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_MOVE, 10, 500, 0));
            // the microphone is a device: Robolectric's recorder writes nothing, so the clip is placed where it was told to write
            Field recorder = ChatFragment.class.getDeclaredField("mediaRecorder");
            recorder.setAccessible(true);
            byte[] clip = Files.readAllBytes(Paths.get("stubs/backend/data/static/music/1.wav"));
            Files.write(Paths.get(shadowOf((MediaRecorder) recorder.get(chat)).getOutputPath()), clip);
            hold(500);
            mic.dispatchTouchEvent(MotionEvent.obtain(0, 1200, MotionEvent.ACTION_UP, 10, 500, 0));

            RemarkProtos.MessagePB got = peer.next(RemarkProtos.MQTTType.NEW_CHAT, 20000).getMessage();
            assertEquals(RemarkProtos.MessageType.MESSAGE_TYPE_VOICE_CHAT, got.getType());
            try (java.io.InputStream in = new URL(got.getMessage()).openStream()) {
                assertArrayEquals(clip, readAll(in));
            }
        }
    }

    /** B's music chat shows in A's window with its song fetched into the cache; tapping it plays the song and marks it heard. */
    @Test
    public void receivedMusicPlaysWhenTapped() throws Exception {
        Account[] pair = annAndBob("13800000161", "13800000162");
        Account ann = pair[0], bob = pair[1];
        try (Peer peer = new Peer(bob)) {
            ChatFragment chat = openChat(openMain(), "Bob");
            String id = peer.send(RemarkProtos.MQTTMessageRequest.newBuilder().setChatId(ChatHelp.buildPrivateChatId(ann.id, bob.id))
                    .setMessageType(RemarkProtos.MessageType.MESSAGE_TYPE_MUSIC_CHAT).setLyric(RemarkProtos.LyricSearchPB.newBuilder().setId("2"))
                    .setToPerson(RemarkProtos.Person.newBuilder().setId(ann.id)));
            RecyclerView list = chat.getView().findViewById(R.id.chat_list_rv);
            String tapHint = chat.getString(R.string.music_message_click_tips);
            TestBackend.idleUntil(() -> row(list, tapHint) != null, 15000);
            // the audio output is a device: its decoder is told the length of the cached song
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(DownloadCache.getInstance().getFile(id, 3).getAbsolutePath()),
                    new ShadowMediaPlayer.MediaInfo(15000, 0));
            row(list, tapHint).findViewById(R.id.item_content_root).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(AudioPlayer.getInstance().isPlayingItem(id));
            assertTrue(chat(id).getMedia_read());
        }
    }

    /** B's voice chat is fetched into the cache; tapping it plays it with the progress overlay over the chat. */
    @Test
    public void receivedVoicePlaysWhenTapped() throws Exception {
        Account[] pair = annAndBob("13800000171", "13800000172");
        Account ann = pair[0], bob = pair[1];
        try (Peer peer = new Peer(bob)) {
            ChatFragment chat = openChat(openMain(), "Bob");
            String id = peer.send(RemarkProtos.MQTTMessageRequest.newBuilder().setChatId(ChatHelp.buildPrivateChatId(ann.id, bob.id))
                    .setMessageType(RemarkProtos.MessageType.MESSAGE_TYPE_VOICE_CHAT).setMessage(System.getProperty("spot.backend.public") + "/static/music/4.wav")
                    .setToPerson(RemarkProtos.Person.newBuilder().setId(ann.id)));
            RecyclerView list = chat.getView().findViewById(R.id.chat_list_rv);
            TestBackend.idleUntil(() -> DownloadCache.getInstance().isDownloaded(id, 3) && list.getChildCount() > 0
                    && list.getChildAt(list.getChildCount() - 1).findViewById(R.id.image_img).getVisibility() == View.VISIBLE, 15000);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(DownloadCache.getInstance().getFile(id, 3).getAbsolutePath()),
                    new ShadowMediaPlayer.MediaInfo(4000, 0));
            list.getChildAt(list.getChildCount() - 1).findViewById(R.id.image_img).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(AudioPlayer.getInstance().isPlayingItem(id));
            ViewGroup root = chat.getView().findViewById(R.id.root_relat);
            assertTrue(root.getChildAt(root.getChildCount() - 1) instanceof AudioPlayProgressView);
        }
    }

    /** B writes in A's party; A (the owner) long-presses it and deletes it: the row goes and B is told. */
    @Test
    public void ownerDeletesPartyMessage() throws Exception {
        Account[] pair = annAndBob("13800000131", "13800000132");
        Account ann = pair[0], bob = pair[1];
        try (Peer peer = new Peer(bob)) {
            ChatFragment party = openChat(openMain(), "Ann");
            String id = peer.send(RemarkProtos.MQTTMessageRequest.newBuilder().setChatId("channel_" + ann.id)
                    .setMessageType(RemarkProtos.MessageType.MESSAGE_TYPE_NORMAL).setMessage("party time")
                    .setToPerson(RemarkProtos.Person.newBuilder().setId(ann.id)));
            RecyclerView list = party.getView().findViewById(R.id.group_chat_list_rv);
            TestBackend.idleUntil(() -> row(list, "party time") != null, 10000);
            row(list, "party time").findViewById(R.id.content_frame).performLongClick();
            shadowOf(Looper.getMainLooper()).idle();
            ShadowDialog.getLatestDialog().findViewById(R.id.message_delete_dialog_delete).performClick();

            RemarkProtos.MessagePB got = peer.next(RemarkProtos.MQTTType.NEW_CHAT, 10000).getMessage();
            assertEquals(RemarkProtos.MessageType.MESSAGE_TYPE_DELETE_MESSAGE, got.getType());
            assertEquals(id, got.getMessage());
            assertNull(chat(id));
            TestBackend.idleUntil(() -> row(list, "party time") == null, 5000);
        }
    }

    /** From B's chat A enters B's party (PartyEntryTask) and writes there: B and B's friend Cid get it. */
    @Test
    public void partyChatReachesOwnersFriends() throws Exception {
        Account[] pair = annAndBob("13800000141", "13800000142");
        Account ann = pair[0], bob = pair[1];
        Account cid = Account.signUp("13800000143", "Cid");
        bob.befriend(cid);
        try (Peer owner = new Peer(bob); Peer friend = new Peer(cid)) {
            ChatFragment chat = openChat(openMain(), "Bob");
            chat.getView().findViewById(R.id.frame_party_and_chat_entrance).performClick();
            EditText input = chat.getView().findViewById(R.id.one_day_input_et);
            input.setText("hello party");
            input.onEditorAction(EditorInfo.IME_ACTION_SEND);
            for (Peer p : new Peer[]{owner, friend}) {
                RemarkProtos.MessagePB got = p.next(RemarkProtos.MQTTType.NEW_CHAT, 10000).getMessage();
                while (got.getType() != RemarkProtos.MessageType.MESSAGE_TYPE_NORMAL) {
                    got = p.next(RemarkProtos.MQTTType.NEW_CHAT, 10000).getMessage();
                }
                assertEquals("channel_" + bob.id, got.getChatId());
                assertEquals("hello party", got.getMessage());
            }
        }
    }

    /** A has blocked B; the chat shows the block bar, and unblocking (/user/BlockUser) brings the input back and B's texts through. */
    @Test
    public void unblockUser() throws Exception {
        Account[] pair = annAndBob("13800000151", "13800000152");
        Account ann = pair[0], bob = pair[1];
        // A first start brings Bob in as a friend (the MQTT backlog); Ann blocks him afterwards.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        TestBackend.connectApp();
        TestBackend.idleUntil(() -> SpotFriendManager.getInstance().getFriend((int) bob.id) != null, 10000);
        ann.api().blockOrUnBlock((int) bob.id, 1).execute();
        try (Peer peer = new Peer(bob)) {
            MainActivity main = openMain();
            // The next start's friend list brings the block flag, which the chat reads when it opens.
            TestBackend.idleUntil(() -> SpotFriendManager.getInstance().getFriend((int) bob.id).getBlocked() == 1, 10000);
            ChatFragment chat = openChat(main, "Bob");
            View bar = chat.getView().findViewById(R.id.chat_fragment_block_root);
            assertEquals(View.VISIBLE, bar.getVisibility());
            chat.getView().findViewById(R.id.chat_fragment_disable_block).performClick();
            TestBackend.idleUntil(() -> bar.getVisibility() == View.GONE, 10000);
            assertEquals(View.VISIBLE, chat.getView().findViewById(R.id.input_line_ll).getVisibility());
            String id = peer.sendText(ann.id, "free again");
            TestBackend.idleUntil(() -> chat(id) != null, 10000);
        }
    }

    /** Ann, signed in on the app, and her friend Bob, on a fresh backend. */
    public static Account[] annAndBob(String annPhone, String bobPhone) throws Exception {
        MainScreen.reset();
        Account ann = Account.signUpApp(annPhone, "Ann");
        Account bob = Account.signUp(bobPhone, "Bob");
        ann.befriend(bob);
        return new Account[]{ann, bob};
    }

    /** The signed-in app started from the launcher, on its main screen, with its MQTT connection up. */
    public static MainActivity openMain() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = MainScreen.startFromLauncher();
        TestBackend.awaitConnection();
        return main;
    }

    public static ChatFragment openChat(MainActivity main, String nick) {
        ListView list = main.findViewById(R.id.lv_user);
        TestBackend.idleUntil(() -> row(list, nick) != null, 10000);
        row(list, nick).findViewById(R.id.riv_head).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (ChatFragment) main.getFragmentManager().findFragmentByTag("ChatFragment");
    }

    /** The list row (ListView or RecyclerView) that shows the text, or null. */
    public static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static boolean shows(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /** Keeps the finger down: the screens time a press with the wall clock and poll the recorder on the looper. */
    public static void hold(long ms) throws InterruptedException {
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) {
            out.write(b, 0, n);
        }
        return out.toByteArray();
    }

    static Chat chat(String messageId) {
        return GreenDaoDBHelper.getInstance().getChatDao().queryBuilder()
                .where(ChatDao.Properties.Message_id.eq(messageId)).unique();
    }
}
