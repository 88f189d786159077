package com.ralnevia.spot.aa.stories;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import com.ralnevia.spot.R;
import com.ralnevia.spot.aa.funcModels.stories.aTopVideoPlayerRV.ATopVideoPlayerActivity;
import com.ralnevia.spot.act.main.MainActivity;
import com.ralnevia.spot.database.GreenDaoDBHelper;
import com.ralnevia.spot.database.StoryHelp;
import com.ralnevia.spot.remark.manager.RemarksManager;
import com.ralnevia.spot.testing.Account;
import com.ralnevia.spot.testing.Peer;
import com.ralnevia.spot.testing.TestBackend;
import com.remark.RemarkProtos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WatchFriendStoriesTest {

    static String post(Account who, String picture) throws Exception {
        Map<String, Object> story = new HashMap<>();
        story.put("type", 0);
        story.put("picture", picture);
        return who.api().postRemark(story).execute().body().getId();
    }

    /** A short tap at x on the player (right half = forward). */
    static void tap(RecyclerView view, float x) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 300, 0));
        frame();
    }

    /**
     * One drawn frame. The player redraws its progress bar every 15 ms while a story shows, so the
     * clock is moved by hand (ShadowChoreographer paused) instead of by each frame.
     */
    static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Robolectric lists no running task; the app asks which of its screens is on top. */
    static void topActivity(Class<?> screen) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), screen);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }

    /**
     * J11: a tap on a friend's card in main's story strip opens the player on that friend's stories;
     * the first story is marked read and its seen receipt reaches the friend, a reaction reaches the
     * friend as a chat, a tap forward past the last story closes the player with that friend's id,
     * which main takes back.
     */
    @Test
    public void friendStoryCardPlaysReactsAndReturnsTheFriend() throws Exception {
        TestBackend.reset();
        RemarksManager.getInstance().reset();
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        Account me = Account.signUpApp("13800000111", "Ann");
        Account bob = Account.signUp("13800000112", "Bob");
        me.befriend(bob);
        String story = post(bob, "a.jpg");
        TestBackend.connectApp();
        StoryHelp.getDayStoriesFromServer("login");
        TestBackend.idleUntil(() -> RemarksManager.getInstance().getUserRemarkMap().containsKey((int) bob.id), 10000);

        try (Peer peer = new Peer(bob)) {
            topActivity(MainActivity.class);
            MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
            RecyclerView strip = main.findViewById(R.id.recycler_view_user_story_list);
            TestBackend.idleUntil(() -> strip.getAdapter().getItemCount() == 3, 10000);
            strip.scrollToPosition(2);
            frame();
            strip.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.story_image_root).performClick();
            ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(ATopVideoPlayerActivity.class.getName(), open.intent.getComponent().getClassName());

            ActivityController<ATopVideoPlayerActivity> player = Robolectric.buildActivity(ATopVideoPlayerActivity.class, open.intent).setup();
            frame();
            RemarkProtos.MQTTResponse seen = peer.next(RemarkProtos.MQTTType.NEW_CHAT, 10000);
            assertEquals(RemarkProtos.MessageType.MESSAGE_TYPE_SEEN, seen.getMessage().getType());
            assertEquals(story, seen.getMessage().getSeenBy().getRemark().getId());
            TestBackend.idleUntil(() -> GreenDaoDBHelper.getInstance().getRemarkDao().load(story).getIsRead(), 5000);

            RecyclerView pages = player.get().findViewById(R.id.a_top_video_player_recycler_view);
            pages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.top_video_laugh_img).performClick();
            RemarkProtos.MQTTResponse reaction = peer.next(RemarkProtos.MQTTType.NEW_CHAT, 10000);
            assertEquals(RemarkProtos.MessageType.MESSAGE_TYPE_REACTION, reaction.getMessage().getType());
            assertEquals(String.valueOf(RemarkProtos.ReactionType.REACTION_HAHA_VALUE), reaction.getMessage().getMessage());

            tap(pages, pages.getWidth() - 10);
            assertTrue(player.get().isFinishing());
            Intent result = shadowOf(player.get()).getResultIntent();
            assertEquals(1001, shadowOf(player.get()).getResultCode());
            assertEquals(bob.id, result.getIntExtra("userId", 0));
            shadowOf(main).receiveResult(open.intent, 1001, result);
        }
    }
}
