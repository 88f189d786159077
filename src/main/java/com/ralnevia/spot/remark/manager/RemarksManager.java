/*
 * Keeps an in-memory, per-user view of stories (remarks) for the home screen, built from the local
 * greenDAO database and then patched in place as remarks arrive, are read or are deleted, or as
 * profiles change. initManager fills two static structures that must stay in step: an ordered list
 * with the current user first, followed by one entry per other actor with a remark in the last 24
 * hours, and a map from user id to the same bean objects. The update methods change a bean, move
 * it in the list, re-sort and re-put it in the map. EventBus drives full rebuilds, and reset drops
 * the singleton and all cached state so the next getInstance starts over.
 */
package com.ralnevia.spot.remark.manager;

import com.ralnevia.spot.database.Friends;
import com.ralnevia.spot.database.GreenDaoDBHelper;
import com.ralnevia.spot.database.Remark;
import com.ralnevia.spot.database.RemarkDao;
import com.ralnevia.spot.database.StoryHelp;
import com.ralnevia.spot.entity.eventbus.SysAllRemarksEvent;
import com.ralnevia.spot.entity.eventbus.SysHomeDataEvent;
import com.ralnevia.spot.entity.eventbus.UserDelRemarkEvent;
import com.ralnevia.spot.entity.remark.UserRemarkBean;
import com.ralnevia.spot.friends.SpotFriendManager;
import com.ralnevia.spot.utils.CommonUtil;
import com.ralnevia.spot.utils.LogUtil;
import com.ralnevia.spot.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.WhereCondition;

public class RemarksManager {
    private static String tag = RemarksManager.class.getSimpleName();

    private static volatile RemarksManager instance;

    /**
     * Unregisters before registering so the new object holds exactly one EventBus subscription for
     * onRemarkSysHomeDataEvent.
     */
    private RemarksManager() {
        if (EventBus.getDefault().isRegistered(this)) {
            LogUtil.log(tag, "RemarksManager()   EventBus.getDefault().unregister ");
            EventBus.getDefault().unregister(this);
        }
        EventBus.getDefault().register(this);
    }

    /**
     * Double-checked locking on the volatile field, so the constructor and the first initManager
     * run once, under the class lock. After reset clears instance, the next call builds a fresh
     * manager and reloads everything.
     */
    public static RemarksManager getInstance() {
        if (instance == null) {
            LogUtil.log(tag, "RemarksManager()   getInstance() 3333 ");
            synchronized (RemarksManager.class) {
                LogUtil.log(tag, "RemarksManager()   getInstance() 4444 ");
                if (instance == null) {
                    instance = new RemarksManager();
                    initManager();
                }
                return instance;
            }
        }
        return instance;
    }

