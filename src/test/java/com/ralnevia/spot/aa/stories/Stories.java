package com.ralnevia.spot.aa.stories;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.ralnevia.spot.R;
import com.ralnevia.spot.aa.funcModels.stories.aTopVideoPlayerRV.ATopVideoPlayerActivity;
import com.ralnevia.spot.act.main.MainActivity;
import com.ralnevia.spot.database.GreenDaoDBHelper;
import com.ralnevia.spot.database.StoryHelp;
import com.ralnevia.spot.entity.remark.UserRemarkBean;
import com.ralnevia.spot.fragment.ChatFragment;
import com.ralnevia.spot.fragment.ChatFragmentTest;
import com.ralnevia.spot.remark.manager.RemarksManager;
import com.ralnevia.spot.testing.Account;
import com.ralnevia.spot.testing.Peer;
import com.ralnevia.spot.testing.TestBackend;
import com.remark.RemarkProtos;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Story test support: the signed-in app user (Ann) with a friend (Bob) who posted a story, the
 * day's stories synced as after sign-in, and the story player opened the way main opens it.
 */
public final class Stories {
    public final Account me, bob;
    public final String bobStory;

    private Stories(Account me, Account bob, String bobStory) {
        this.me = me;
        this.bob = bob;
        this.bobStory = bobStory;
    }

    /** Fresh backend and app; Ann signs up, befriends Bob, Bob posts a story; started from the launcher, MQTT up (backlog in), day synced. */
    public static Stories start(String phonePrefix) throws Exception {
        TestBackend.reset();
        RemarksManager.getInstance().reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        Account me = Account.signUpApp(phonePrefix + "1", "Ann");
        Account bob = Account.signUp(phonePrefix + "2", "Bob");
        me.befriend(bob);
        Stories s = new Stories(me, bob, post(bob, "avatar.png"));
        TestBackend.connectApp();
        // The player's frames are drawn by hand (frame()).
        ShadowChoreographer.setPaused(true);
        // Bob's story also comes in the MQTT backlog and is stored unread: let it land before the
        // sync, so it cannot overwrite a read flag set later.
        await(() -> GreenDaoDBHelper.getInstance().getRemarkDao().load(s.bobStory) != null);
        s.sync();
        return s;
    }

    /** The day sync the app runs after sign-in; waits until the story strip is rebuilt (a new map) with Bob's stories. */
    public void sync() {
        Map<Integer, UserRemarkBean> before = RemarksManager.getInstance().getUserRemarkMap();
        StoryHelp.getDayStoriesFromServer("login");
        TestBackend.idleUntil(() -> RemarksManager.getInstance().getUserRemarkMap() != before
                && RemarksManager.getInstance().getUserRemarkMap().containsKey((int) bob.id), 10000);
    }

    /** The app user's own story, posted after the first sync and synced in as well; returns its id. */
    public String postOwn() throws Exception {
        return postOwn(picture("avatar.png"));
    }

    /** The app user's own story as given (/remark/Remark fields), synced in as postOwn(); returns its id. */
    public String postOwn(Map<String, Object> story) throws Exception {
        String id = me.api().postRemark(story).execute().body().getId();
        Thread.sleep(300); // RemarksManager drops a second rebuild within 300 ms
        StoryHelp.getDayStoriesFromServer("login");
        TestBackend.idleUntil(() -> RemarksManager.getInstance().getUserRemarkMap().get((int) me.id).getRemarks().size() == 1, 10000);
        return id;
    }

    /** A picture story (a served image) as the poster's own app sends it (/remark/Remark); returns its id. */
    public static String post(Account who, String picture) throws Exception {
        return who.api().postRemark(picture(picture)).execute().body().getId();
    }

    private static Map<String, Object> picture(String picture) {
        Map<String, Object> story = new HashMap<>();
        story.put("type", 0);
        story.put("picture", System.getProperty("spot.static.base") + picture);
        return story;
    }

    /** The player on one user's stories, with the extras main's story strip puts in (request 1001). */
    public static ATopVideoPlayerActivity openPlayer(long userId) {
        List<UserRemarkBean> list = new ArrayList<>();
        list.add(RemarksManager.getInstance().getUserRemarkMap().get((int) userId));
        Bundle extras = new Bundle();
        extras.putInt("cuur_position", 0);
        extras.putInt("request_code", 1001);
        extras.putSerializable("user_remark", (Serializable) list);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ATopVideoPlayerActivity.class).putExtras(extras);
        ATopVideoPlayerActivity player = Robolectric.buildActivity(ATopVideoPlayerActivity.class, intent).setup().get();
        frame();
        return player;
    }

    /**
     * The next chat of this message type the server pushes to that user (seen receipts etc. skipped),
     * waited for frame by frame (see await), within 10 s.
     */
    public static RemarkProtos.MessagePB chat(Peer peer, RemarkProtos.MessageType type) throws InterruptedException {
        long end = System.nanoTime() + 10_000_000_000L;
        while (System.nanoTime() < end) {
            frame();
            try {
                RemarkProtos.MessagePB m = peer.next(RemarkProtos.MQTTType.NEW_CHAT, 20).getMessage();
                if (m.getType() == type) {
                    return m;
                }
            } catch (AssertionError none) {
                // none yet: the next frame
            }
        }
        throw new AssertionError("no " + type + " within 10 s");
    }

    /** A view of the page on screen in the player. */
    public static View page(Activity player, int id) {
        RecyclerView pages = player.findViewById(R.id.a_top_video_player_recycler_view);
        return pages.findViewHolderForAdapterPosition(0).itemView.findViewById(id);
    }

    /**
     * The chat window of that friend, opened from main's side bar (as ChatFragmentTest.openChat, but
     * frame by frame).
     */
    public static ChatFragment openChat(MainActivity main, String nick) throws InterruptedException {
        await(() -> main.findViewById(R.id.lv_user) != null && ChatFragmentTest.row(main.findViewById(R.id.lv_user), nick) != null);
        ChatFragmentTest.row(main.findViewById(R.id.lv_user), nick).findViewById(R.id.riv_head).performClick();
        frame();
        return (ChatFragment) main.getFragmentManager().findFragmentByTag("ChatFragment");
    }

    /** Starts the screen the given one opened last, with that intent. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (!screen.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("opened " + intent.getComponent().getClassName());
        }
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        frame();
        return activity;
    }

    /**
     * Like TestBackend.idleUntil, but frame by frame: while the player redraws, a pending layout
     * holds a sync barrier on the main queue that only the next frame lifts, so Retrofit's answers
     * wait behind it.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            frame();
            Thread.sleep(20);
        }
    }

    /** A short tap at (x, y) on the view (on a player, the right half goes forward), then a frame. */
    public static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        frame();
    }

    /**
     * One drawn frame. The player redraws its progress bar every 15 ms while a story shows, so the
     * clock is moved by hand (ShadowChoreographer paused) instead of by each frame.
     */
    public static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
}
