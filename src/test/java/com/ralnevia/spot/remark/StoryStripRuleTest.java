package com.ralnevia.spot.remark;

import com.ralnevia.spot.database.GreenDaoDBHelper;
import com.ralnevia.spot.database.Remark;
import com.ralnevia.spot.entity.remark.UserRemarkBean;
import com.ralnevia.spot.remark.manager.RemarksManager;
import com.ralnevia.spot.testing.TestBackend;
import com.ralnevia.spot.utils.PreferenceUtil;
import com.ralnevia.spot.utils.RemarkUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StoryStripRuleTest {

    /**
     * Day grouping and story ordering: the strip holds the user first, then one entry per friend
     * with a home story of the last 24 h (entity stories and older ones left out), each entry's
     * stories oldest first; friends whose last story is unread come before those already watched.
     */
    @Test
    public void stripGroupsTheDayByFriendUnreadFirst() throws Exception {
        TestBackend.reset();
        PreferenceUtil.getInstance().setUserId(7);
        long now = System.currentTimeMillis() / 1000;
        store("m1", 7, now - 500, true, "");
        store("b2", 11, now - 2000, false, "");
        store("b1", 11, now - 3000, true, "");
        store("c1", 12, now - 1000, true, "");
        store("c2", 12, now - 100, false, "spot-1");
        store("d1", 13, now - 2 * 86400, false, "");
        RemarksManager.getInstance().reset();

        List<UserRemarkBean> strip = RemarkUtils.sortByUnread(RemarksManager.getInstance().getUserRemarks());

        assertEquals(3, strip.size());
        assertEquals(7, strip.get(0).getUserId());
        assertEquals(11, strip.get(1).getUserId());
        assertEquals("b1", strip.get(1).getRemarks().get(0).getRemarkId());
        assertEquals("b2", strip.get(1).getRemarks().get(1).getRemarkId());
        assertEquals(12, strip.get(2).getUserId());
        assertEquals(1, strip.get(2).getRemarks().size());
    }

    private static void store(String id, long actor, long time, boolean read, String entity) {
        Remark r = new Remark();
        r.setRemarkId(id);
        r.setActorId(actor);
        r.setTime(time);
        r.setIsRead(read);
        r.setEntityId(entity);
        r.setPicture("p.jpg");
        GreenDaoDBHelper.getInstance().getRemarkDao().insert(r);
    }
}