    /**
     * Rebuilds both caches from the database, replacing the static references rather than mutating
     * the old ones. Holders of a previous list or map keep the stale objects.
     */
    private static void initManager() {

        List<UserRemarkBean> freindRemark = new ArrayList<>();

        // Selects remarks with no entity id that are not the current user's and whose time, in
        // epoch seconds, falls within the last 86400 seconds. The GROUP BY in the raw condition
        // yields one row per actor, and the rows are ordered newest first.
        List<com.ralnevia.spot.database.Remark> todayStories = GreenDaoDBHelper.getInstance().getRemarkDao().queryBuilder()
                .whereOr(RemarkDao.Properties.EntityId.isNull(), RemarkDao.Properties.EntityId.eq(""), new WhereCondition[0])
                .where(new WhereCondition.StringCondition(RemarkDao.Properties.ActorId.columnName
                        + "!= "+ PreferenceUtil.getInstance().getUserId() +" AND "+ RemarkDao.Properties.Time.columnName + " >= "
                        + ((System.currentTimeMillis() / 1000) - 86400) + " GROUP BY "+ RemarkDao.Properties.ActorId.columnName),
                        new WhereCondition[0])
                .orderDesc(RemarkDao.Properties.Time)
                .list();

        LogUtil.log(tag, "initManager()---   好友story list.size = "+ todayStories.size());

        List<Remark> myStories ;


        UserRemarkBean myUserRemark = new UserRemarkBean();
        myUserRemark.setUserId(PreferenceUtil.getInstance().getUserId());
        myUserRemark.setUserHead(PreferenceUtil.getInstance().getUserHead());
        myUserRemark.setUserName(PreferenceUtil.getInstance().getUserName());
        myUserRemark.setUserNick(PreferenceUtil.getInstance().getUserNick());

        // The list is ascending by time, so index 0 is the oldest remark and the last index is the
        // newest. That is why the last one becomes lastRemark.
        myStories = StoryHelp.getUserStoriesInDBAsc(PreferenceUtil.getInstance().getUserId());
        myUserRemark.setRemarks(myStories);
        long myLastTime = 0;
        if (myStories != null && myStories.size() > 0) {
            LogUtil.log(tag, "initManager()---   自己 story 有数据, myStories.size = "+ myStories.size());
            myUserRemark.setLastRemark(myStories.get(myStories.size()-1));
            Remark firstRemark = myStories.get(0);
            // Remark times are seconds; multiplying by 1000 puts myLastTime in milliseconds to
            // compare with System.currentTimeMillis.
            myLastTime = firstRemark.getTime() * 1000L;
        } else {
            LogUtil.log(tag, "initManager()---   自己 story 没有数据");

        }
        // The current user's bean is always added first, even with no remarks. resetMyselfNoRemark
        // relies on this entry being at index 0.
        freindRemark.add(myUserRemark);

        long firstFriendTime = 0;
        if(todayStories != null && todayStories.size() > 0) {

            for (Remark todayStoryItem : todayStories) {
                if (todayStoryItem.getActorId() != PreferenceUtil.getInstance().getUserId()) {
                    // Friend-table data is preferred for name and photo. Otherwise the actor
                    // fields stored on the remark row are used, so non-friends with recent remarks
                    // still appear.
                    Friends  friend = SpotFriendManager.getInstance().getFriend((int)todayStoryItem.getActorId());
                    if (friend != null) {
                        LogUtil.log(tag, "initManager()---   这时好友头像信息那些从 Friends 表中读取");
                        UserRemarkBean tempUserStory = new UserRemarkBean();
                        tempUserStory.setUserId(friend.getUser_id());
                        tempUserStory.setUserNick(friend.getNickname());
                        tempUserStory.setUserName(friend.getUsername());
                        tempUserStory.setUserHead(friend.getProfile_photo());
                        tempUserStory.setLastRemark(todayStoryItem);
                        tempUserStory.setRemarks(StoryHelp.getUserStoriesInDBAsc(friend.getUser_id()));
                        freindRemark.add(tempUserStory);
                    } else {
                        LogUtil.log(tag, "initManager()---   这时好友头像信息那些从remark表中读取");
                        UserRemarkBean tempUserRemark = new UserRemarkBean();
                        tempUserRemark.setUserId((int) todayStoryItem.getActorId());
                        tempUserRemark.setUserNick(todayStoryItem.getActorNickName());
                        tempUserRemark.setUserName(todayStoryItem.getActorUserName());
                        tempUserRemark.setUserHead(todayStoryItem.getActorHead());
                        tempUserRemark.setLastRemark(todayStoryItem);
                        tempUserRemark.setRemarks(StoryHelp.getUserStoriesInDBAsc(todayStoryItem.getActorId()));
                        freindRemark.add(tempUserRemark);
                    }
                }
            }
            // Because the list is newest first, the last row is the oldest of the per-actor
            // results. firstFriendTime is that row's time in milliseconds.
            firstFriendTime = todayStories.get(todayStories.size()-1).getTime()*1000L;
        }

        userRemarks = Collections.synchronizedList(freindRemark);


         userRemarkMap = new ConcurrentHashMap<>();
        // Walks from the end so that, if two beans share a user id, the one nearer the front is
        // put last and wins in the map. Ids of 0 or below are never mapped.
        for(int i = userRemarks.size()-1 ; i>= 0; i--) {
            if (userRemarks.get(i).getUserId() > 0) {
                userRemarkMap.put((int)userRemarks.get(i).getUserId(), userRemarks.get(i));
            }
        }

        // lastFreshTime becomes the earlier of the two non-zero times, or now if both are zero.
        // Example: myLastTime 1,000,000 and firstFriendTime 900,000 give a positive difference, so
        // lastFreshTime is 900,000.
        if (myLastTime > 0 && firstFriendTime > 0) {
            if (myLastTime - firstFriendTime > 0) {
                lastFreshTime = firstFriendTime;
            } else {
                lastFreshTime = myLastTime;
            }
        } else if (myLastTime > 0 && firstFriendTime == 0) {
            lastFreshTime = myLastTime;

        } else if (myLastTime == 0 && firstFriendTime > 0) {

            lastFreshTime = firstFriendTime;
        } else {
            lastFreshTime = System.currentTimeMillis();
        }
    }


    /**
     * Ordered list of per-user beans, wrapped as a synchronized list. The same bean instances are
     * values in userRemarkMap.
     */
    private static List<UserRemarkBean>  userRemarks ;

