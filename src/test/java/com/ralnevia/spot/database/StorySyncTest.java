package com.ralnevia.spot.database;

import com.ralnevia.spot.entity.remark.UserRemarkBean;
import com.ralnevia.spot.remark.manager.RemarksManager;
import com.ralnevia.spot.testing.Account;
import com.ralnevia.spot.testing.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class StorySyncTest {

    /** A friend's story as the friend's own app posts it (/remark/Remark). */
    static String post(Account who, String picture, String entityId) throws Exception {
        Map<String, Object> story = new HashMap<>();
        story.put("type", 0);
        story.put("picture", picture);
        story.put("entity_id", entityId);
        return who.api().postRemark(story).execute().body().getId();
    }

    /**
     * After sign-in the day's stories (home and entity feed) come from /user/SyncData into the
     * REMARK table, a story already read keeps its read flag, and the story strip is rebuilt with
     * the friend's stories.
     */
    @Test
    public void dayStoriesSyncIntoTheRemarkTable() throws Exception {
        TestBackend.reset();
        RemarksManager.getInstance().reset();
        Account me = Account.signUpApp("13800000561", "Ann");
        Account bob = Account.signUp("13800000562", "Bob");
        me.befriend(bob);
        String first = post(bob, "a.jpg", "");
        String second = post(bob, "b.jpg", "");
        String spot = post(bob, "c.jpg", "spot-1");
        Remark read = new Remark();
        read.setRemarkId(first);
        read.setIsRead(true);
        GreenDaoDBHelper.getInstance().getRemarkDao().insert(read);

        StoryHelp.getDayStoriesFromServer("login");
        TestBackend.idleUntil(() -> StoryHelp.getUserStoriesInDB(bob.id).size() == 2
                && RemarksManager.getInstance().getUserRemarkMap().containsKey((int) bob.id), 10000);

        List<Remark> day = StoryHelp.getUserStoriesInDB(bob.id);
        assertEquals(first, day.get(0).getRemarkId());
        assertEquals(true, day.get(0).getIsRead());
        assertFalse(day.get(1).getIsRead());
        assertEquals(bob.id, day.get(1).getActorId());
        assertEquals("spot-1", GreenDaoDBHelper.getInstance().getRemarkDao().load(spot).getEntityId());
        UserRemarkBean strip = RemarksManager.getInstance().getUserRemarkMap().get((int) bob.id);
        assertEquals(second, strip.getLastRemark().getRemarkId());
        assertEquals(2, strip.getRemarks().size());
    }
}
