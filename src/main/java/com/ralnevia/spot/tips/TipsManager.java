/*
 * Keeps tip triggers in the TipsTrigger table through the GreenDaoDBHelper singleton and hands
 * each one out once. The insert methods add rows, and some of them are first gated by a session or
 * trigger check. getShowViewList2 and getStreakType read rows and then delete the ones they
 * return, so the table works as a queue that is consumed on read. notifyStreakTips posts a streak
 * event for a row that was already read and then removes it.
 */
package com.ralnevia.spot.tips;

import com.ralnevia.spot.database.GreenDaoDBHelper;
import com.ralnevia.spot.database.TipsTrigger;
import com.ralnevia.spot.database.TipsTriggerDao;
import com.ralnevia.spot.database.UnlockMap;
import com.ralnevia.spot.entity.eventbus.ShowAddFriendRequestEvent;
import com.ralnevia.spot.entity.eventbus.StreakTipsEvent;
import com.ralnevia.spot.entity.trigger.BulletGuideTrigger;
import com.ralnevia.spot.entity.trigger.FreezeGuideTrigger;
import com.ralnevia.spot.entity.trigger.MapGuideTrigger;
import com.ralnevia.spot.entity.trigger.SlideInviteTrigger;
import com.ralnevia.spot.entity.trigger.StoryGuideTrigger;
import com.ralnevia.spot.entity.trigger.StreakTrigger;
import com.ralnevia.spot.entity.trigger.UserInfoTrigger;
import com.ralnevia.spot.utils.DebugLogStub;
import com.ralnevia.spot.utils.UserSession;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TipsManager {
    private static TipsManager instance;

    private TipsManager() {
    }

    /**
     * Creates the single instance lazily on the first call and returns that same object on every
     * call after it.
     */
    public static TipsManager getInstance() {
        if (instance == null) {
            synchronized (TipsManager.class) {
                instance = new TipsManager();
            }
        }
        return instance;
    }

    /**
     * 获取待显示的提示列表，取出后从数据库中删除。
     */
    public List<TipsTrigger> getShowViewList2() {
        // Leaves out streak-level rows and sorts by level, highest first, so element 0 holds the
        // highest pending level.
        List<TipsTrigger> showViewResultList = GreenDaoDBHelper.getInstance().getTipsTriggerDao().queryBuilder()
                .where(TipsTriggerDao.Properties.Level.notEq(StreakTrigger.STREAK_LEVEL))
                .orderDesc(TipsTriggerDao.Properties.Level).list();
        if (showViewResultList != null && showViewResultList.size() > 0) {
            // A single row is returned as it is, with no second query.
            if (showViewResultList.size() == 1) {
                DebugLogStub.debug("TipsManager", "getShowViewList()---  showViewResultList = allShowViewList size =1");
            } else {
                // Example: for levels [3, 3, 1], level is 3 and the re-query returns only the two
                // level-3 rows. The level-1 row stays in the table for a later call.
                int level = showViewResultList.get(0).getLevel();
                showViewResultList = GreenDaoDBHelper.getInstance().getTipsTriggerDao().queryBuilder()
                        .where(TipsTriggerDao.Properties.Level.eq(level))
                        .orderDesc(TipsTriggerDao.Properties.Level).list();
                if (showViewResultList != null) {
                    DebugLogStub.debug("TipsManager", "getShowViewList()---  showViewResultList.size = " + showViewResultList.size());
                } else {
                    DebugLogStub.debug("TipsManager", "getShowViewList()---  showViewResultList = null");
                }
            }

            // Deleting the returned rows makes sure they are not handed out again on the next
            // call.
            for (TipsTrigger data : showViewResultList) {
                GreenDaoDBHelper.getInstance().getTipsTriggerDao().delete(data);
            }
        } else {
            DebugLogStub.debug("TipsManager", "getShowViewList()---  showViewResultList = allShowViewList allShowViewList=null || allShowViewList.size=0" );
        }
        // When the first query finds nothing, the result is whatever the query returned, an empty
        // list or null, and nothing is deleted.
        return showViewResultList;
    }

    public List<TipsTrigger> getStreakType(long userId) {
        // The key joins the other user's id with the session user's id. For userId 42 and session
        // user 7 it is "42_7".
        String tips_id = userId + "_" + UserSession.getInstance().getUserId();
        List<TipsTrigger> streakList = GreenDaoDBHelper.getInstance().getTipsTriggerDao().queryBuilder()
                .where(TipsTriggerDao.Properties.Tips_id.eq(tips_id))
                .orderDesc(TipsTriggerDao.Properties.Fire_extinguish_at).list();
        if (streakList != null && streakList.size() > 0) {
            long nowTime = System.currentTimeMillis() / 1000;
            // The rows are sorted by extinguish time, newest first, and compared in seconds.
            // Example: an extinguish time of 1000 at now 900 gives a diff of 100. Because that is
            // positive, all matching rows are deleted and returned.
            long diff_time = streakList.get(0).getFire_extinguish_at() - nowTime;
            DebugLogStub.debug("TipsManager", "getStreakType()---   diff_time = " + diff_time);
            // If the newest streak has already gone out, the method returns null and keeps the
            // rows in the table.
            if (diff_time <= 0) {
                return null;
            } else {
                //合格的streakTrigger，清除所有
                for (TipsTrigger data : streakList) {
                    GreenDaoDBHelper.getInstance().getTipsTriggerDao().delete(data);
                }
            }
        }
        return streakList;
    }

    public int getStreakCount() {
        // Counts every non-streak-level row that is still pending, using the same filter as
        // getShowViewList2.
        List<TipsTrigger> streakList = GreenDaoDBHelper.getInstance().getTipsTriggerDao().queryBuilder()
                .where(TipsTriggerDao.Properties.Level.notEq(StreakTrigger.STREAK_LEVEL))
                .list();
        if (streakList == null){
            return 0;
        }
        return streakList.size();
    }

    public void insertFreezeGuideTrigger() {
        // The freeze guide is queued only while the session says it should still be shown.
        if (UserSession.getInstance().shouldShowFreezeGuide()) {
            FreezeGuideTrigger freezeTrigger = new FreezeGuideTrigger();
            // insertOrReplace overwrites a row that has the same key instead of adding a second
            // one.
            GreenDaoDBHelper.getInstance().getTipsTriggerDao().insertOrReplace(freezeTrigger);
        }
    }

    public void insertStoryGuideTrigger() {
        StoryGuideTrigger freezeTrigger = new StoryGuideTrigger();
        GreenDaoDBHelper.getInstance().getTipsTriggerDao().insertOrReplace(freezeTrigger);
    }

    public void insertBulletGuideTrigger() {
        BulletGuideTrigger bulletGuideTrigger = new BulletGuideTrigger();
        GreenDaoDBHelper.getInstance().getTipsTriggerDao().insertOrReplace(bulletGuideTrigger);
    }

    public void insertMapGuideTrigger(UnlockMap unlockMap) {
        MapGuideTrigger mapGuideTrigger = new MapGuideTrigger(unlockMap);
        GreenDaoDBHelper.getInstance().getTipsTriggerDao().insertOrReplace(mapGuideTrigger);
    }

    public void insertSlideInviteTrigger() {
        // The slide invite is queued only when its own canShow check passes.
        if (SlideInviteTrigger.canShow()) {
            SlideInviteTrigger slideInviteTrigger = new SlideInviteTrigger();
            GreenDaoDBHelper.getInstance().getTipsTriggerDao().insertOrReplace(slideInviteTrigger);
        }
    }

    public void insertUserInfoTrigger(long user_id, String full_name, String avatar) {
        UserInfoTrigger userInfoTrigger = new UserInfoTrigger(user_id, full_name, avatar);
        GreenDaoDBHelper.getInstance().getTipsTriggerDao().insertOrReplace(userInfoTrigger);
        // Besides storing the trigger, this notifies subscribers right away. The user id is
        // narrowed to int for the event.
        EventBus.getDefault().post(new ShowAddFriendRequestEvent((int) user_id, full_name, avatar));
    }

    public void insertTrigger(TipsTrigger trigger) {
        GreenDaoDBHelper.getInstance().getTipsTriggerDao().insertOrReplace(trigger);
    }

    /**
     * 显示火苗动画
     */
    public void notifyStreakTips(TipsTrigger bean) {
        if (bean != null) {
            // The event is posted before the row is deleted, so subscribers get the bean while its
            // row still exists.
            EventBus.getDefault().post(new StreakTipsEvent(bean));
            //展示完成，删除该提示数据
            GreenDaoDBHelper.getInstance().getTipsTriggerDao().delete(bean);
        } else {
            DebugLogStub.debug("TipsManager", "notifyChatFragmentStreakAnim()---  bean = null");
        }
    }

    /**
     * Does nothing. The instance and its table keep their state after this call.
     */
    public void release() {
    }
}