    /**
     * Lookup by user id into the beans held in userRemarks; it is replaced wholesale by
     * initManager and set to null by reset.
     */
    private static ConcurrentHashMap<Integer, UserRemarkBean> userRemarkMap = new ConcurrentHashMap<>();

    /**
     * Lazily rebuilds after reset has nulled the field, so callers never get null here.
     */
    public List<UserRemarkBean> getUserRemarks() {
        if (userRemarks == null) {
            initManager();
        }
        return userRemarks;
    }

    public ConcurrentHashMap<Integer, UserRemarkBean> getUserRemarkMap() {
        if (userRemarkMap == null) {
            initManager();
        }
        return userRemarkMap;
    }

    /**
     * 只更新remarkMap，userRemark
     * */
    public boolean  updateRemarkNoDb(Remark dbRemark, String enterWhereStr) {
        LogUtil.log(tag, "updateUserRemarkNoQueryDb   ** from = "+ enterWhereStr);
        // Returns true when the actor was not cached, whether or not a friend entry let them be
        // added. Returns false when an existing bean was updated.
        UserRemarkBean oldUserRemark = getUserRemarkMap().get((int)dbRemark.getActorId());
        if (oldUserRemark == null) {//缓存中没有该用户，只有是好友时才加入

            UserRemarkBean tempUserStory = new UserRemarkBean();

            com.ralnevia.spot.database.Friends tempFriend = SpotFriendManager.getInstance().getFriend((int)dbRemark.getActorId());
            if (tempFriend != null) {
                tempUserStory.setUserId(tempFriend.getUser_id());
                tempUserStory.setUserHead(tempFriend.getProfile_photo());
                tempUserStory.setUserName(tempFriend.getUsername());
                tempUserStory.setUserNick(tempFriend.getNickname());

                tempUserStory.setLastRemark(dbRemark);
                List<Remark> tempList = new ArrayList<>();
                tempList.add(dbRemark);
                tempUserStory.setRemarks(tempList);

                getUserRemarks().add(tempUserStory);
                // Sorting uses UserRemarkBean's own ordering, so the position of the new entry
                // depends on that comparison, not on insertion order.
                Collections.sort(getUserRemarks());

                getUserRemarkMap().put((int) dbRemark.getActorId(), tempUserStory);


            }
            return true;

        } else {

            // lastRemark is replaced even when the remark turns out to be a duplicate below.
            oldUserRemark.setLastRemark(dbRemark);


            List<Remark> remarkList = oldUserRemark.getRemarks();
            if (remarkList == null) {
                remarkList = new ArrayList<>();
            }

            boolean hasRepetitionRemark = false;
            if (remarkList.size() > 0) {
                String tempRemarkId = dbRemark.getRemarkId();
                for (Remark itemRemark : remarkList) {
                    String tempId = itemRemark.getRemarkId();

                    // Two remarks match only when both ids are non-empty and equal. Remarks with
                    // empty ids are therefore always appended.
                    if (!CommonUtil.isEmptyString(tempId) && !CommonUtil.isEmptyString(tempRemarkId)
                            && tempId.equals(tempRemarkId)) {
                        hasRepetitionRemark = true; //重复的数据直接丢弃
                        break;
                    }
                }
            }


            if (!hasRepetitionRemark) {
                remarkList.add(dbRemark);
                oldUserRemark.setRemarks(remarkList);
            }

            // Removing and re-adding the same bean, then sorting, repositions it after its data
            // changed. It stays a single entry in the list.
            getUserRemarks().remove(oldUserRemark);
            getUserRemarks().add(oldUserRemark);

            Collections.sort(getUserRemarks());

            getUserRemarkMap().put((int) dbRemark.getActorId(), oldUserRemark);

            return false;
        }
    }



