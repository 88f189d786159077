package com.ralnevia.spot.widget;

import com.ralnevia.spot.act.main.MainScreen;
import com.ralnevia.spot.database.Friends;
import com.ralnevia.spot.database.FriendsDao;
import com.ralnevia.spot.database.GreenDaoDBHelper;
import com.ralnevia.spot.entity.sidebar.SideBarItemInfo;
import com.ralnevia.spot.utils.PreferenceUtil;
import com.ralnevia.spot.utils.SidebarInfoUtils;
import com.ralnevia.spot.utils.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SideBarOrderTest {

    /** The list opens with the chat title row; friends follow by last chat, with oneself slotted in by one's own last chat; own-id rows are dropped. */
    @Test
    public void selfIsSlottedAmongFriendsByLastChatTime() throws Exception {
        MainScreen.reset();
        PreferenceUtil.getInstance().setUserId(7);
        UserSession.getInstance().setLastChatTime(250);
        FriendsDao dao = GreenDaoDBHelper.getInstance().getFriendsDao();
        dao.insert(friend(11, 300));
        dao.insert(friend(12, 200));
        dao.insert(friend(13, 100));
        dao.insert(friend(7, 400));

        List<Friends> byLastChat = dao.queryBuilder().orderDesc(FriendsDao.Properties.Time_for_sort).list();
        ArrayList<SideBarItemInfo> rows = SidebarInfoUtils.spotUserToSidebarItemInfo2(dao, byLastChat, "test");

        assertEquals(5, rows.get(0).getType());
        int[] order = new int[rows.size() - 1];
        for (int i = 1; i < rows.size(); i++) {
            order[i - 1] = rows.get(i).getUserId();
        }
        assertArrayEquals(new int[]{11, 7, 12, 13}, order);
        assertEquals(3, dao.count());
    }

    private static Friends friend(int id, long lastChat) {
        Friends f = new Friends();
        f.setUser_id(id);
        f.setNickname("f" + id);
        f.setTime_for_sort(lastChat);
        return f;
    }
}
