package com.ralnevia.spot.aa.stories;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.ralnevia.spot.R;
import com.ralnevia.spot.aa.funcModels.stories.aTopVideoPlayerRV.ATopVideoPlayerActivity;
import com.ralnevia.spot.act.main.MainActivity;
import com.ralnevia.spot.act.main.MainScreen;
import com.ralnevia.spot.database.GreenDaoDBHelper;
import com.ralnevia.spot.testing.Peer;
import com.ralnevia.spot.testing.TestBackend;
import com.remark.RemarkProtos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WatchFriendStoriesTest {

    /**
     * Started from the launcher, a tap on a friend's card in main's story strip opens the player on that friend's stories;
     * the first story is marked read and its seen receipt reaches the friend, a reaction reaches the
     * friend as a chat, a tap forward past the last story closes the player with that friend's id,
     * which main takes back and moves the map to.
     */
    @Test
    public void friendStoryCardPlaysReactsAndReturnsTheFriend() throws Exception {
        Stories s = Stories.start("1380000011");
        String story = s.bobStory;
        s.bob.api().reportLocation("48.8606", "2.3376").execute();
        try (Peer peer = new Peer(s.bob)) {
            MainActivity main = MainScreen.startFromLauncher();
            RecyclerView strip = main.findViewById(R.id.recycler_view_user_story_list);
            TestBackend.idleUntil(() -> strip.getAdapter().getItemCount() == 3, 10000);
            strip.scrollToPosition(2);
            Stories.await(() -> strip.findViewHolderForAdapterPosition(2) != null);
            strip.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.story_image_root).performClick();
            ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(ATopVideoPlayerActivity.class.getName(), open.intent.getComponent().getClassName());

            ActivityController<ATopVideoPlayerActivity> player = Robolectric.buildActivity(ATopVideoPlayerActivity.class, open.intent).setup();
            Stories.frame();
            assertEquals(story, Stories.chat(peer, RemarkProtos.MessageType.MESSAGE_TYPE_SEEN).getSeenBy().getRemark().getId());
            Stories.await(() -> GreenDaoDBHelper.getInstance().getRemarkDao().load(story).getIsRead());

            RecyclerView pages = player.get().findViewById(R.id.a_top_video_player_recycler_view);
            pages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.top_video_laugh_img).performClick();
            RemarkProtos.MessagePB reaction = Stories.chat(peer, RemarkProtos.MessageType.MESSAGE_TYPE_REACTION);
            assertEquals(String.valueOf(RemarkProtos.ReactionType.REACTION_HAHA_VALUE), reaction.getMessage());

            Stories.tap(pages, pages.getWidth() - 10, 300);
            assertTrue(player.get().isFinishing());
            Intent result = shadowOf(player.get()).getResultIntent();
            assertEquals(1001, shadowOf(player.get()).getResultCode());
            assertEquals(s.bob.id, result.getLongExtra("userId", 0));
            MapboxMap[] map = new MapboxMap[1];
            MainScreen.mapView(main).getMapAsync(m -> map[0] = m);
            shadowOf(main).receiveResult(open.intent, 1001, result);
            Stories.await(() -> map[0] != null && Math.abs(map[0].getCameraPosition().target.getLongitude() - 2.3376) < 1e-3);
        }
    }
}