    /**
     * Marks the cached copy of the read remark, and lastRemark when it has the same id, as read.
     * Only the first matching id is handled. Returns true whenever the user is cached, even if no
     * remark id matched; returns false only for an uncached user.
     */
    public boolean updateRemarkByRead(Remark readRemark, String enterWhereStr) {
        LogUtil.log(tag, "updateUserRemarkByRead   ** from = "+ enterWhereStr);

        UserRemarkBean oldUserRemark = getUserRemarkMap().get((int)readRemark.getActorId());

        if (oldUserRemark != null ) {

            if (oldUserRemark.getRemarks() != null) {

                String readRemarkId = readRemark.getRemarkId();
                if (!CommonUtil.isEmptyString(readRemarkId)) {
                    for(int i=0; i < oldUserRemark.getRemarks().size(); i++) {
                        String tempRemarkId = oldUserRemark.getRemarks().get(i).getRemarkId();

                        if (!CommonUtil.isEmptyString(tempRemarkId)) {
                            if (tempRemarkId.equals(readRemarkId)) {
                                oldUserRemark.getRemarks().get(i).setIsRead(true);
                                Remark lastRemark = oldUserRemark.getLastRemark();
                                if (lastRemark != null) {
                                    String lastRemarkId = lastRemark.getRemarkId();
                                    if (!CommonUtil.isEmptyString(lastRemarkId) && lastRemarkId.equals(readRemarkId)) {
                                        oldUserRemark.getLastRemark().setIsRead(true);
                                    }
                                }

                                getUserRemarks().remove(oldUserRemark);
                                getUserRemarks().add(oldUserRemark);

                                Collections.sort(getUserRemarks());

                                getUserRemarkMap().put((int) readRemark.getActorId(), oldUserRemark);
                                LogUtil.log(tag, "updateUserRemarkByRead   ** from = " + enterWhereStr + " ***  更新已读");
                                break;
                            }
                        }
                    }
                }

            }
            return true;

        }
        return false;
    }


    /**
     * Reloads the user's remarks from the database instead of deleting from the cached list, so
     * the cache mirrors whatever rows remain. If none remain, another user's entry is dropped,
     * while the current user's entry is kept but emptied. UserDelRemarkEvent is posted only when
     * the user was cached.
     */
    public boolean removeOneRemark(int userId, String remarkId, String enterWhereStr) {
        LogUtil.log(tag, "updateUserRemarkForDelOneRemark   ** from = "+ enterWhereStr);
        UserRemarkBean oldUserRemark = getUserRemarkMap().get(userId);

        if (oldUserRemark != null) {
            List<Remark> dbRemarkList = StoryHelp.getUserStoriesInDBAsc(userId);
            if (dbRemarkList != null) {
                if (dbRemarkList.size() > 0) {
                    oldUserRemark.setRemarks(dbRemarkList);
                    oldUserRemark.setLastRemark(dbRemarkList.get(dbRemarkList.size()-1));


                    getUserRemarks().remove(oldUserRemark);
                    getUserRemarks().add(oldUserRemark);

                    Collections.sort(getUserRemarks());

                    getUserRemarkMap().put(userId, oldUserRemark);
                } else {//数据库没数据，清除用户数据
                    if(userId != PreferenceUtil.getInstance().getUserId()) {

                        removeUser(userId);

                    } else {//資料庫沒數據了，自己的數據 reset即可
                        resetMyselfNoRemark(oldUserRemark,oldUserRemark);
                    }

                }
            } else {
                if(userId != PreferenceUtil.getInstance().getUserId()) {

                    removeUser(userId);

                } else {//資料庫沒數據了，自己的數據 reset即可
                    resetMyselfNoRemark(oldUserRemark,oldUserRemark);
                }

            }
            EventBus.getDefault().post(new UserDelRemarkEvent(userId, remarkId));
            return true;
        }
        return false;

    }


    /**
     * Copies the latest friend name and photo onto the cached bean and onto every list entry with
     * that id. It returns false in every case.
     */
    public boolean updateProfile(int userId, String enterWhereStr) {
        LogUtil.log(tag, "updateUserRemarkByModifyProfile   ** from = "+ enterWhereStr);
        UserRemarkBean oldUserRemark = getUserRemarkMap().get(userId);

        if (oldUserRemark != null) {
            Friends latestFriend = SpotFriendManager.getInstance().getFriend(userId);
            if (latestFriend != null) {
                oldUserRemark.setUserHead(latestFriend.getProfile_photo());
                oldUserRemark.setUserName(latestFriend.getUsername());
                oldUserRemark.setUserNick(latestFriend.getNickname());

                if (getUserRemarks() != null) {
                    for (int i=0 ;i<getUserRemarks().size();i++) {
                        if (userId == getUserRemarks().get(i).getUserId()) {
                            getUserRemarks().get(i).setUserHead(latestFriend.getProfile_photo());
                            getUserRemarks().get(i).setUserName(latestFriend.getUsername());
                            getUserRemarks().get(i).setUserNick(latestFriend.getNickname());

                        }
                    }
                }

                getUserRemarkMap().put(userId, oldUserRemark);
            }

        } else {
            LogUtil.log(tag, "updateUserRemarkByModifyProfile   oldUserRemark = null");
        }
        return false;

    }


