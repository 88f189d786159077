package com.ralnevia.spot.aa.stories;

import android.content.DialogInterface;
import android.graphics.PointF;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.ralnevia.spot.R;
import com.ralnevia.spot.aa.funcModels.stories.StoriesVideoActivity;
import com.ralnevia.spot.act.main.MainActivity;
import com.ralnevia.spot.act.main.MainScreen;
import com.ralnevia.spot.database.GreenDaoDBHelper;
import com.ralnevia.spot.database.Remark;
import com.ralnevia.spot.fragment.ChatFragment;
import com.ralnevia.spot.testing.Peer;
import com.ralnevia.spot.testing.TestBackend;
import com.remark.RemarkProtos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StoriesVideoTest {

    /**
     * In Bob's chat window, opened from main's side bar, the story thumbnail opens
     * StoriesVideoActivity with Bob's remarks; the first is shown under his name, marked read and
     * its seen receipt reaches him; a tap on the right half just above his name (where an entity
     * story's header shows) goes forward, past his only story, and closes with the request code.
     */
    @Test
    public void chatThumbnailPlaysTheFriendsRemarks() throws Exception {
        Stories s = Stories.start("1380000012");
        try (Peer peer = new Peer(s.bob)) {
            MainActivity main = MainScreen.startFromLauncher();
            ChatFragment chat = Stories.openChat(main, "Bob");
            // the thumbnail's frame gets its ring once the chat has loaded Bob's stories
            Stories.await(() -> chat.getView().findViewById(R.id.story_frame).getBackground() != null);
            chat.getView().findViewById(R.id.story_img).performClick();
            StoriesVideoActivity player = Stories.next(main, StoriesVideoActivity.class);

            assertEquals(s.bobStory, Stories.chat(peer, RemarkProtos.MessageType.MESSAGE_TYPE_SEEN).getSeenBy().getRemark().getId());
            Stories.await(() -> GreenDaoDBHelper.getInstance().getRemarkDao().load(s.bobStory).getIsRead());
            assertEquals("Bob", ((TextView) player.findViewById(R.id.nick_name_tv)).getText().toString());
            int[] at = new int[2];
            player.findViewById(R.id.nick_name_tv).getLocationInWindow(at);
            View window = player.getWindow().getDecorView();
            Stories.tap(window, window.getWidth() - 10, at[1] - 5);
            assertTrue(player.isFinishing());
            assertEquals(102, org.robolectric.Shadows.shadowOf(player).getResultCode());
        }
    }

    /** A story the friend deletes while his chat window is open leaves the window's list: the thumbnail plays the rest. */
    @Test
    public void storyTheFriendDeletesLeavesTheChatWindow() throws Exception {
        Stories s = Stories.start("1380000015");
        String kept = Stories.post(s.bob, "avatar.png");
        Stories.await(() -> GreenDaoDBHelper.getInstance().getRemarkDao().load(kept) != null);
        MainActivity main = MainScreen.startFromLauncher();
        ChatFragment chat = Stories.openChat(main, "Bob");
        Stories.await(() -> chat.getView().findViewById(R.id.story_frame).getBackground() != null);

        s.bob.api().deleteRemark(s.bobStory, String.valueOf(System.currentTimeMillis()), null).execute();
        Stories.await(() -> GreenDaoDBHelper.getInstance().getRemarkDao().load(s.bobStory) == null);
        Thread.sleep(500); // the deletion's event is posted to the main thread just after
        Stories.frame();
        chat.getView().findViewById(R.id.story_img).performClick();
        Stories.frame();
        List<Remark> played = (List<Remark>) org.robolectric.Shadows.shadowOf(main).getNextStartedActivity().getSerializableExtra("list_key");
        assertEquals(1, played.size());
        assertEquals(kept, played.get(0).getRemarkId());
    }

    /**
     * Entity mode: a map entity that came over MQTT, tapped on main's map, opens the player,
     * which pages the entity's stories from /remark/EntityFeed and plays the first.
     */
    @Test
    public void entityModePagesTheEntityFeed() throws Exception {
        Stories s = Stories.start("1380000013");
        Map<String, Object> story = entityStory();
        String first = s.bob.api().postRemark(story).execute().body().getId();
        s.bob.api().postRemark(story).execute();
        try (Peer peer = new Peer(s.bob)) {
            openEntity(MainScreen.startFromLauncher());

            RemarkProtos.MessagePB seen = Stories.chat(peer, RemarkProtos.MessageType.MESSAGE_TYPE_SEEN);
            assertEquals(first, seen.getSeenBy().getRemark().getId());
        }
    }

    /**
     * Entity mode, own stories: deleting the first of two (report icon, then the popup's delete) shows the
     * second, so deleting again removes that one on the backend (the friend is told) and the page closes.
     */
    @Test
    public void deletingTheFirstOwnStoryShowsTheSecond() throws Exception {
        Stories s = Stories.start("1380000014");
        Map<String, Object> story = entityStory();
        String first = s.me.api().postRemark(story).execute().body().getId();
        String second = s.me.api().postRemark(story).execute().body().getId();
        try (Peer peer = new Peer(s.bob)) {
            StoriesVideoActivity player = openEntity(MainScreen.startFromLauncher());
            Stories.await(() -> player.findViewById(R.id.school_own_fl).getVisibility() == View.VISIBLE);

            for (String id : new String[]{first, second}) {
                Thread.sleep(250); // the page drops a tap within 200 ms of the last
                player.findViewById(R.id.report_icon).performClick();
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                Stories.frame();
                assertEquals(id, peer.next(RemarkProtos.MQTTType.REMARK_DELETED, 10000).getRemark().getId());
            }
            assertTrue(player.isFinishing());
        }
    }

    /** A picture story on the map entity "spot-1". */
    private static Map<String, Object> entityStory() {
        Map<String, Object> story = new HashMap<>();
        story.put("type", 0);
        story.put("picture", "e.jpg");
        story.put("entity_id", "spot-1");
        return story;
    }

    /** The backend announces the entity "spot-1" over MQTT; once main draws it, a tap on it opens the player. */
    private static StoriesVideoActivity openEntity(MainActivity main) throws Exception {
        MapboxMap[] map = new MapboxMap[1];
        MainScreen.mapView(main).getMapAsync(m -> map[0] = m);
        Stories.await(() -> map[0] != null);
        TestBackend.backend().announceEntity(RemarkProtos.EntityPB.newBuilder().setId("spot-1").setCoordinate("31.2,121.4").build());
        PointF at = map[0].getProjection().toScreenLocation(new LatLng(31.2, 121.4));
        Stories.await(() -> !map[0].queryRenderedFeatures(at, "entity.layout.id").isEmpty());
        Stories.tap(MainScreen.mapView(main), at.x, at.y);
        for (int i = 0; i < 20; i++) {
            Stories.frame(); // the map confirms a single tap after the double-tap timeout
        }
        return Stories.next(main, StoriesVideoActivity.class);
    }
}
