package com.ralnevia.spot.aa.stories;

import android.app.Activity;
import android.widget.TextView;

import com.ralnevia.spot.R;
import com.ralnevia.spot.aa.funcModels.stories.StoriesVideoActivity;
import com.ralnevia.spot.database.GreenDaoDBHelper;
import com.ralnevia.spot.database.StoryHelp;
import com.ralnevia.spot.testing.Peer;
import com.remark.RemarkProtos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StoriesVideoTest {

    /**
     * J12: the story thumbnail of a chat opens StoriesVideoActivity with that friend's remarks (as
     * ChatFragment starts it); the first is shown under the friend's name, marked read and its
     * seen receipt reaches the friend; back returns the request code.
     */
    @Test
    public void chatThumbnailPlaysTheFriendsRemarks() throws Exception {
        Stories s = Stories.start("1380000012");
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        try (Peer peer = new Peer(s.bob)) {
            StoriesVideoActivity.startWithRemarks(chat, new ArrayList<>(StoryHelp.getUserStoriesInDB(s.bob.id)), 0, 4, 102);
            StoriesVideoActivity player = Stories.next(chat, StoriesVideoActivity.class);

            assertEquals(s.bobStory, Stories.chat(peer, RemarkProtos.MessageType.MESSAGE_TYPE_SEEN).getSeenBy().getRemark().getId());
            Stories.await(() -> GreenDaoDBHelper.getInstance().getRemarkDao().load(s.bobStory).getIsRead());
            assertEquals("Bob", ((TextView) player.findViewById(R.id.nick_name_tv)).getText().toString());
            player.onBackPressed();
            assertEquals(102, org.robolectric.Shadows.shadowOf(player).getResultCode());
        }
    }

    /** J12 entity mode: the player pages a map entity's stories from /remark/EntityFeed and plays the first. */
    @Test
    public void entityModePagesTheEntityFeed() throws Exception {
        Stories s = Stories.start("1380000013");
        Map<String, Object> story = new HashMap<>();
        story.put("type", 0);
        story.put("picture", "e.jpg");
        story.put("entity_id", "spot-1");
        String first = s.bob.api().postRemark(story).execute().body().getId();
        s.bob.api().postRemark(story).execute();
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        try (Peer peer = new Peer(s.bob)) {
            StoriesVideoActivity.startWithEntity(main, "spot-1", 102);
            Stories.next(main, StoriesVideoActivity.class);

            RemarkProtos.MessagePB seen = Stories.chat(peer, RemarkProtos.MessageType.MESSAGE_TYPE_SEEN);
            assertEquals(first, seen.getSeenBy().getRemark().getId());
        }
    }
}