    /**
     * Removes every list entry with the id, not just the first, through the iterator, then drops
     * the map key. Returns false only when the id was not in the map.
     */
    public boolean removeUser(int userId) {
        UserRemarkBean oldUserRemark = getUserRemarkMap().get(userId);

        if (oldUserRemark == null) {
            return false;
        }

        Iterator<UserRemarkBean> it = getUserRemarks().iterator();
        if (it != null) {
            while (it.hasNext()) {

                UserRemarkBean item = it.next();
                if (item != null && userId == item.getUserId()) {
                    it.remove();
                }

            }
        }

        getUserRemarkMap().remove(userId);
        return true;
    }

    /**
     * Milliseconds; set by initManager to the oldest relevant remark time, or to the rebuild time
     * when there are no remarks.
     */
    private static long lastFreshTime ;
  public boolean isNeedFreshAllData() {

      // Rebuilds once more than 24 h (86,400,000 ms) have passed since lastFreshTime. Because
      // initManager resets lastFreshTime, the next call returns false until another day has
      // passed.
      if (lastFreshTime > 0 && (System.currentTimeMillis() - lastFreshTime > 24*3600*1000 ) ) {

              LogUtil.log(tag, "isNeedFreshAllData()   initManager() ");
              initManager();
          return true;
      } else {
          return false;
      }

    }


    /**
     * Clears remarks on the entry at index 0, which initManager fills with the current user's
     * bean, and maps the current user's id to newMyUserRemark.
     */
    private void resetMyselfNoRemark(UserRemarkBean oldMyUserRemark,UserRemarkBean newMyUserRemark) {
        LogUtil.log(tag, "resetMyselfNoRemark()   ");
        getUserRemarks().get(0).setLastRemark(null);
        getUserRemarks().get(0).setRemarks(null);

        getUserRemarkMap().put(PreferenceUtil.getInstance().getUserId(), newMyUserRemark);
    }



    public boolean hasNoReadStory() {

        // Counts unread remarks whose time is before StoryHelp.endTimeForLastOneDay(). Any such
        // row makes the method return true.
        List<com.ralnevia.spot.database.Remark> todayStories = GreenDaoDBHelper.getInstance().getRemarkDao().queryBuilder()
                .where(RemarkDao.Properties.Time.lt(StoryHelp.endTimeForLastOneDay()), new WhereCondition[0])
                .where(RemarkDao.Properties.IsRead.eq(false), new WhereCondition[0])
                .list();
        if (todayStories != null) {
            LogUtil.log(tag, "hasNoReadStory()---  list.size = "+todayStories.size());
        } else {
            LogUtil.log(tag, "hasNoReadStory()---  list = null");
        }

        if (todayStories == null || todayStories.size() <= 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Clears the static caches and the singleton so the next access reloads. It also unsubscribes
     * this object, so it no longer receives home-data events.
     */
    public void reset() {
        LogUtil.log(tag, "reset()   ");
        instance = null;
        userRemarks = null;
        userRemarkMap = null;
        lastEventTime = 0;

        if (EventBus.getDefault().isRegistered(this)) {
            LogUtil.log(tag, "reset()   EventBus.getDefault().unregister ");
            EventBus.getDefault().unregister(this);
        }

    }

    /**
     * Time of the last accepted SysHomeDataEvent, in milliseconds, used to ignore bursts.
     */
    private long lastEventTime = 0;

    /**
     * Runs on an EventBus background thread. The class lock serialises rebuilds with getInstance,
     * and events arriving within 300 ms of the last accepted one are ignored. Example:
     * lastEventTime 10,000 and now 10,250 give 250 < 300, so the method returns.
     * SysAllRemarksEvent is posted only after an actual rebuild.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onRemarkSysHomeDataEvent(SysHomeDataEvent evt) {
        if(evt == null ) {
            return;
        }


        LogUtil.log(tag, "onRemarkSysHomeDataEvent()---   getDayStoriesFromServer  EventBus ");
        long now = System.currentTimeMillis();
        LogUtil.log(tag, "onRemarkSysHomeDataEvent()---   getDayStoriesFromServer  EventBus mLastTime = "+lastEventTime+" *** now = "+now);
        synchronized (RemarksManager.class) {
            if (now - lastEventTime < 3*100) {

                LogUtil.log(tag, "onRemarkSysHomeDataEvent()---   now- mLastTime < 300  EventBus ");
                return;
            }
            lastEventTime = now;
            LogUtil.log(tag, "onRemarkSysHomeDataEvent()---   getDayStoriesFromServer  EventBus mLastTime = "+lastEventTime);
            initManager();
        }

        EventBus.getDefault().post(new SysAllRemarksEvent(1));

    }


}
