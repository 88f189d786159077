package com.ralnevia.spot.act.snap;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnevia.spot.R;
import com.ralnevia.spot.act.main.MainActivity;
import com.ralnevia.spot.act.main.MainScreen;
import com.ralnevia.spot.act.share.HandleLessFriendActivity;
import com.ralnevia.spot.database.FailRequest;
import com.ralnevia.spot.database.FailRequestDao;
import com.ralnevia.spot.database.GreenDaoDBHelper;
import com.ralnevia.spot.database.PeekTypeLocal;
import com.ralnevia.spot.database.UploadFile;
import com.ralnevia.spot.manager.MediaType2;
import com.ralnevia.spot.task.TaskManager;
import com.ralnevia.spot.task.upload.FileUploadManager;
import com.ralnevia.spot.fragment.ChatFragmentTest;
import com.ralnevia.spot.testing.Account;
import com.ralnevia.spot.testing.Peer;
import com.ralnevia.spot.testing.TestBackend;
import com.ralnevia.spot.utils.StoragePaths;
import com.ralnevia.spot.utils.upload.QiniuUploader;
import com.remark.RemarkProtos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SendTest {

    /**
     * From main's story strip the camera opens; a photo sent to one's story is uploaded and
     * posted (in Bob's feed, Bob is told over MQTT and can fetch it; kept in the app's REMARK table);
     * sent as a peek to Bob it reaches his chat with the same uploaded file.
     */
    @Test
    public void photoGoesToStoryAndAsPeek() throws Exception {
        Account[] pair = ChatFragmentTest.annAndBob("13800000151", "13800000152");
        Account ann = pair[0], bob = pair[1];
        try (Peer peer = new Peer(bob)) {
            ANewStoryActivity camera = shoot(1);
            camera.findViewById(R.id.story_send_myself_btn).performClick();
            RemarkProtos.RemarkPB story = peer.next(RemarkProtos.MQTTType.NEW_CONTENT, 20000).getRemark();
            assertEquals(ann.id, story.getActor().getId());
            assertEquals(story.getId(), bob.api().syncData("", "").execute().body().getHomeFeed().getRemarks(0).getId());
            TestBackend.idleUntil(() -> GreenDaoDBHelper.getInstance().getRemarkDao().load(story.getId()) != null, 5000);
            try (InputStream in = new URL(story.getPicture()).openStream()) {
                assertTrue(in.readAllBytes().length > 0);
            }

            RecyclerView friends = camera.findViewById(R.id.story_send_friend_list);
            row(friends, 4).findViewById(R.id.content_root).performClick();
            RemarkProtos.MessagePB peek = peer.next(RemarkProtos.MQTTType.NEW_CHAT, 20000).getMessage();
            assertEquals(RemarkProtos.MessageType.MESSAGE_TYPE_FACE_MESSAGE, peek.getType());
            assertEquals(ann.id, peek.getFromPerson().getId());
            // the same photo has the same sign, so the story's upload is used again
            assertEquals(story.getPicture(), peek.getExtraContext().getPhoto());
            answered();
        }
    }

    /**
     * Holding the capture button records a clip; sent to one's story, the clip and its first
     * frame (which the host decodes from the recorded file) are uploaded and the story is in Bob's feed;
     * the send screen plays the clip each time its texture is made.
     */
    @Test
    public void heldCaptureRecordsAVideoStory() throws Exception {
        Account[] pair = ChatFragmentTest.annAndBob("13800000153", "13800000154");
        Account bob = pair[1];
        // a player used in a state it does not allow throws, as on a phone
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        try (Peer peer = new Peer(bob)) {
            ANewStoryActivity camera = open(ANewStoryActivity.class, 1);
            View capture = camera.findViewById(R.id.a_story_custom_drag_rp);
            capture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
            ChatFragmentTest.hold(ViewConfiguration.getLongPressTimeout() + 300);
            capture.dispatchTouchEvent(MotionEvent.obtain(0, 800, MotionEvent.ACTION_UP, 10, 10, 0));
            TestBackend.idleUntil(() -> camera.findViewById(R.id.story_send_root).getVisibility() == View.VISIBLE, 5000);
            File clip = new File(StoragePaths.CAPTURE_FILE).listFiles((dir, name) -> name.endsWith(MediaType2.VIDEO.extension))[0];
            Bitmap frame = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
            ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 1, frame); // the host's getFrameAtTime() takes the frame at 1 us
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
            TextureView.SurfaceTextureListener player = ((TextureView) camera.findViewById(R.id.story_send_video_player)).getSurfaceTextureListener();
            for (int shown = 0; shown < 2; shown++) { // the clip plays, and again when the app comes back from the background
                SurfaceTexture texture = new SurfaceTexture(false);
                player.onSurfaceTextureAvailable(texture, 90, 160);
                player.onSurfaceTextureDestroyed(texture);
            }

            camera.findViewById(R.id.story_send_myself_btn).performClick();
            String id = peer.next(RemarkProtos.MQTTType.NEW_CONTENT, 20000).getRemark().getId();
            RemarkProtos.RemarkPB story = bob.api().syncData("", "").execute().body().getHomeFeed().getRemarks(0);
            assertEquals(id, story.getId());
            try (InputStream in = new URL(story.getVideo()).openStream()) {
                assertArrayEquals(Files.readAllBytes(clip.toPath()), in.readAllBytes());
            }
            try (InputStream in = new URL(story.getPicture()).openStream()) {
                assertTrue(in.readAllBytes().length > 0);
            }
            answered();
        }
    }

    /**
     * A long press on the strip's send entry opens the note screen; the friend list steps aside
     * while the keyboard is up; the typed note on its colour page is rendered to an image and posted
     * as a story (Bob is told) and sent to Bob as a note peek; edited, it is rendered again.
     */
    @Test
    @Config(qualifiers = "xxhdpi")
    public void noteGoesToStoryAndAsPeek() throws Exception {
        Account[] pair = ChatFragmentTest.annAndBob("13800000161", "13800000162");
        Account ann = pair[0], bob = pair[1];
        try (Peer peer = new Peer(bob)) {
            TextSendingActivity note = open(TextSendingActivity.class, 1);
            keyboard(note, true);
            ((EditText) note.findViewById(R.id.input_et)).setText("see you at noon");
            assertEquals(View.GONE, note.findViewById(R.id.story_send_friend_list).getVisibility());
            keyboard(note, false);
            assertEquals(View.VISIBLE, note.findViewById(R.id.story_send_friend_list).getVisibility());
            note.findViewById(R.id.send_myself_btn).performClick();
            RemarkProtos.RemarkPB story = peer.next(RemarkProtos.MQTTType.NEW_CONTENT, 20000).getRemark();
            assertEquals(ann.id, story.getActor().getId());
            try (InputStream in = new URL(story.getPicture()).openStream()) {
                assertTrue(in.readAllBytes().length > 0);
            }

            row(note.findViewById(R.id.story_send_friend_list), 4).findViewById(R.id.content_root).performClick();
            RemarkProtos.MessagePB peek = peer.next(RemarkProtos.MQTTType.NEW_CHAT, 20000).getMessage();
            assertEquals(RemarkProtos.MessageType.MESSAGE_TYPE_FACE_MESSAGE, peek.getType());
            assertEquals(PeekTypeLocal.Note.getFinalValue(), peek.getExtraContext().getPeekType());
            assertTrue(peek.getExtraContext().getPhoto().startsWith(System.getProperty("spot.media.base")));

            keyboard(note, true); // the note edited after sending is sent as it now reads
            ((EditText) note.findViewById(R.id.input_et)).setText("see you at one");
            keyboard(note, false);
            Thread.sleep(2000); // the button takes one tap per 2 s
            note.findViewById(R.id.send_myself_btn).performClick();
            String edited = peer.next(RemarkProtos.MQTTType.NEW_CONTENT, 20000).getRemark().getPicture();
            assertNotEquals(story.getPicture(), edited);
            answered();
        }
    }

    /**
     * With three friends the camera's random row opens HandleLessFriendActivity, which gets an
     * emoji code from the backend, shows it and copies it; sharing it, with neither WeChat nor QQ on
     * the phone, opens the SMS composer.
     */
    @Test
    public void randomSendWithFewFriendsGivesEmojiCode() throws Exception {
        MainScreen.reset();
        Account ann = Account.signUpApp("13800000261", "Ann");
        for (int i = 2; i <= 4; i++) {
            ann.befriend(Account.signUp("1380000026" + i, "Friend" + i));
        }
        ANewStoryActivity camera = shoot(3);
        row(camera.findViewById(R.id.story_send_friend_list), 6).findViewById(R.id.content_root).performClick();
        Intent next = shadowOf(camera).getNextStartedActivity();
        assertEquals(HandleLessFriendActivity.class.getName(), next.getComponent().getClassName());
        HandleLessFriendActivity less = Robolectric.buildActivity(HandleLessFriendActivity.class, next).setup().get();

        less.findViewById(R.id.v_create_char).performClick();
        TextView code = less.findViewById(R.id.tv_show_emoji);
        TestBackend.idleUntil(() -> code.getText().length() > 0, 10000);
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(View.VISIBLE, less.findViewById(R.id.v_share_view).getVisibility());

        less.findViewById(R.id.v_share).performClick();
        assertEquals("smsto:", shadowOf(less).getNextStartedActivity().getDataString());
    }

    /**
     * A photo sent to one's story while the upload host can't be reached leaves the story
     * request stored and its UPLOAD_FILE row (keyed by the request's sign) failed; when the app next
     * starts and connects, the request is resent, the file is uploaded under that sign and the story
     * is posted.
     */
    @Test
    public void failedUploadIsRetriedOnNextConnect() throws Exception {
        Account[] pair = ChatFragmentTest.annAndBob("13800000521", "13800000522");
        Account ann = pair[0], bob = pair[1];
        String uploadHost = System.getProperty("spot.upload.host");
        try (Peer peer = new Peer(bob)) {
            ANewStoryActivity camera = shoot(1);
            try (ServerSocket closed = new ServerSocket(0)) {
                uploadHost("localhost:" + closed.getLocalPort());
            }
            camera.findViewById(R.id.story_send_myself_btn).performClick();
            TestBackend.idleUntil(() -> upload(storyRequest()) != null && upload(storyRequest()).status == UploadFile.STATUS_UPLOAD_FAILURE, 20000);
            String sign = storyRequest().getSign();

            uploadHost(uploadHost);
            MainScreen.startFromLauncher();
            RemarkProtos.RemarkPB story = peer.next(RemarkProtos.MQTTType.NEW_CONTENT, 30000).getRemark();
            UploadFile uploaded = upload(sign);
            assertEquals(UploadFile.STATUS_UPLOAD_FINISH, uploaded.status);
            assertEquals(System.getProperty("spot.media.base") + uploaded.media_key, story.getPicture());
            TestBackend.idleUntil(() -> storyRequest() == null, 10000);
        } finally {
            uploadHost(uploadHost);
        }
    }

    /**
     * Waits until the server has answered every send task (their FAIL_REQUEST rows are gone): an answer
     * handled after the test would reach the main thread while the next test's application is being made.
     */
    private static void answered() {
        TestBackend.idleUntil(() -> GreenDaoDBHelper.getInstance().getFailRequestDao().count() == 0, 10000);
    }

    private static FailRequest storyRequest() {
        return GreenDaoDBHelper.getInstance().getFailRequestDao().queryBuilder().where(FailRequestDao.Properties.Type.eq(TaskManager.STORY_TYPE)).unique();
    }

    private static UploadFile upload(FailRequest request) {
        return request == null ? null : upload(request.getSign());
    }

    private static UploadFile upload(String sign) {
        return FileUploadManager.getInstance().getUploadResultFromDb(sign);
    }

    /** Points the app's uploads at this host (the Qiniu manager is made again from the setting). */
    public static void uploadHost(String host) throws Exception {
        System.setProperty("spot.upload.host", host);
        Field manager = QiniuUploader.class.getDeclaredField("manager");
        manager.setAccessible(true);
        manager.set(null, null);
    }

    /**
     * Starts the signed-in app from the launcher and opens a send screen from main's story strip, as a
     * tap (camera) or long press (note) on its first card does, once main has this many friends.
     */
    static <T extends Activity> T open(Class<T> screen, int friends) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = MainScreen.startFromLauncher();
        TestBackend.awaitConnection();
        TestBackend.idleUntil(() -> GreenDaoDBHelper.getInstance().getFriendsDao().count() == friends, 10000);
        RecyclerView strip = main.findViewById(R.id.recycler_view_user_story_list);
        View entry = strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.home_send_story_root);
        if (screen == ANewStoryActivity.class) {
            entry.performClick();
        } else {
            entry.performLongClick();
        }
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(screen.getName(), open.intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, open.intent).setup().get();
    }

    /** Opens the camera from main (see open) and takes a photo (a tap on the capture button); the send screen shows it. */
    static ANewStoryActivity shoot(int friends) {
        ANewStoryActivity camera = open(ANewStoryActivity.class, friends);
        camera.findViewById(R.id.a_story_custom_drag_rp).performClick();
        TestBackend.idleUntil(() -> camera.findViewById(R.id.story_send_root).getVisibility() == View.VISIBLE, 5000);
        return camera;
    }

    /** The soft keyboard coming up (the window's visible frame loses 800 px) or going down, and the layout pass that follows. */
    static void keyboard(Activity activity, boolean up) {
        View decor = activity.getWindow().getDecorView();
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(decor.getHeight() - (up ? 800 : 0));
        decor.requestLayout();
        TestBackend.idleUntil(() -> true, 0);
    }

    /** The first row of this view type in a send-to list. */
    static View row(RecyclerView list, int viewType) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (list.getAdapter().getItemViewType(i) == viewType) {
                list.scrollToPosition(i);
                TestBackend.idleUntil(() -> true, 0);
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError("no row of type " + viewType);
    }
}
