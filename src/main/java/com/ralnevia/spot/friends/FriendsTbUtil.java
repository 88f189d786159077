/*
 * Keeps the local friend table, the pushed-friend table and the guess history in step with server
 * messages and local actions. Most public methods check the user id, hand the work to the
 * application thread pool (updateFriendTb2 uses MainHandler instead), look the row up by user id,
 * edit or rebuild a Friends or PushFriends object, and write it with insertOrReplace. They then
 * mirror the row into SpotFriendManager and post an EventBus event. A rebuilt row copies the
 * stored primary key and local-only fields so that the write overwrites the old row. getChatType
 * classifies a Chat by its chat id for the chat, peek and guess handlers.
 */
package com.ralnevia.spot.friends;

import android.text.TextUtils;
import android.util.Log;
import android.util.LongSparseArray;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.database.Chat;
import com.ralnevia.spot.database.ChatHelp;
import com.ralnevia.spot.database.Friends;
import com.ralnevia.spot.database.FriendsDao;
import com.ralnevia.spot.database.GreenDaoDBHelper;
import com.ralnevia.spot.database.MyGuess;
import com.ralnevia.spot.database.MyGuessDao;
import com.ralnevia.spot.database.PeekTypeLocal;
import com.ralnevia.spot.database.PushFriends;
import com.ralnevia.spot.database.PushFriendsDao;
import com.ralnevia.spot.entity.eventbus.LocationUpdateSomeOneEvent;
import com.ralnevia.spot.entity.eventbus.MeGuessEvent;
import com.ralnevia.spot.entity.eventbus.SomeOneGuessEvent;
import com.ralnevia.spot.entity.eventbus.ToBeFriendEvent;
import com.ralnevia.spot.entity.eventbus.UpdateMyGuessEvent;
import com.ralnevia.spot.entity.eventbus.UpdatePushFriendTbEvent;
import com.ralnevia.spot.entity.eventbus.UpdateStreakEvent;
import com.ralnevia.spot.entity.eventbus.friendtb.UpdateFriendTbEvent;
import com.ralnevia.spot.entity.eventbus.friendtb.UpdateFriendTbForAddNewFriendEvent;
import com.ralnevia.spot.entity.eventbus.friendtb.UpdateFriendTbForBlockEvent;
import com.ralnevia.spot.entity.eventbus.friendtb.UpdateFriendTbForDelEvent;
import com.ralnevia.spot.entity.eventbus.friendtb.UpdateFriendTbForEditEvent;
import com.ralnevia.spot.entity.eventbus.friendtb.UpdateFriendTbForSendPeekEvent;
import com.ralnevia.spot.entity.trigger.StreakTrigger;
import com.ralnevia.spot.event.LocationListUpdateEvent;
import com.ralnevia.spot.report.PartyReport;
import com.ralnevia.spot.funcModels.shark.SharkManager;
import com.ralnevia.spot.tips.TipsManager;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.DebugLogStub;
import com.ralnevia.spot.utils.MainHandler;
import com.ralnevia.spot.utils.UserSession;
import com.remark.RemarkProtos;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds no table state of its own. Every method rereads the row it changes, and callers see the
 * result only through the events, SpotFriendManager or a later table read. Callers must not assume
 * a change has landed when a method returns, because nearly all methods queue their work.
 */
public class FriendsTbUtil {
    /**
     * Log tag used by every DebugLogStub and Log call in this class. updateFriendTb2 also appends
     * it to the label string it passes to SpotFriendManager.
     */
    private String tag = "FriendsTbUtil";
    private static FriendsTbUtil instance;

    /**
     * Creates the shared instance on the first call and returns that same object on later calls.
     * The object carries only the log tag, so every caller shares one instance.
     */
    public static FriendsTbUtil getInstance() {
        if (instance == null) {
            synchronized (FriendsTbUtil.class) {
                instance = new FriendsTbUtil();
            }
        }
        return instance;
    }

    /**
     * 响应添加好友成功
     */
    public void updateFriendTb2(RemarkProtos.EnumResponse response) {
        // Unlike the other handlers, this one posts to MainHandler instead of the thread pool. The
        // query and the write therefore run wherever that handler delivers its runnables, and the
        // call returns before either happens.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                RemarkProtos.Person user = response.getUser();
                // The protobuf id is a long and is narrowed with an int cast, which keeps only the
                // low 32 bits. This method has no check for a non-positive id, unlike the MQTT
                // handlers below.
                int userId = (int) user.getId();
                DebugLogStub.debug(tag, "updateFriendTb()---  userid = " + userId);
                String userName = user.getUsername();
                DebugLogStub.debug(tag, "updateFriendTb()---  username = " + userName);
                String photoUrl = user.getProfilePhoto();
                DebugLogStub.debug(tag, "updateFriendTb()---  profilePhoto = " + photoUrl);
                String nickName = user.getNickname();
                DebugLogStub.debug(tag, "updateFriendTb()---  nickname = " + nickName);
                String wenpin = user.getUsernamePinyin();
                DebugLogStub.debug(tag, "updateFriendTb()---  usernamePinyin = " + wenpin);
                int privacySettings = (int) user.getPrivacySettings();
                DebugLogStub.debug(tag, "updateFriendTb()---  privacySettings = " + privacySettings);
                int relationship = (int) user.getRelationship();
                DebugLogStub.debug(tag, "updateFriendTb()---  relationship = " + relationship);
                long unlockedAreasNum = user.getUnlockedAreasNum();
                DebugLogStub.debug(tag, "updateFriendTb()---  unlockedAreasNum = " + unlockedAreasNum);
                boolean temporary = user.getTemporary();
                DebugLogStub.debug(tag, "updateFriendTb()---  temporary = " + temporary);
                FriendsDao friendsDao = GreenDaoDBHelper.getInstance().getFriendsDao();
                // greenDAO's unique() returns null when no row matches this user id and throws
                // when more than one row does. Keeping one row per user id is what the primary-key
                // reuse below relies on.
                Friends oldFriends = friendsDao.queryBuilder().where(FriendsDao.Properties.User_id.eq(userId)).unique();
                Friends newFriends = new Friends();
                newFriends.setUser_id(userId);
                newFriends.setNickname(nickName);
                newFriends.setUsername(userName);
                newFriends.setUsername_pinyin(wenpin);
                newFriends.setProfile_photo(photoUrl);
                newFriends.setPrivacy_settings(privacySettings);
                newFriends.setRelationship(relationship);
                newFriends.setTemporary(temporary);
                newFriends.setUnlockedAreasNum(unlockedAreasNum);
                // A friend added or re-added through this path gets the current time as its sort
                // key. It is therefore ordered as the latest interaction, whereas
                // updateFriendTbForAddNewFriend2 keeps the stored sort key.
                newFriends.setTime_for_sort(System.currentTimeMillis());
                // Only location, unread count and guess text and type are carried over from a
                // stored row. Peek type, peek time, story flag, guess time and streak values are
                // not copied, so the replacement holds whatever a fresh Friends object holds for
                // them.
                if (oldFriends != null) {
                    // Reusing the stored primary key makes insertOrReplace overwrite the existing
                    // row. Without it, the write could add a second row for the same user id, and
                    // later unique() lookups would then throw.
                    newFriends.setId(oldFriends.getId());
                    newFriends.setLocationTime(oldFriends.getLocationTime());
                    newFriends.setLatitude(oldFriends.getLatitude());
                    newFriends.setLongitude(oldFriends.getLongitude());
                    newFriends.setMsg_num(oldFriends.getMsg_num());
                    newFriends.setGuessType(oldFriends.getGuessType());
                    newFriends.setGuess(oldFriends.getGuess());
                }
                friendsDao.insertOrReplace(newFriends);
                // SpotFriendManager receives the exact object that was written, which keeps its
                // in-memory copy matching the table. The string argument only identifies this call
                // site.
                SpotFriendManager.getInstance().updateFriend(newFriends, tag + " ** updateFriendTb");

                EventBus.getDefault().post(new UpdateFriendTbForAddNewFriendEvent(newFriends));
            }
        });
    }

    /**
     * 加好友地理位置上线提醒
     */
    public void updateFriendTbForLocation2(RemarkProtos.MQTTResponse response) {
        // The caller returns at once. The lookup, merge and write happen later on the application
        // thread pool, and the event is posted from that thread.
        MyApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Every value set before the old-row block comes from the message's sender. The
                // server is therefore the only source for name, photo, position, orientation,
                // privacy and counts in this update.
                RemarkProtos.Person person = response.getMessage().getFromPerson();
                long userId = person.getId();
                String username = person.getUsername();
                String profilePhoto = person.getProfilePhoto();
                String nickname = person.getNickname();
                long locationTime = person.getLocationTime();
                float lat = person.getLatitude();
                float lng = person.getLongitude();
                boolean temporary = person.getTemporary();
                float orientation = person.getOrientation();
                long mutualFriendsCount = person.getMutualFriendsCount();
                long privacySetting = person.getPrivacySettings();
                long unlockedAreasNum = person.getUnlockedAreasNum();
                String usernamePinyin = person.getUsernamePinyin();

                DebugLogStub.debug(tag, "updateFriendTbForLocation()---" +
                        "  mqtt " +
                        "\nuserid = " + userId +
                        "  ***  " +
                        "username = " + username +
                        "  ***  locationTime = " + locationTime +
                        "  ***  lat = " + lat +
                        "  ***  lng = " + lng);
                // Ids of zero or below are logged and dropped before any database access. Such a
                // message changes nothing and posts no event.
                if (userId <= 0) {
                    DebugLogStub.debug(tag, "updateFriendTbForLocation()---" +
                            "  userid = " + userId +
                            "   ***  userid 异常不执行数据库操作");
                    return;
                }
                FriendsDao friendsDao = GreenDaoDBHelper.getInstance().getFriendsDao();
                Friends oldFriends = friendsDao.queryBuilder().where
                        (FriendsDao.Properties.User_id.eq((int) userId)).unique();
                Friends newFriends = new Friends();
                newFriends.setLatitude(lat);
                newFriends.setLongitude(lng);
                newFriends.setUser_id((int) userId);
                newFriends.setUsername(username);
                newFriends.setNickname(nickname);
                newFriends.setProfile_photo(profilePhoto);
                newFriends.setLocationTime(locationTime);
                newFriends.setTemporary(temporary);
                newFriends.setOrientation(orientation);
                newFriends.setMutual_friends_count((int) mutualFriendsCount);
                newFriends.setPrivacy_settings((int) privacySetting);
                newFriends.setUnlockedAreasNum(unlockedAreasNum);
                newFriends.setUsername_pinyin(usernamePinyin);
                // For a stored friend, local-only state survives the location update: sort key,
                // unread count, guess, peek type, story flag and streak. A friend seen for the
                // first time gets a row with server fields only and no sort key. Relationship is
                // set on neither path.
                if (oldFriends != null) {
                    newFriends.setId(oldFriends.getId());
                    newFriends.setTime_for_sort(oldFriends.getTime_for_sort());
                    newFriends.setMsg_num(oldFriends.getMsg_num());
                    newFriends.setGuessType(oldFriends.getGuessType());
                    newFriends.setGuess(oldFriends.getGuess());
                    newFriends.setGuessTime(oldFriends.getGuessTime());
                    newFriends.setPeekType(oldFriends.getPeekType());
                    newFriends.setNewStory(oldFriends.getNewStory());

                    newFriends.setFire(oldFriends.getFire());
                    newFriends.setFire_extinguish_at(oldFriends.getFire_extinguish_at());
                    newFriends.setLongest_streak(oldFriends.getLongest_streak());

                }
                friendsDao.insertOrReplace(newFriends);
                SpotFriendManager.getInstance().updateFriend(newFriends, "updateFriendTbForLocation");

                // The event carries only the user id, not the coordinates. Listeners get the new
                // position from the table or SpotFriendManager, which were both updated just
                // above.
                EventBus.getDefault().post(new LocationUpdateSomeOneEvent((int) userId));
            }
        });
    }

    /**
     * 加好友地理位置上线提醒
     */
    public void updateFriendTbForLocationList(final List<RemarkProtos.MQTTResponse> responses) {
        // Batch form of updateFriendTbForLocation2. One task walks the list in order and applies
        // the same merge to each sender. It posts a single list event at the end instead of one
        // event per person.
        MyApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                for (RemarkProtos.MQTTResponse response : responses) {
                    RemarkProtos.Person person = response.getMessage().getFromPerson();
                    long userId = person.getId();
                    String username = person.getUsername();
                    String profilePhoto = person.getProfilePhoto();
                    String nickname = person.getNickname();
                    long locationTime = person.getLocationTime();
                    float lat = person.getLatitude();
                    float lng = person.getLongitude();
                    boolean temporary = person.getTemporary();
                    float orientation = person.getOrientation();
                    long mutualFriendsCount = person.getMutualFriendsCount();
                    long privacySetting = person.getPrivacySettings();
                    long unlockedAreasNum = person.getUnlockedAreasNum();
                    String usernamePinyin = person.getUsernamePinyin();

                    DebugLogStub.debug(tag, "updateFdTbForLocationList()---" +
                            "  mqtt " +
                            "\nuserid = " + userId +
                            "  ***  " +
                            "username = " + username +
                            "  ***  locationTime = " + locationTime +
                            "  ***  lat = " + lat +
                            "  ***  lng = " + lng);
                    // The loop uses continue rather than return, so one bad id skips only that
                    // entry. Example: senders 5, 0 and 7 produce writes for 5 and 7, and the loop
                    // still reaches the final event.
                    if (userId <= 0) {
                        DebugLogStub.debug(tag, "updateFdTbForLocationList()---" +
                                "  userid = " + userId +
                                "   ***  userid 异常不执行数据库操作");
                        continue;
                    }
                    // Each sender is read and written on its own, with no transaction around the
                    // loop. If an exception is thrown partway through, the rows already written
                    // stay written.
                    FriendsDao friendsDao = GreenDaoDBHelper.getInstance().getFriendsDao();
                    Friends oldFriends = friendsDao.queryBuilder().where
                            (FriendsDao.Properties.User_id.eq((int) userId)).unique();
                    Friends newFriends = new Friends();
                    newFriends.setLatitude(lat);
                    newFriends.setLongitude(lng);
                    newFriends.setUser_id((int) userId);
                    newFriends.setUsername(username);
                    newFriends.setNickname(nickname);
                    newFriends.setProfile_photo(profilePhoto);
                    newFriends.setLocationTime(locationTime);
                    newFriends.setTemporary(temporary);
                    newFriends.setOrientation(orientation);
                    newFriends.setMutual_friends_count((int) mutualFriendsCount);
                    newFriends.setPrivacy_settings((int) privacySetting);
                    newFriends.setUnlockedAreasNum(unlockedAreasNum);
                    newFriends.setUsername_pinyin(usernamePinyin);
                    // The merge rule is the same as in the single-message handler: the stored sort
                    // key, unread count, guess, peek, story and streak values are kept, and
                    // everything else comes from the message.
                    if (oldFriends != null) {
                        newFriends.setId(oldFriends.getId());
                        newFriends.setTime_for_sort(oldFriends.getTime_for_sort());
                        newFriends.setMsg_num(oldFriends.getMsg_num());
                        newFriends.setGuessType(oldFriends.getGuessType());
                        newFriends.setGuess(oldFriends.getGuess());
                        newFriends.setGuessTime(oldFriends.getGuessTime());
                        newFriends.setPeekType(oldFriends.getPeekType());
                        newFriends.setNewStory(oldFriends.getNewStory());

                        newFriends.setFire(oldFriends.getFire());
                        newFriends.setFire_extinguish_at(oldFriends.getFire_extinguish_at());
                        newFriends.setLongest_streak(oldFriends.getLongest_streak());
                    }
                    friendsDao.insertOrReplace(newFriends);
                    SpotFriendManager.getInstance().updateFriend(newFriends, "updateFdTbForLocationList");
                }
                // The event is posted once, for any non-empty list, and carries the original
                // responses, including entries skipped for a bad id. An empty list writes nothing
                // and posts nothing.
                if (responses.size() > 0) {
                    DebugLogStub.debug(tag, "updateFdTbForLocationList()---  mqtt LocationList.size = " + responses.size());
                    DebugLogStub.debug(tag, "updateFdTbForLocationList()---  mqtt post LocationListUpdateEvent ");
                    EventBus.getDefault().post(new LocationListUpdateEvent(responses));
                }
            }
        });
    }

    /**
     * 响应加好友请求，或者界面创建好友关系
     */
    public void updateFriendTbForAddNewFriend2(RemarkProtos.MQTTResponse mqttResponse) {
        MyApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // The friend data comes from the request's target person, not from the sender.
                // This handler fills a row for the user on the other side of the request.
                RemarkProtos.Person person = mqttResponse.getRequest().getToPerson();
                int userId = (int) person.getId();
                DebugLogStub.debug(tag, "updateFriendTbForAddNewFriend()---  userid = " + userId);
                String userName = person.getUsername();
                DebugLogStub.debug(tag, "updateFriendTbForAddNewFriend()---  username = " + userName);
                String photoUrl = person.getProfilePhoto();
                DebugLogStub.debug(tag, "updateFriendTbForAddNewFriend()---  profilePhoto = " + photoUrl);
                String nickName = person.getNickname();
                DebugLogStub.debug(tag, "updateFriendTbForAddNewFriend()---  nickname = " + nickName);
                String wenpin = person.getUsernamePinyin();
                DebugLogStub.debug(tag, "updateFriendTbForAddNewFriend()---  usernamePinyin = " + wenpin);
                int privacySettings = (int) person.getPrivacySettings();
                DebugLogStub.debug(tag, "updateFriendTbForAddNewFriend()---  privacySettings = " + privacySettings);
                int relationship = (int) person.getRelationship();
                DebugLogStub.debug(tag, "updateFriendTbForAddNewFriend()---  relationship = " + relationship);
                long unlockedAreasNum = person.getUnlockedAreasNum();
                DebugLogStub.debug(tag, "updateFriendTbForAddNewFriend()---  unlockedAreasNum = " + unlockedAreasNum);
                boolean temporary = person.getTemporary();
                DebugLogStub.debug(tag, "updateFriendTbForAddNewFriend()---  temporary = " + temporary);
                // The mutual friend count is stored here but not in updateFriendTb2. Which handler
                // last wrote a row therefore decides whether this field holds a value.
                int mutualFriendsCount = (int) person.getMutualFriendsCount();
                DebugLogStub.verbose(tag, "updateFriendTbForAddNewFriend()---  mutualFriendsCount = " + mutualFriendsCount);

                // The id check comes after all fields have been read and logged, so the log still
                // shows the values of a rejected message. A rejected message writes nothing and
                // posts nothing.
                if (userId <= 0) {
                    DebugLogStub.debug(tag, "updateFriendTbForAddNewFriend()---" +
                            "  userid = " + userId +
                            "   ***  userid 异常不执行数据库操作");
                    return;
                }

                FriendsDao friendsDao = GreenDaoDBHelper.getInstance().getFriendsDao();
                Friends oldFriends = friendsDao.queryBuilder().where
                        (FriendsDao.Properties.User_id.eq(userId)).unique();

                Friends newFriends = new Friends();
                newFriends.setUser_id(userId);
                newFriends.setNickname(nickName);
                newFriends.setUsername(userName);
                newFriends.setUsername_pinyin(wenpin);
                newFriends.setProfile_photo(photoUrl);
                newFriends.setPrivacy_settings(privacySettings);
                newFriends.setRelationship(relationship);
                newFriends.setTemporary(temporary);
                newFriends.setUnlockedAreasNum(unlockedAreasNum);
                newFriends.setMutual_friends_count(mutualFriendsCount);
                // Unlike updateFriendTb2, this path keeps the stored sort key instead of setting
                // it to now, and it copies peek type, story flag and streak. Guess time is not
                // copied. A friend with no row yet gets one without a sort key or location.
                if (oldFriends != null) {
                    newFriends.setId(oldFriends.getId());
                    newFriends.setTime_for_sort(oldFriends.getTime_for_sort());
                    newFriends.setLocationTime(oldFriends.getLocationTime());
                    newFriends.setLatitude(oldFriends.getLatitude());
                    newFriends.setLongitude(oldFriends.getLongitude());
                    newFriends.setMsg_num(oldFriends.getMsg_num());
                    newFriends.setGuessType(oldFriends.getGuessType());
                    newFriends.setGuess(oldFriends.getGuess());
                    newFriends.setPeekType(oldFriends.getPeekType());
                    newFriends.setNewStory(oldFriends.getNewStory());

                    newFriends.setFire(oldFriends.getFire());
                    newFriends.setFire_extinguish_at(oldFriends.getFire_extinguish_at());
                    newFriends.setLongest_streak(oldFriends.getLongest_streak());

                }
                friendsDao.insertOrReplace(newFriends);
                SpotFriendManager.getInstance().updateFriend(newFriends, "updateFriendTbForAddNewFriend");

                // Posts the same event type as updateFriendTb2, so listeners cannot tell from the
                // event which of the two handlers stored the row.
                EventBus.getDefault().post(new UpdateFriendTbForAddNewFriendEvent(newFriends));
            }
        });
    }

    /**
     * 被好友删除
     */
    public void updateFriendTbForDel2(final int delUserId) {
        // The id is checked on the caller's thread before scheduling, so a bad id never reaches
        // the pool and is logged at once.
        if (delUserId <= 0) {
            DebugLogStub.debug(tag, "updateFriendTbForDel()---" +
                    "  userid = " + delUserId +
                    "   ***  userid 异常不执行数据库操作");
            return;
        }

        MyApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                FriendsDao friendsDao = GreenDaoDBHelper.getInstance().getFriendsDao();
                Friends oldFriends = friendsDao.queryBuilder().where
                        (FriendsDao.Properties.User_id.eq(delUserId)).unique();
                // The delete, the removal from SpotFriendManager and the event all depend on a
                // stored row. A repeated delete for the same id finds nothing and stays silent.
                if (oldFriends != null) {
                    friendsDao.delete(oldFriends);
                    SpotFriendManager.getInstance().removeFriend(oldFriends);

                    EventBus.getDefault().post(new UpdateFriendTbForDelEvent(delUserId));
                }
            }
        });
    }

    /**
     * 创建新会话
     */
    public void updateFriendTbForOnlyChat2(final Chat chat) {
        MyApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                DebugLogStub.debug(tag, "updateFriendTbForOnlyChat(chat)---   ");
                // getChatType reads the chat id and, for a friend's party, an unread count. The
                // branch taken therefore depends on the state at the moment the task runs, not
                // when the method was called.
                int chatType = getChatType(chat);
                if (2 == chatType) {
                    //自己party
                    UserSession.getInstance().setLastChatTime(System.currentTimeMillis());
                    // Own party: no friend row is touched. The session's last chat time is set,
                    // and a placeholder Friends holding only the session user id is posted so
                    // listeners can refresh that entry.
                    Friends newFriend = new Friends();
                    newFriend.setUser_id(UserSession.getInstance().getUserId());
                    EventBus.getDefault().post(new UpdateFriendTbEvent(newFriend));
                } else if (1 == chatType || 4 == chatType || 5 == chatType) {
                    //私聊or群聊才刷新好友列表
                    long userId = chat.getFrom_person().getId();   //好友id
                    // For a friend's party (types 4 and 5), the row to bump belongs to the party
                    // owner, whose id ChatHelp extracts from the chat id. That id replaces the
                    // sender id read just above.
                    if (4 == chatType || 5 == chatType) {
                        userId = ChatHelp.getUserIdFromGroupChatId(chat.getChat_id());
                    }
                    // A zero id is logged and nothing is written. Negative ids are not filtered
                    // here and go on to the lookup.
                    if (userId != 0) {
                        FriendsDao friendsDao = GreenDaoDBHelper.getInstance().getFriendsDao();
                        Friends oldFriend = friendsDao.queryBuilder().where
                                (FriendsDao.Properties.User_id.eq(userId)).unique();
                        if (oldFriend != null) {
                            //item存在 刷新item 和 msg_num
                            try {
                                //更新时间，按时间排序
                                oldFriend.setTime_for_sort(System.currentTimeMillis());
                                // Each incoming chat raises the unread counter by one, and
                                // updateFriendTbForRead2 resets it to 0. Example: a friend with 2
                                // unread goes to 3 and gets the current sort key.
                                oldFriend.setMsg_num(oldFriend.getMsg_num() + 1);
                                DebugLogStub.debug(tag, "updateFriendTbForOnlyChat()---   chat.getMessageType() = " + chat.getMessageType());
                                friendsDao.insertOrReplace(oldFriend);
                                SpotFriendManager.getInstance().updateFriend(oldFriend, "updateFriendTbForOnlyChat");
                                EventBus.getDefault().post(new UpdateFriendTbEvent(oldFriend));
                            } catch (Exception e) {
                                DebugLogStub.debug(tag, "updateFriendTbForOnlyChat()---   Exception");
                            }

                        } else {
                            //item不存在 新建item和msg_num
                            try {
                                DebugLogStub.debug(tag, "updateFriendTbForOnlyChat()---   4444");
                                // A user with no row gets a minimal row holding only the id, the
                                // current sort key and an unread count of 1. This path tells
                                // SpotFriendManager but posts no event.
                                Friends newFriend = new Friends();
                                newFriend.setUser_id((int) userId);
                                newFriend.setTime_for_sort(System.currentTimeMillis());
                                newFriend.setMsg_num(1);
                                friendsDao.insertOrReplace(newFriend);
                                SpotFriendManager.getInstance().updateFriend(newFriend, "updateFriendTbForOnlyChat 5555 ");
                            } catch (Exception e) {
                                DebugLogStub.debug(tag, "updateFriendTbForOnlyChat()---   6666  Exception");
                            }
                        }
                    } else {
                        DebugLogStub.debug(tag, "updateFriendTbForOnlyChat()---" +
                                "  userid = " + userId +
                                "   ***  userid 异常不执行数据库操作");
                    }

                } else if (3 == chatType) {
                    // Friend's party with several unread (type 3): nothing is stored. An empty
                    // Friends with no user id is posted, so listeners get an event that names no
                    // entry. Type 0 matches no branch and does nothing.
                    Friends newFriend = new Friends();
                    EventBus.getDefault().post(new UpdateFriendTbEvent(newFriend));
                }
            }
        });
    }

    /**
     * 炸弹消息
     */
    public void updateFriendTbForBoom2(final int toUserId) {
        // Non-positive ids return silently, without the log line that the other guards write.
        if (toUserId <= 0) {
            return;
        }

        MyApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Any exception from the lookup, the write or the post is caught and dropped
                // without logging. A failure therefore leaves no trace and may skip the event.
                try {
                    FriendsDao friendsDao = GreenDaoDBHelper.getInstance().getFriendsDao();
                    Friends oldFriends = friendsDao.queryBuilder().where
                            (FriendsDao.Properties.User_id.eq(toUserId)).unique();
                    if (oldFriends != null) {
                        //更新时间，按时间排序
                        oldFriends.setTime_for_sort(System.currentTimeMillis());
                        // Same bump as an incoming chat: the sort key goes to now and the unread
                        // count goes up by one. Example: 0 unread becomes 1.
                        oldFriends.setMsg_num(oldFriends.getMsg_num() + 1);
                        DebugLogStub.debug(tag, "updateFriendTbForBoom()---   ");
                        friendsDao.insertOrReplace(oldFriends);
                        SpotFriendManager.getInstance().updateFriend(oldFriends, "updateFriendTbForBoom");
                        EventBus.getDefault().post(new UpdateFriendTbEvent(oldFriends));
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * 接收到戳一下
     */
    public void updateFriendTbForReceivePeek2(final Chat chat) {
        DebugLogStub.debug(tag, "updateFriendTbForReceivePeek(chat)---   ");
        // Null chat, null sender and non-positive sender id are each checked on the caller's
        // thread. Only a chat that passes all three checks is scheduled.
        if (chat == null) {
            DebugLogStub.debug(tag, "updateFriendTbForReceivePeek(chat)---   chat = null");
            return;
        }
        RemarkProtos.Person fromPerson = chat.getFrom_person();
        if (fromPerson == null) {
            DebugLogStub.debug(tag, "updateFriendTbForReceivePeek(chat)---   fromPerson = null");
            return;
        }
        final int userId = (int) fromPerson.getId();

        if (userId <= 0) {
            DebugLogStub.debug(tag, "updateFriendTbForReceivePeek(chat)---" +
                    "  userid = " + userId +
                    "   ***  userid 异常不执行数据库操作");
            return;
        }

        MyApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                int chatType = getChatType(chat);
                // Private chat: the sender's row gets a new sort key and one more unread. The peek
                // code changes only when the message type equals 9.
                if (1 == chatType) {
                    //收到戳一下
                    FriendsDao friendsDao = GreenDaoDBHelper.getInstance().getFriendsDao();
                    Friends oldFriends = friendsDao.queryBuilder().where
                            (FriendsDao.Properties.User_id.eq(userId)).unique();
                    if (oldFriends != null) {
                        //更新时间，按时间排序
                        oldFriends.setTime_for_sort(System.currentTimeMillis());
                        oldFriends.setMsg_num(oldFriends.getMsg_num() + 1);         //更新消息数，表明有未读消息
                        DebugLogStub.debug(tag, "updateFriendTbForReceivePeek()---   chat.getMessageType() = " + chat.getMessageType());
                        // Peek codes combine what was received with what was last sent. The
                        // received part is 1 normal, 3 random, 5 note; the sent part is 2 normal,
                        // 4 random, 6 note. Codes 7 to 15 pair them: 7, 11, 14 = received normal
                        // with sent normal, random, note; 8, 10, 15 = received random; 9, 12, 13 =
                        // received note.
                        if(chat.getMessageType() == 9){
                            oldFriends.setPeekTime(System.currentTimeMillis());

                            RemarkProtos.ExtraContextPB extraContextPB = chat.getExtra_context();
                            // With no extra context, the peek is treated as a normal one. A stored
                            // 2 becomes 7, and every other stored value becomes 1.
                            if (extraContextPB == null) {
                                if (oldFriends.getPeekType() == 2) {
                                    oldFriends.setPeekType(7);
                                    DebugLogStub.debug(tag, "updateFriendTbForReceivePeek()---   old.setPeekType(BOTH_SEND_RECEIVE_PEEK)");
                                } else {
                                    oldFriends.setPeekType(1);
                                    DebugLogStub.debug(tag, "updateFriendTbForReceivePeek()---   old.setPeekType(RECEIVE_NORMAL_PEEK)");
                                }
                            } else {
                                // The wire peek type is narrowed to int and mapped through
                                // PeekTypeLocal. Any value that maps to neither random kind nor
                                // Note falls through to the normal branch.
                                PeekTypeLocal peekTypeValue = PeekTypeLocal.getTypeFromFinalValue((int)extraContextPB.getPeekType());


                                // Random normal and random note both count as a received random
                                // peek, and the stored sent part picks the result: 2 gives 8, 4
                                // gives 10, 6 gives 15, and anything else gives 3. Only 2, 4 and 6
                                // are matched, so a stored combined code such as 11 becomes 3.
                                if (peekTypeValue == PeekTypeLocal.RandomNormal || peekTypeValue == PeekTypeLocal.RandomNote) {
                                    //随机的普通戳一下

                                    if (oldFriends.getPeekType() == 2) {
                                        oldFriends.setPeekType(8);
                                        DebugLogStub.debug(tag, "updateFriendTbForReceivePeek()---   old.setPeekType(SEND_NORMAL_RECEIVE_RANDOM_PEEK)");
                                    } else if (oldFriends.getPeekType() == 4) {
                                        oldFriends.setPeekType(10);
                                        DebugLogStub.debug(tag, "updateFriendTbForReceivePeek()---   old.setPeekType(SEND_RANDOM_RECEIVE_RANDOM_PEEK)");
                                    } else if (oldFriends.getPeekType() == 6) {
                                        oldFriends.setPeekType(15);
                                        DebugLogStub.debug(tag, "updateFriendTbForReceivePeek()---   old.setPeekType(SEND_RANDOM_RECEIVE_RANDOM_PEEK)");
                                    } else {
                                        oldFriends.setPeekType(3);
                                        DebugLogStub.debug(tag, "updateFriendTbForReceivePeek()---   old.setPeekType(RECEIVE_RANDOM_PEEK)");
                                    }
                                } else if (peekTypeValue == PeekTypeLocal.Note) {
                                    // 普通note

                                    if (oldFriends.getPeekType() == 2) {
                                        // Received note. The stored sent part picks the result: 2
                                        // gives 9, 4 gives 12, 6 gives 13, and any other value,
                                        // including a combined code, gives the plain receive code
                                        // 5.
                                        oldFriends.setPeekType(9);
                                        DebugLogStub.debug(tag, "updateFriendTbForReceivePeek()---   old.setPeekType(SEND_NORMAL_RECEIVE_NOTE_PEEK)");
                                    } else if (oldFriends.getPeekType() == 4) {
                                        oldFriends.setPeekType(12);
                                        DebugLogStub.debug(tag, "updateFriendTbForReceivePeek()---   old.setPeekType(SEND_RANDOM_RECEIVE_NOTE_PEEK)");
                                    } else  if (oldFriends.getPeekType() == 6) {
                                        oldFriends.setPeekType(13);
                                        DebugLogStub.debug(tag, "updateFriendTbForReceivePeek()---   old.setPeekType(SEND_RANDOM_RECEIVE_NOTE_PEEK)");
                                    }else {
                                        oldFriends.setPeekType(5);
                                        DebugLogStub.debug(tag, "updateFriendTbForReceivePeek()---   old.setPeekType(RECEIVE_NOTE_PEEK)");
                                    }
                                } else {
                                    //普通戳一下
                                    if (oldFriends.getPeekType() == 2) {
                                        // Received normal, the fallback for any other
                                        // PeekTypeLocal value. A stored 2 gives 7, 4 gives 11, 6
                                        // gives 14, and anything else gives 1. Example: after
                                        // sending a note (6), a normal peek in return gives 14.
                                        oldFriends.setPeekType(7);
                                        DebugLogStub.debug(tag, "updateFriendTbForReceivePeek()---   old.setPeekType(SEND_NORMAL_RECEIVE_NORMAL_PEEK)");
                                    } else if (oldFriends.getPeekType() == 4) {
                                        oldFriends.setPeekType(11);
                                        DebugLogStub.debug(tag, "updateFriendTbForReceivePeek()---   old.setPeekType(SEND_RANDOM_RECEIVE_NORMAL_PEEK)");
                                    } else if (oldFriends.getPeekType() == 6){
                                        oldFriends.setPeekType(14);
                                        DebugLogStub.debug(tag, "updateFriendTbForReceivePeek()---   old.setPeekType(SEND_NOTE_RECEIVE_NORMAL_PEEK)");
                                    }else{
                                        oldFriends.setPeekType(1);
                                        DebugLogStub.debug(tag, "updateFriendTbForReceivePeek()---   old.setPeekType(RECEIVE_NORMAL_PEEK)");
                                    }

                                }
                            }
                        }

                        // The row is written whether or not the peek code changed. A private
                        // message of another type still saves the new sort key and unread count.
                        friendsDao.insertOrReplace(oldFriends);
                        SpotFriendManager.getInstance().updateFriend(oldFriends, "updateFriendTbForReceivePeek");
                        EventBus.getDefault().post(new UpdateFriendTbEvent(oldFriends));

                    }
                } else if (2 == chatType) {
                    //自己party
                    UserSession.getInstance().setLastChatTime(System.currentTimeMillis());
                    // Own party and a friend's party with several unread match
                    // updateFriendTbForOnlyChat2: no row changes, only the session time or a
                    // placeholder event.
                    Friends newFriend = new Friends();
                    newFriend.setUser_id(UserSession.getInstance().getUserId());
                    EventBus.getDefault().post(new UpdateFriendTbEvent(newFriend));

                } else if (3 == chatType) {
                    Friends newFriend = new Friends();
                    EventBus.getDefault().post(new UpdateFriendTbEvent(newFriend));
                } else if (4 == chatType || 5 == chatType) {
                    // Friend's party with zero or one unread: only the owner's sort key moves. The
                    // unread count and peek code stay as they were, unlike the private-chat case.
                    long groupOwnerId = ChatHelp.getUserIdFromGroupChatId(chat.getChat_id());
                    FriendsDao friendsDao = GreenDaoDBHelper.getInstance().getFriendsDao();
                    Friends oldFriend = friendsDao.queryBuilder().where
                            (FriendsDao.Properties.User_id.eq(groupOwnerId)).unique();
                    if (oldFriend != null) {
                        //item存在 刷新item
                        try {
                            //更新时间，按时间排序
                            oldFriend.setTime_for_sort(System.currentTimeMillis());
                            friendsDao.insertOrReplace(oldFriend);
                            SpotFriendManager.getInstance().updateFriend(oldFriend, "updateFriendTbForReceivePeek 4==chatType");
                            EventBus.getDefault().post(new UpdateFriendTbEvent(oldFriend));
                        } catch (Exception e) {
                            DebugLogStub.debug(tag, "updateFriendTbForReceivePeek()---   4==chatType Exception");
                        }

                    }
                }

            }
        });
    }

    /**
     * 发送戳一下
     */
    public void updateFriendTbForSendPeek2(final int userId, final Chat chat) {
        // The id is checked on the caller's thread. chat may be null, and that case is handled
        // later as a private peek with no extra context.
        if (userId <= 0) {
            DebugLogStub.debug(tag, "updateFriendTbForSendPeek()---" +
                    "  userid = " + userId +
                    "   ***  userid 异常不执行数据库操作");
            return;
        }

        MyApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // A null chat is treated as type 1, so a send with no Chat object still updates
                // the peek state.
                int chatType = chat == null ? 1 : getChatType(chat);
                if (1 == chatType) {
                    //发送戳一下

                    RemarkProtos.ExtraContextPB extraContextPB = null;

                    if(chat != null){
                        extraContextPB = chat.getExtra_context();
                    }

                    FriendsDao friendsDao = GreenDaoDBHelper.getInstance().getFriendsDao();
                    Friends oldFriends = friendsDao.queryBuilder().where
                            (FriendsDao.Properties.User_id.eq(userId)).unique();
                    // A missing row ends the task with no write and no event.
                    if (oldFriends != null) {
                        //更新时间，按时间排序
                        oldFriends.setTime_for_sort(System.currentTimeMillis());
                        DebugLogStub.debug(tag, "updateFriendTbForSendPeek()---" +
                                "  old.getNickname() = " +oldFriends.getNickname()+
                                "  ***  old.getPeekType() = "+oldFriends.getPeekType());


                        //把本次发送的类型合并进已有的戳一下状态
                        if(extraContextPB != null){

                            // The same PeekTypeLocal mapping as on receive. A value that is
                            // neither random kind nor Note is handled as a normal send.
                            PeekTypeLocal peekTypeValue = PeekTypeLocal.getTypeFromFinalValue((int)extraContextPB.getPeekType());

                            // A random send keeps the received part and sets the sent part to
                            // random. Received normal (1, 7, 11, 14) gives 11, received random (3,
                            // 8, 10, 15) gives 10, and received note (5, 9, 12, 13) gives 12. Any
                            // other value, such as 0 or a send-only code, gives 4.
                            if (peekTypeValue == PeekTypeLocal.RandomNormal || peekTypeValue == PeekTypeLocal.RandomNote) {
                                //随机的普通戳一下

                                if (oldFriends.getPeekType() == 7) {
                                    oldFriends.setPeekType(11);
                                } else if (oldFriends.getPeekType() == 8) {
                                    oldFriends.setPeekType(10);
                                } else if (oldFriends.getPeekType() == 9) {
                                    oldFriends.setPeekType(12);
                                } else if (oldFriends.getPeekType() == 10) {
                                    oldFriends.setPeekType(10);
                                } else if (oldFriends.getPeekType() == 11) {
                                    oldFriends.setPeekType(11);
                                } else if (oldFriends.getPeekType() == 12) {
                                    oldFriends.setPeekType(12);
                                } else if (oldFriends.getPeekType() == 13) {
                                    oldFriends.setPeekType(12);
                                } else if (oldFriends.getPeekType() == 14) {
                                    oldFriends.setPeekType(11);
                                } else if (oldFriends.getPeekType() == 15) {
                                    oldFriends.setPeekType(10);
                                } else if (oldFriends.getPeekType() == 1) {
                                    oldFriends.setPeekType(11);
                                } else if (oldFriends.getPeekType() == 3) {
                                    oldFriends.setPeekType(10);
                                } else if (oldFriends.getPeekType() == 5) {
                                    oldFriends.setPeekType(12);
                                } else {
                                    //规避None
                                    oldFriends.setPeekType(4);
                                }

                            } else if (peekTypeValue == PeekTypeLocal.Note) {
                                // 普通note

                                if (oldFriends.getPeekType() == 7) {
                                    // A note send keeps the received part and sets the sent part
                                    // to note. Received normal (1, 7, 11, 14) gives 14, received
                                    // random (3, 8, 10, 15) gives 15, and received note (5, 9, 12,
                                    // 13) gives 13. Any other value gives 6.
                                    oldFriends.setPeekType(14);
                                } else if (oldFriends.getPeekType() == 8) {
                                    oldFriends.setPeekType(15);
                                } else if (oldFriends.getPeekType() == 9) {
                                    oldFriends.setPeekType(13);
                                } else if (oldFriends.getPeekType() == 10) {
                                    oldFriends.setPeekType(15);
                                } else if (oldFriends.getPeekType() == 11) {
                                    oldFriends.setPeekType(14);
                                } else if (oldFriends.getPeekType() == 12) {
                                    oldFriends.setPeekType(13);
                                } else if (oldFriends.getPeekType() == 13) {
                                    oldFriends.setPeekType(13);
                                } else if (oldFriends.getPeekType() == 14) {
                                    oldFriends.setPeekType(14);
                                } else if (oldFriends.getPeekType() == 15) {
                                    oldFriends.setPeekType(15);
                                } else if (oldFriends.getPeekType() == 1) {
                                    oldFriends.setPeekType(14);
                                } else if (oldFriends.getPeekType() == 3) {
                                    oldFriends.setPeekType(15);
                                } else if (oldFriends.getPeekType() == 5) {
                                    oldFriends.setPeekType(13);
                                } else {
                                    //规避None
                                    oldFriends.setPeekType(6);
                                }

                            } else {
                                //发送普通戳一下

                                if (oldFriends.getPeekType() == 7) {
                                    // A normal send keeps the received part and sets the sent part
                                    // to normal. Received normal (1, 7, 11, 14) gives 7, received
                                    // random (3, 8, 10, 15) gives 8, and received note (5, 9, 12,
                                    // 13) gives 9. Any other value gives 2.
                                    oldFriends.setPeekType(7);
                                } else if (oldFriends.getPeekType() == 8) {
                                    oldFriends.setPeekType(8);
                                } else if (oldFriends.getPeekType() == 9) {
                                    oldFriends.setPeekType(9);
                                } else if (oldFriends.getPeekType() == 10) {
                                    oldFriends.setPeekType(8);
                                } else if (oldFriends.getPeekType() == 11) {
                                    oldFriends.setPeekType(7);
                                } else if (oldFriends.getPeekType() == 12) {
                                    oldFriends.setPeekType(9);
                                } else if (oldFriends.getPeekType() == 13) {
                                    oldFriends.setPeekType(9);
                                } else if (oldFriends.getPeekType() == 14) {
                                    oldFriends.setPeekType(7);
                                } else if (oldFriends.getPeekType() == 15) {
                                    oldFriends.setPeekType(8);
                                } else if (oldFriends.getPeekType() == 1) {
                                    oldFriends.setPeekType(7);
                                } else if (oldFriends.getPeekType() == 3) {
                                    oldFriends.setPeekType(8);
                                } else if (oldFriends.getPeekType() == 5) {
                                    oldFriends.setPeekType(9);
                                } else {
                                    //规避None
                                    oldFriends.setPeekType(2);
                                }
                            }

                        }else{
                            // With no extra context, only a received normal code (1 or 7) is kept,
                            // giving 7. Every other value gives 2, including received random or
                            // note codes. Example: a stored 3 becomes 2.
                            if (oldFriends.getPeekType() == 7) {
                                oldFriends.setPeekType(7);
                            }else if(oldFriends.getPeekType() == 1){
                                oldFriends.setPeekType(7);
                            }else {
                                oldFriends.setPeekType(2);
                            }
                        }


                        friendsDao.insertOrReplace(oldFriends);
                        SpotFriendManager.getInstance().updateFriend(oldFriends, "updateFriendTbForSendPeek");
                        // The event carries only the id, not the row.
                        // updateFriendTbForFinishSendPeekAnim3 is the method that removes the sent
                        // part again.
                        EventBus.getDefault().post(new UpdateFriendTbForSendPeekEvent(userId));
                    }
                } else if (2 == chatType) {
                    //自己party
                    UserSession.getInstance().setLastChatTime(System.currentTimeMillis());
                    Friends newFriend = new Friends();
                    newFriend.setUser_id(UserSession.getInstance().getUserId());
                    EventBus.getDefault().post(new UpdateFriendTbEvent(newFriend));
                } else if (3 == chatType || 4 == chatType || 5 == chatType) {
                    // For party chat types, the row of the userId argument gets only a new sort
                    // key. Its peek state and unread count are left unchanged.
                    FriendsDao friendsDao = GreenDaoDBHelper.getInstance().getFriendsDao();
                    Friends oldFriends = friendsDao.queryBuilder().where
                            (FriendsDao.Properties.User_id.eq(userId)).unique();
                    if (oldFriends != null) {
                        //更新时间，按时间排序
                        oldFriends.setTime_for_sort(System.currentTimeMillis());
                        friendsDao.insertOrReplace(oldFriends);
                        SpotFriendManager.getInstance().updateFriend(oldFriends, "updateFriendTbForSendPeek");
                        EventBus.getDefault().post(new UpdateFriendTbForSendPeekEvent(userId));
                    }
                }
            }
        });
    }

    /**
     * 结束发送戳一下的动画
     */
    public void updateFriendTbForFinishSendPeekAnim3(final int chatUserId) {
        // The id is checked on the caller's thread before anything is scheduled.
        if (chatUserId <= 0) {
            DebugLogStub.debug(tag, "updateFriendTbForFinishSendPeekAnim()---" +
                    "  userid = " + chatUserId +
                    "   ***  userid 异常不执行数据库操作");
            return;
        }

        MyApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                FriendsDao friendsDao = GreenDaoDBHelper.getInstance().getFriendsDao();
                Friends oldFriends = friendsDao.queryBuilder().where
                        (FriendsDao.Properties.User_id.eq(chatUserId)).unique();
                if (oldFriends != null) {

                    DebugLogStub.debug(tag, "updateFriendTbForFinishSendPeekAnim()---" +
                            "  old.getNickname() = " +oldFriends.getNickname()+
                            "  ***  old.getPeekType() = "+oldFriends.getPeekType());

                    //去掉发送部分，只保留收到的状态
                    if (oldFriends.getPeekType() == 7) {
                        oldFriends.setPeekType(1);
                        DebugLogStub.debug(tag, "updateFriendTbForFinishSendPeekAnim()---" +
                                "  old.setPeekType(RECEIVE_NORMAL_PEEK)");
                    } else if (oldFriends.getPeekType() == 8) {
                        oldFriends.setPeekType(3);
                        DebugLogStub.debug(tag, "updateFriendTbForFinishSendPeekAnim()---" +
                                "  old.setPeekType(RECEIVE_RANDOM_PEEK)");
                    } else if (oldFriends.getPeekType() == 9) {
                        oldFriends.setPeekType(5);
                        DebugLogStub.debug(tag, "updateFriendTbForFinishSendPeekAnim()---" +
                                "  old.setPeekType(RECEIVE_NOTE_PEEK)");
                    } else if (oldFriends.getPeekType() == 10) {
                        oldFriends.setPeekType(3);
                        DebugLogStub.debug(tag, "updateFriendTbForFinishSendPeekAnim()---" +
                                "  old.setPeekType(RECEIVE_RANDOM_PEEK)");
                    } else if (oldFriends.getPeekType() == 11) {
                        oldFriends.setPeekType(1);
                        DebugLogStub.debug(tag, "updateFriendTbForFinishSendPeekAnim()---" +
                                "  old.setPeekType(RECEIVE_NORMAL_PEEK)");
                    } else if (oldFriends.getPeekType() == 12) {
                        oldFriends.setPeekType(5);
                        DebugLogStub.debug(tag, "updateFriendTbForFinishSendPeekAnim()---" +
                                "  old.setPeekType(RECEIVE_NOTE_PEEK)");
                    } else if (oldFriends.getPeekType() == 15) {
                        oldFriends.setPeekType(3);
                        DebugLogStub.debug(tag, "updateFriendTbForFinishSendPeekAnim()---" +
                                "  old.setPeekType(RECEIVE_RANDOM_PEEK)");
                    } else if (oldFriends.getPeekType() == 14) {
                        oldFriends.setPeekType(1);
                        DebugLogStub.debug(tag, "updateFriendTbForFinishSendPeekAnim()---" +
                                "  old.setPeekType(RECEIVE_NORMAL_PEEK)");
                    } else if (oldFriends.getPeekType() == 13) {
                        oldFriends.setPeekType(5);
                        DebugLogStub.debug(tag, "updateFriendTbForFinishSendPeekAnim()---" +
                                "  old.setPeekType(RECEIVE_NOTE_PEEK)");
                    } else if (oldFriends.getPeekType() == 1) {
                        //收到普通戳一下

                        oldFriends.setPeekType(1);
                        DebugLogStub.debug(tag, "updateFriendTbForFinishSendPeekAnim()---" +
                                "  old.setPeekType(RECEIVE_NORMAL_PEEK)");
                    } else if (oldFriends.getPeekType() == 3) {
                        //收到随机戳一下

                        oldFriends.setPeekType(3);
                        DebugLogStub.debug(tag, "updateFriendTbForFinishSendPeekAnim()---" +
                                "  old.setPeekType(RECEIVE_RANDOM_PEEK)");
                    } else if (oldFriends.getPeekType() == 5) {
                        //收到便条戳一下

                        oldFriends.setPeekType(5);
                        DebugLogStub.debug(tag, "updateFriendTbForFinishSendPeekAnim()---" +
                                "  old.setPeekType(RECEIVE_NOTE_PEEK)");
                    } else {
                        // Any code with no received part (0, 2, 4, 6 or an unknown value) resets
                        // to 0 and also clears the peek time. The branches above leave the peek
                        // time unchanged.
                        oldFriends.setPeekType(0);
                        oldFriends.setPeekTime(0);
                        DebugLogStub.debug(tag, "updateFriendTbForFinishSendPeekAnim()---" +
                                "  old.setPeekType(INIT_PEEK)");
                    }
                    // The row is written and mirrored, but no event is posted, so the change
                    // reaches other code only through SpotFriendManager or the table.
                    friendsDao.insertOrReplace(oldFriends);
                    SpotFriendManager.getInstance().updateFriend(oldFriends, "updateFriendTbForFinishSendPeekAnim");
                }
            }
        });
    }

    /**
     * 他人会话
     */
    public void updateFriendTbForChatTime2(final int to_userid) {
        // The id is checked on the caller's thread; a non-positive id is logged and ignored.
        if (to_userid <= 0) {
            DebugLogStub.debug(tag, "updateFriendTbForChatTime()---" +
                    "  to_userid = " + to_userid +
                    "   ***  to_userid 异常不执行数据库操作");
            return;
        }

        MyApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                DebugLogStub.debug(tag, "updateFriendTbForChatTime(chat)---   " +
                        "to_userid ");
                // When the other side is the session user, only the session's last chat time and a
                // placeholder event change. No friend row is read.
                if (to_userid == UserSession.getInstance().getUserId()) {
                    UserSession.getInstance().setLastChatTime(System.currentTimeMillis());

                    Friends newFriend = new Friends();
                    newFriend.setUser_id(UserSession.getInstance().getUserId());
                    EventBus.getDefault().post(new UpdateFriendTbEvent(newFriend));
                    return;
                }
                FriendsDao friendsDao = GreenDaoDBHelper.getInstance().getFriendsDao();
                Friends oldFriends = friendsDao.queryBuilder().where
                        (FriendsDao.Properties.User_id.eq(to_userid)).unique();
                if (oldFriends != null) {
                    //更新时间，按时间排序
                    oldFriends.setTime_for_sort(System.currentTimeMillis());
                    // Only the sort key changes. The unread count stays as it is, unlike the
                    // incoming-chat handlers that add one.
                    friendsDao.insertOrReplace(oldFriends);
                    SpotFriendManager.getInstance().updateFriend(oldFriends, "updateFriendTbForChatTime(int to_userid)");
                    EventBus.getDefault().post(new UpdateFriendTbEvent(oldFriends));
                }
            }
        });
    }

    /**
     * 已阅聊天消息|界面全部已阅
     */
    public void updateFriendTbForRead2(final int to_userid) {
        if (to_userid <= 0) {
            DebugLogStub.debug(tag, "updateFriendTbForRead()---" +
                    "  to_userid = " + to_userid +
                    "   ***  to_userid 异常不执行数据库操作");
            return;
        }

        MyApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                FriendsDao friendsDao = GreenDaoDBHelper.getInstance().getFriendsDao();
                Friends oldFriends = friendsDao.queryBuilder().where
                        (FriendsDao.Properties.User_id.eq(to_userid)).unique();
                // A missing row means there is nothing to clear, so no event is posted. A stored
                // row gets an unread count of 0 whatever it held before.
                if (oldFriends != null) {
                    oldFriends.setMsg_num(0);                                  //消息变已阅
                    friendsDao.insertOrReplace(oldFriends);
                    SpotFriendManager.getInstance().updateFriend(oldFriends, "updateFriendTbForRead");
                    EventBus.getDefault().post(new UpdateFriendTbEvent(oldFriends));
                }
            }
        });
    }


    /**
     * 更新 好友推荐列表
     */
    public void updatePushFriendTb2(final RemarkProtos.MQTTResponse mqttResponse, int type) {
        MyApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // type selects the record kind. 2 stores a recommendation, saved with type 0; 1
                // stores a friend invitation, saved with type 1. Any other value does nothing, and
                // the type is checked only inside the task.
                if (2 == type) {
                    DebugLogStub.debug(tag, "updatePushFriendTb()---  好友推荐");
                    RemarkProtos.Person person = mqttResponse.getRequest().getRequestPerson();
                    long userId = person.getId();
                    String userName = person.getUsername();
                    String photoUrl = person.getProfilePhoto();

                    String sourceAbbr = person.getSource().getSourceAbbr();
                    DebugLogStub.debug(tag, "updatePushFriendTb()---  sourceAbbr = " + sourceAbbr);
                    String contactname = person.getContactname();
                    String wenpin = person.getUsernamePinyin();
                    String nickName = person.getNickname();

                    String message = mqttResponse.getRequest().getMessage();

                    // As in the other handlers, the id check follows the reads and the logging. A
                    // rejected request writes nothing, changes no counter and posts no event.
                    if (userId <= 0) {
                        DebugLogStub.debug(tag, "updatePushFriendTb()---" +
                                "  userid = " + userId +
                                "   ***  userid 异常不执行数据库操作");
                        return;
                    }
                    PushFriendsDao Dao = GreenDaoDBHelper.getInstance().getPushFriendsDao();
                    PushFriends oldFriends = Dao.queryBuilder().where
                            (PushFriendsDao.Properties.User_id.eq(userId)).unique();
                    PushFriends newFriends = new PushFriends();

                    newFriends.setType(0); //type = 0 表示好友推荐
                    newFriends.setUser_id(userId);
                    newFriends.setUsername(userName);
                    newFriends.setProfile_photo(photoUrl);

                    newFriends.setSourceAbbr(sourceAbbr);
                    newFriends.setContactname(contactname);
                    newFriends.setNickname(nickName);
                    newFriends.setUsername_pinyin(wenpin);
                    newFriends.setMessage(message);

                    // The push counter goes up for a new entry and for a repeat of an entry
                    // already marked read by markPushFriendsRead. A repeat that is still unread
                    // leaves it alone. Example: count 3 and a new user gives 4; the same user
                    // again before reading keeps 4; after markPushFriendsRead, a third push gives
                    // 5.
                    int pushcount = UserSession.getInstance().getPushCount();
                    if (oldFriends != null) {
                        newFriends.setId(oldFriends.getId());
                        if (TextUtils.isEmpty(oldFriends.getReservation_a())) {
                            Log.e(tag, "run: ");
                        } else {
                            UserSession.getInstance().setPushCount(pushcount + 1);
                        }

                    } else {
                        UserSession.getInstance().setPushCount(pushcount + 1);
                    }
                    // The rebuilt row never sets reservation_a, so each replace drops the read
                    // marker. The entry counts as unread again for the next push of the same user.
                    Dao.insertOrReplace(newFriends);
                    EventBus.getDefault().post(new UpdatePushFriendTbEvent("ok"));
                    // Recommendations whose source abbreviation equals "12" are also passed to
                    // SharkManager after the table write. A failure there is printed, and the
                    // stored row is kept.
                    if (sourceAbbr.equals("12")) {
                        try {
                            SharkManager.getInstance().addPerson(person);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (1 == type) {
                    DebugLogStub.debug(tag, "updatePushFriendTb()---  加为好友的邀请");

                    RemarkProtos.Person person = mqttResponse.getRequest().getRequestPerson();
                    long userId = person.getId();
                    String userName = person.getUsername();

                    long privacySetting = person.getPrivacySettings();
                    boolean temporary = person.getTemporary();
                    long relationShip = person.getRelationship();
                    String wenpin = person.getUsernamePinyin();
                    String photoUrl = person.getProfilePhoto();
                    long mutualFriendsCount = person.getMutualFriendsCount();
                    long unlockedAreasNum = person.getUnlockedAreasNum();

                    // Only invitations store a request id, a relationship and a mutual friend
                    // count. Recommendations store a contact name and a message text instead.
                    long requestid = mqttResponse.getRequest().getRequestid();
                    String nickName = person.getNickname();
                    String sourceAbbr = person.getSource().getSourceAbbr();
                    DebugLogStub.debug(tag, "updatePushFriendTb()---  sourceAbbr = " + sourceAbbr);


                    if (userId <= 0) {
                        DebugLogStub.debug(tag, "updatePushFriendTb()---" +
                                "  userid = " + userId +
                                "   ***  userid 异常不执行数据库操作");
                        return;
                    }
                    PushFriendsDao Dao = GreenDaoDBHelper.getInstance().getPushFriendsDao();
                    PushFriends oldFriends = Dao.queryBuilder().where
                            (PushFriendsDao.Properties.User_id.eq(userId)).unique();
                    PushFriends newFriends = new PushFriends();

                    newFriends.setType(1); //type = 1 表示加为好友的邀请

                    newFriends.setUser_id(userId);
                    newFriends.setUsername(userName);

                    newFriends.setPrivacy_settings(privacySetting);
                    newFriends.setTemporary(temporary);
                    newFriends.setRelationship(relationShip);
                    newFriends.setUsername_pinyin(wenpin);
                    newFriends.setProfile_photo(photoUrl);
                    newFriends.setMutual_friends_count(mutualFriendsCount);
                    newFriends.setUnlockedAreasNum(unlockedAreasNum);
                    newFriends.setRequestid(requestid);
                    newFriends.setNickname(nickName);
                    newFriends.setSourceAbbr(sourceAbbr);
                    // The same counter rule as for recommendations: an unread repeat does not add,
                    // while a new or already-read entry adds one. The read marker is lost on
                    // replace here too.
                    int pushcount = UserSession.getInstance().getPushCount();
                    if (oldFriends != null) {

                        if (TextUtils.isEmpty(oldFriends.getReservation_a())) {
                            Log.e(tag, "run: ");
                        } else {
                            UserSession.getInstance().setPushCount(pushcount + 1);
                        }

                        newFriends.setId(oldFriends.getId());
                    } else {
                        UserSession.getInstance().setPushCount(pushcount + 1);
                    }
                    Dao.insertOrReplace(newFriends);
                    // The tips trigger is created after the row is written and before the event is
                    // posted, on every stored invitation, including repeats.
                    TipsManager.getInstance().insertUserInfoTrigger(userId, userName, sourceAbbr);
                    EventBus.getDefault().post(new UpdatePushFriendTbEvent("ok"));
                }
            }
        });
    }

    /**
     * 把所有推荐好友标记为已读
     */
    public void markPushFriendsRead() {
        // Runs on the caller's thread, unlike the rest of the class. It loads every row and
        // updates each one with a non-empty reservation_a, which the push counter treats as read.
        // An empty table does nothing, and no event is posted.
        PushFriendsDao Dao = GreenDaoDBHelper.getInstance().getPushFriendsDao();
        List<PushFriends> oldFriendss = Dao.queryBuilder().list();
        for (PushFriends friends : oldFriendss) {
            friends.setReservation_a("I'm read");
            Dao.update(friends);
        }
    }

    /**
     * 删除推荐好友
     */
    public void updatePushFriendTbForDel2(final long id) {
        // The argument is matched against User_id, not the primary key. A non-positive value is
        // logged and ignored on the caller's thread.
        if (id <= 0) {
            DebugLogStub.debug(tag, "updatePushFriendTbForDel()---" +
                    "  userid = " + id +
                    "   ***  userid 异常不执行数据库操作");
            return;
        }

        MyApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                PushFriendsDao Dao = GreenDaoDBHelper.getInstance().getPushFriendsDao();
                PushFriends oldFriends = Dao.queryBuilder().where
                        (PushFriendsDao.Properties.User_id.eq(id)).unique();
                if (oldFriends != null) {
                    Dao.delete(oldFriends);
                    // The event id is narrowed to int with a cast. The event is posted only when a
                    // row was actually deleted.
                    EventBus.getDefault().post(new ToBeFriendEvent((int) id));
                }
            }
        });
    }

    /**
     * 编辑好友,更改信息
     */
    public void updateFriendTbForEdit2(final RemarkProtos.MQTTResponse mqttResponse) {
        MyApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // The person comes from the response's top-level person field, not from a message
                // or request, unlike the other MQTT handlers here.
                RemarkProtos.Person person = mqttResponse.getPerson();
                int userId = (int) person.getId();
                DebugLogStub.verbose(tag, "updateFriendTbForEdit()---  userid = " + userId);
                String userName = person.getUsername();
                DebugLogStub.verbose(tag, "updateFriendTbForEdit()---  username = " + userName);
                String photoUrl = person.getProfilePhoto();
                DebugLogStub.verbose(tag, "updateFriendTbForEdit()---  profilePhoto = " + photoUrl);
                String nickName = person.getNickname();
                DebugLogStub.verbose(tag, "updateFriendTbForEdit()---  nickname = " + nickName);
                String wenpin = person.getUsernamePinyin();
                DebugLogStub.verbose(tag, "updateFriendTbForEdit()---  usernamePinyin = " + wenpin);
                int privacySettings = (int) person.getPrivacySettings();
                DebugLogStub.verbose(tag, "updateFriendTbForEdit()---  privacySettings = " + privacySettings);
                int mutualFriendsCount = (int) person.getMutualFriendsCount();
                DebugLogStub.verbose(tag, "updateFriendTbForEdit()---  mutualFriendsCount = " + mutualFriendsCount);
                long unlockedAreasNum = person.getUnlockedAreasNum();
                DebugLogStub.verbose(tag, "updateFriendTbForEdit()---  unlockedAreasNum = " + unlockedAreasNum);

                boolean temporary = person.getTemporary();
                DebugLogStub.verbose(tag, "updateFriendTbForEdit()---  temporary = " + temporary);

                if (userId <= 0) {
                    DebugLogStub.debug(tag, "updateFriendTbForEdit()---" +
                            "  userid = " + userId +
                            "   ***  userid 异常不执行数据库操作");
                    return;
                }

                FriendsDao friendsDao = GreenDaoDBHelper.getInstance().getFriendsDao();
                Friends oldFriends = friendsDao.queryBuilder().where
                        (FriendsDao.Properties.User_id.eq(userId)).unique();
                Friends newFriends = new Friends();
                newFriends.setUser_id(userId);
                newFriends.setNickname(nickName);
                newFriends.setUsername(userName);
                newFriends.setUsername_pinyin(wenpin);
                newFriends.setProfile_photo(photoUrl);
                newFriends.setPrivacy_settings(privacySettings);
                newFriends.setTemporary(temporary);
                newFriends.setUnlockedAreasNum(unlockedAreasNum);
                newFriends.setMutual_friends_count(mutualFriendsCount);
                // Relationship is copied from the stored row, never from the message, so an edit
                // cannot change it. A user with no row gets one without a relationship, sort key
                // or location.
                if (oldFriends != null) {
                    newFriends.setId(oldFriends.getId());
                    newFriends.setRelationship(oldFriends.getRelationship());

                    newFriends.setTime_for_sort(oldFriends.getTime_for_sort());
                    newFriends.setLocationTime(oldFriends.getLocationTime());
                    newFriends.setLatitude(oldFriends.getLatitude());
                    newFriends.setLongitude(oldFriends.getLongitude());
                    newFriends.setMsg_num(oldFriends.getMsg_num());
                    newFriends.setGuessType(oldFriends.getGuessType());
                    newFriends.setGuess(oldFriends.getGuess());
                    newFriends.setGuessTime(oldFriends.getGuessTime());
                    newFriends.setPeekType(oldFriends.getPeekType());
                    newFriends.setNewStory(oldFriends.getNewStory());

                    newFriends.setFire(oldFriends.getFire());
                    newFriends.setFire_extinguish_at(oldFriends.getFire_extinguish_at());
                    newFriends.setLongest_streak(oldFriends.getLongest_streak());

                }
                friendsDao.insertOrReplace(newFriends);
                SpotFriendManager.getInstance().updateFriend(newFriends, "updateFriendTbForEdit");

                EventBus.getDefault().post(new UpdateFriendTbForEditEvent(newFriends));
            }
        });
    }

    /**
     * 好友del掉了之前的猜
     */
    public void updateFriendTbForDelGuess2(final RemarkProtos.MQTTResponse mqttResponse) {
        MyApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // The sender is the friend whose guess is cleared. The id is checked only after it
                // has been logged.
                long from_userid = mqttResponse.getMessage().getFromPerson().getId();
                DebugLogStub.debug(tag, "updateFriendTbForDelGuess()---  mqtt " +
                        " from_userid = " + from_userid);
                if (from_userid <= 0) {
                    DebugLogStub.debug(tag, "updateFriendTbForDelGuess()---" +
                            "  from_userid = " + from_userid +
                            "   ***  from_userid 异常不执行数据库操作");
                    return;
                }

                FriendsDao friendsDao = GreenDaoDBHelper.getInstance().getFriendsDao();
                Friends oldFriends = friendsDao.queryBuilder().where
                        (FriendsDao.Properties.User_id.eq((int) from_userid)).unique();

                // The guess fields are cleared to empty text, type 0 and time 0. Everything else
                // comes from the stored row in the block below.
                Friends newFriends = new Friends();
                newFriends.setGuess("");
                newFriends.setGuessType(0);
                newFriends.setGuessTime(0);
                // Only the copied fields survive. Unread count, relationship, privacy settings,
                // mutual friend count, unlocked areas and orientation are not set on the
                // replacement row.
                if (oldFriends != null) {
                    DebugLogStub.debug(tag, "updateFriendTbForDelGuess()---   mqtt old != null");
                    newFriends.setId(oldFriends.getId());
                    newFriends.setNickname(oldFriends.getNickname());
                    newFriends.setProfile_photo(oldFriends.getProfile_photo());
                    newFriends.setUser_id((int) from_userid);
                    newFriends.setTime_for_sort(oldFriends.getTime_for_sort());
                    newFriends.setUsername(oldFriends.getUsername());
                    newFriends.setUsername_pinyin(oldFriends.getUsername_pinyin());
                    newFriends.setTemporary(oldFriends.getTemporary());
                    newFriends.setLatitude(oldFriends.getLatitude());
                    newFriends.setLongitude(oldFriends.getLongitude());
                    newFriends.setLocationTime(oldFriends.getLocationTime());
                    newFriends.setPeekType(oldFriends.getPeekType());
                    newFriends.setNewStory(oldFriends.getNewStory());

                    newFriends.setFire(oldFriends.getFire());
                    newFriends.setFire_extinguish_at(oldFriends.getFire_extinguish_at());
                    newFriends.setLongest_streak(oldFriends.getLongest_streak());

                } else {
                    // With no stored row there is nothing to clear, so the task ends without a
                    // write or an event.
                    DebugLogStub.debug(tag, "updateFriendTbForDelGuess()---  mqtt  old = null");
                    return;
                }
                friendsDao.insertOrReplace(newFriends);
                SpotFriendManager.getInstance().updateFriend(newFriends, "updateFriendTbForDelGuess");

                EventBus.getDefault().post(new SomeOneGuessEvent((int) from_userid));
            }
        });
    }

    /**
     * 更新猜的列表
     */
    public void updateFriendTbForGuess2(final RemarkProtos.MQTTResponse mqttResponse) {
        DebugLogStub.debug(tag, "updateFriendTbForGuess()---   come in ");
        // The response is converted to a Chat on the caller's thread so that getChatType can
        // classify it. A null result ends the call before scheduling.
        final Chat chat = ChatHelp.getChatFromMqttResponse(mqttResponse);
        if (chat == null) {
            DebugLogStub.debug(tag, "updateFriendTbForGuess()---   come in 1111 ");
            return;
        }
        MyApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                int chatType = getChatType(chat);
                // Private chats (type 1) and unclassified ones (type 0) are ignored. Only
                // party-type chats reach the guess handling.
                if (2 == chatType || 3 == chatType || 4 == chatType || 5 == chatType) {
                    DebugLogStub.debug(tag, "updateFriendTbForGuess()---   2==chatType || 4==chatType || 5==chatType");
                    RemarkProtos.Person top = mqttResponse.getMessage().getToPerson();
                    long to_userid = top.getId();
                    DebugLogStub.debug(tag, "updateFriendTbForGuess()---   mqtt to_userid = " + to_userid);
                    String to_photo_url = top.getProfilePhoto();
                    String to_nickname = top.getNickname();

                    RemarkProtos.Person person = mqttResponse.getMessage().getFromPerson();
                    long from_userid = person.getId();
                    DebugLogStub.debug(tag, "updateFriendTbForGuess()---  mqtt  from_userid = " + from_userid);
                    String photo_url = person.getProfilePhoto();
                    String nickname = person.getNickname();
                    long guess_time = mqttResponse.getMessage().getTime();
                    DebugLogStub.debug(tag, "updateFriendTbForGuess()---  mqtt  time = " + guess_time);
                    String messageid = mqttResponse.getMessage().getMessageId();
                    DebugLogStub.debug(tag, "updateFriendTbForGuess()---  mqtt  messageid = " + messageid);
                    String guess_msg = mqttResponse.getMessage().getMessage();

                    String chatId = mqttResponse.getMessage().getChatId();
                    DebugLogStub.debug(tag, "updateFriendTbForGuess()---  chat_id = " + chatId);

                    int guess_type = 0;
                    // guess_type 1 marks a guess whose chat id contains "channel" and the sender's
                    // id digits. Example: chat id channel_123 from user 123 gives 1, and from user
                    // 456 it stays 0.
                    if (chatId.contains("channel") && chatId.contains(from_userid + "")) {
                        guess_type = 1;
                        DebugLogStub.debug(tag, "updateFriendTbForGuess()---  chat_id contains from_userid");
                    }
                    DebugLogStub.debug(tag, "updateFriendTbForGuess()---  mqtt " +
                            "\nguess_msg = " + guess_msg +
                            "  ***  guess_type = " + guess_type);
                    // A guess of type 0 aimed at the session user goes to UserSession and the
                    // guess history, not to that user's friend row. A type 1 guess always takes
                    // the friend-row branch.
                    if (1 != guess_type &&
                            (int) to_userid == UserSession.getInstance().getUserId()) {
                        //如果被猜的是本人

                        DebugLogStub.debug(tag, "updateFriendTbForGuess()---  如果被猜的是本人");

                        // The session holds only the most recent guess about the session user.
                        // Each one replaces the message, type, time and message id stored before
                        // it.
                        UserSession.getInstance().setGuessMessage(guess_msg);
                        UserSession.getInstance().setGuessType(guess_type);
                        UserSession.getInstance().setGuessTime(guess_time);
                        UserSession.getInstance().setGuessMessageId(messageid);

                        EventBus.getDefault().post(new SomeOneGuessEvent(UserSession.getInstance().getUserId()));

                        FriendsDao friendsDao = GreenDaoDBHelper.getInstance().getFriendsDao();
                        Friends oldFriends = friendsDao.queryBuilder().where
                                (FriendsDao.Properties.User_id.eq((int) from_userid)).unique();
                        if (oldFriends != null) {
                            friendsDao.insertOrReplace(oldFriends);
                            DebugLogStub.debug(tag, "updateFriendTbForGuess()---  如果被猜的是本人 UpdateFriendTbEvent");
                        }

                        Friends newFriend = new Friends();
                        newFriend.setUser_id(UserSession.getInstance().getUserId());
                        UserSession.getInstance().setLastChatTime(System.currentTimeMillis());
                        EventBus.getDefault().post(new UpdateFriendTbEvent(newFriend));

                        PartyReport.reportSelfReceiveGuess();

                        // updateMyGuessTb2 schedules its own task, so the history entry is written
                        // after this task has finished. A message id already in the history is
                        // skipped there.
                        updateMyGuessTb2(mqttResponse);
                    } else {
                        FriendsDao friendsDao = GreenDaoDBHelper.getInstance().getFriendsDao();
                        Friends oldFriends = null;

                        Friends newFriends = new Friends();
                        // Type 1 guess: the sender's own row is updated, using the sender's
                        // nickname and photo. The id is checked first, and a bad id ends the task.
                        if (guess_type == 1) {

                            if (from_userid <= 0) {
                                DebugLogStub.debug(tag, "updateFriendTbForGuess()---  from_userid = " + from_userid +
                                        "   ***  from_userid 异常不执行数据库操作");
                                return;
                            }

                            oldFriends = friendsDao.queryBuilder().where
                                    (FriendsDao.Properties.User_id.eq((int) from_userid)).unique();
                            newFriends.setNickname(nickname);
                            newFriends.setProfile_photo(photo_url);

                            PartyReport.reportFriendUpdateSelf();
                        } else {
                            //我作为第三者，收到其他两个主角互相猜干嘛了

                            DebugLogStub.debug(tag, "updateFriendTbForGuess()---   from_personId = " + from_userid);

                            // Other guesses: the friend whose row changes is derived from the chat
                            // id, not from the sender or the target.
                            int userid = 0;
                            //群聊

                            if (chatId.contains("channel")) {
                                // Example: channel_123 gives 123. For session user 45, chat id
                                // 45_67 loses 45 and then the underscore, giving 67. An empty
                                // remainder gives 0 and skips the lookup. A non-numeric remainder
                                // makes Integer.parseInt throw, which ends the task.
                                String temp = chatId.replace("channel_", "");
                                userid = AppUtils.isEmptyString(temp) ? 0 : Integer.parseInt(temp);
                                DebugLogStub.debug(tag, "updateFriendTbForGuess()---   channel 开头表示，我作为第三者，收到其他两个主角的猜干嘛 ");
                            } else {
                                String temp = chatId.replace(UserSession.getInstance().getUserId() + "", "");
                                String userIdTemp = temp.replace("_", "");
                                userid = AppUtils.isEmptyString(userIdTemp) ? 0 : Integer.parseInt(userIdTemp);
                                DebugLogStub.debug(tag, "updateFriendTbForGuess()---   有我参与的猜干嘛 ");
                            }
                            DebugLogStub.debug(tag, "updateFriendTbForGuess()---   userid = " + userid);

                            if (userid > 0) {
                                oldFriends = friendsDao.queryBuilder().where
                                        (FriendsDao.Properties.User_id.eq(userid)).unique();
                            }
                            // Here the nickname and photo come from the guess target, not the
                            // sender. The next two calls overwrite the guess fields on that row.
                            newFriends.setNickname(to_nickname);
                            newFriends.setProfile_photo(to_photo_url);

                            PartyReport.reportFriendReceiveGuess();
                        }
                        newFriends.setGuess(guess_msg);
                        newFriends.setGuessType(guess_type);
                        newFriends.setGuessTime(guess_time);
                        // With several unread party messages (type 3), the stored sort key is
                        // kept. Other party types set it to now. When no row was found, nothing is
                        // written, so an unset sort key never reaches the table.
                        if (3 == chatType) {
                            if (oldFriends != null) {
                                newFriends.setTime_for_sort(oldFriends.getTime_for_sort());
                            }
                        } else {
                            //更新时间，按时间排序
                            newFriends.setTime_for_sort(System.currentTimeMillis());
                        }

                        // A row is written only when the lookup found one. Relationship, privacy
                        // settings, mutual friend count and unlocked areas are not carried into
                        // the replacement row.
                        if (oldFriends != null) {
                            DebugLogStub.debug(tag, "updateFriendTbForGuess()---  mqtt  old != null");
                            newFriends.setId(oldFriends.getId());
                            newFriends.setUser_id(oldFriends.getUser_id());
                            newFriends.setUsername(oldFriends.getUsername());
                            newFriends.setUsername_pinyin(oldFriends.getUsername_pinyin());
                            newFriends.setTemporary(oldFriends.getTemporary());
                            newFriends.setLatitude(oldFriends.getLatitude());
                            newFriends.setLongitude(oldFriends.getLongitude());
                            newFriends.setLocationTime(oldFriends.getLocationTime());
                            newFriends.setPeekType(oldFriends.getPeekType());
                            newFriends.setNewStory(oldFriends.getNewStory());

                            DebugLogStub.debug(tag, "updateFriendTbForGuess()---   old.getNickname() = " + oldFriends.getNickname());
                            DebugLogStub.debug(tag, "updateFriendTbForGuess()---   old.getMsg_num() = " + oldFriends.getMsg_num());
                            // Each guess counts as one more unread item on the friend's row.
                            // Example: 2 unread becomes 3.
                            newFriends.setMsg_num(oldFriends.getMsg_num() + 1);


                            newFriends.setFire(oldFriends.getFire());
                            newFriends.setFire_extinguish_at(oldFriends.getFire_extinguish_at());
                            newFriends.setLongest_streak(oldFriends.getLongest_streak());

                            friendsDao.insertOrReplace(newFriends);

                            DebugLogStub.debug(tag, "updateFriendTbForGuess()---  SpotFriendManager.getInstance().updateFriend");
                            SpotFriendManager.getInstance().updateFriend(newFriends, "updateFriendTbForGuess");

                            // SomeOneGuessEvent names the row's user id. UpdateFriendTbEvent
                            // carries the whole new row for list refresh.
                            EventBus.getDefault().post(new SomeOneGuessEvent(oldFriends.getUser_id()));
                            EventBus.getDefault().post(new UpdateFriendTbEvent(newFriends));
                        } else {
                            DebugLogStub.debug(tag, "updateFriendTbForGuess()---  mqtt  old = null");
                        }
                    }


                }
            }
        });
    }

    /**
     * 标记自己发的猜信息
     */
    public void updateFriendTbForSendGuess2(final int to_user_id, final RemarkProtos.MQTTRequest mqttRequest,
                                            final RemarkProtos.MQTTResponse mqttResponse) {
        MyApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                DebugLogStub.debug(tag, "updateFriendTbForSendGuess()---  ");
                // Without the request there is no message id, text or time, so the task ends
                // without any write.
                if (mqttRequest == null) {
                    DebugLogStub.debug(tag, "updateFriendTbForSendGuess()---  request = " + mqttRequest);
                    return;
                }
                String messageid = mqttRequest.getMessage().getMessageId();
                String guess_msg = mqttRequest.getMessage().getMessage();
                long guess_time = 0;

                String timeStr = mqttRequest.getMessage().getTime();
                DebugLogStub.debug(tag, "updateFriendTbForSendGuess()---  mqtt  timeStr = " + timeStr);
                // The time arrives as a string on the request. An empty string leaves 0, and a
                // non-numeric one makes Long.parseLong throw, which ends the task.
                if (!AppUtils.isEmptyString(timeStr)) {
                    guess_time = Long.parseLong(timeStr);
                    DebugLogStub.debug(tag, "updateFriendTbForSendGuess()---  mqtt time = " + guess_time);
                }

                //被猜是本人
                if (to_user_id == UserSession.getInstance().getUserId()) {
                    // A guess posted about the session user is stored in UserSession with type 1.
                    // It is saved to the history through saveMyGuess, a separate task, with the
                    // session's guess nickname as author.
                    DebugLogStub.debug(tag, "updateFriendTbForSendGuess()---  mqtt 自己官方回复 msg = " + guess_msg);
                    UserSession.getInstance().setGuessMessage(guess_msg);
                    UserSession.getInstance().setGuessType(1);
                    UserSession.getInstance().setGuessTime(guess_time);
                    UserSession.getInstance().setGuessMessageId(messageid);

                    //写入本地
                    saveMyGuess(messageid, UserSession.getInstance().getGuessNickname(),
                            guess_time, guess_msg, 1);
                    EventBus.getDefault().post(new MeGuessEvent(to_user_id, "ok"));

                    UserSession.getInstance().setLastChatTime(System.currentTimeMillis());
                    Friends newFriend = new Friends();
                    newFriend.setUser_id(UserSession.getInstance().getUserId());
                    EventBus.getDefault().post(new UpdateFriendTbEvent(newFriend));
                } else {
                    DebugLogStub.debug(tag, "updateFriendTbForSendGuess()---  mqtt 猜别人干嘛 msg = " + guess_msg);

                    // The id check runs only on this branch, after the session-user comparison. A
                    // session user id of zero or below would therefore still take the branch
                    // above.
                    if (to_user_id <= 0) {
                        DebugLogStub.debug(tag, "updateFriendTbForSendGuess()---  id = " + to_user_id +
                                "   ***  userid 异常不执行数据库操作");
                        return;
                    }

                    FriendsDao friendsDao = GreenDaoDBHelper.getInstance().getFriendsDao();
                    Friends oldfriends = friendsDao.queryBuilder().where
                            (FriendsDao.Properties.User_id.eq(to_user_id)).unique();
                    if (oldfriends != null) {
                        DebugLogStub.debug(tag, "updateFriendTbForSendGuess()---  mqtt old != null");
                        // The row is rebuilt from the stored one with the new guess text and time
                        // and guess type 0. Unread count is not copied, so it is not incremented
                        // here.
                        Friends newFriends = new Friends();
                        //只做本地更改，更新item

                        newFriends.setId(oldfriends.getId());
                        newFriends.setNickname(oldfriends.getNickname());

                        newFriends.setProfile_photo(oldfriends.profile_photo);
                        newFriends.setGuess(guess_msg);         //更新猜
                        newFriends.setGuessType(0);
                        newFriends.setGuessTime(guess_time);

                        newFriends.setUser_id(to_user_id);
                        if (to_user_id != UserSession.getInstance().getUserId()) {
                            DebugLogStub.debug(tag, "updateFriendTbForSendGuess()---  " +
                                    "这时是猜别人干嘛，需要根据互动时间，更新好友列表排序 ");
                            // Guessing about another user counts as an interaction, so the friend
                            // gets the current sort key.
                            newFriends.setTime_for_sort(System.currentTimeMillis());
                        } else {
                            newFriends.setTime_for_sort(oldfriends.getTime_for_sort());
                        }

                        newFriends.setUsername(oldfriends.getUsername());
                        newFriends.setUsername_pinyin(oldfriends.getUsername_pinyin());
                        newFriends.setTemporary(oldfriends.getTemporary());
                        newFriends.setLatitude(oldfriends.getLatitude());
                        newFriends.setLongitude(oldfriends.getLongitude());
                        newFriends.setLocationTime(oldfriends.getLocationTime());
                        newFriends.setPeekType(oldfriends.getPeekType());
                        newFriends.setNewStory(oldfriends.getNewStory());

                        newFriends.setFire(oldfriends.getFire());
                        newFriends.setFire_extinguish_at(oldfriends.getFire_extinguish_at());
                        newFriends.setLongest_streak(oldfriends.getLongest_streak());

                        // Streak values from the response's target person replace the copied ones
                        // only when fire and extinguish time are both nonzero. Otherwise the
                        // stored streak stays. Example: fire 5 with extinguish time 9000
                        // overwrites; fire 0 keeps the old values.
                        if (mqttResponse != null) {
                            RemarkProtos.MessagePB messagePB = mqttResponse.getMessage();
                            if (messagePB != null) {
                                RemarkProtos.Person person = messagePB.getToPerson();
                                if (person != null) {
                                    long userId = person.getId();
                                    RemarkProtos.StreakPB streakPB = person.getStreak();
                                    if (streakPB != null) {
                                        long fire = streakPB.getFire();
                                        long fire_extinguishAt = streakPB.getFireExtinguishAt();
                                        long longest_streak = person.getLongestStreak();
                                        DebugLogStub.debug(tag, "updateFriendTbForSendGuess()---  " +
                                                " userId = " + userId +
                                                "  **  fire = " + fire +
                                                "  ***  fire_extinguish_at = " + fire_extinguishAt +
                                                "  **  longest_streak = " + longest_streak);
                                        if (fire != 0 && fire_extinguishAt != 0) {
                                            newFriends.setFire(fire);
                                            newFriends.setFire_extinguish_at(fire_extinguishAt);
                                            newFriends.setLongest_streak(longest_streak);
                                        }
                                    } else {
                                        DebugLogStub.debug(tag, "updateFriendTbForSendGuess()---  " +
                                                " streak = null");
                                    }
                                } else {
                                    DebugLogStub.debug(tag, "updateFriendTbForSendGuess()---  " +
                                            " message.getToPerson = null");
                                }
                            } else {
                                DebugLogStub.debug(tag, "updateFriendTbForSendGuess()---  " +
                                        " response.getMessage = null");
                            }
                        }


                        // The write, the mirror and both events happen only when the friend was
                        // already stored. Guessing about an unknown id logs and does nothing else.
                        friendsDao.insertOrReplace(newFriends);
                        SpotFriendManager.getInstance().updateFriend(newFriends, "updateFriendTbForSendGuess");

                        EventBus.getDefault().post(new MeGuessEvent(to_user_id, "ok"));
                        EventBus.getDefault().post(new UpdateFriendTbEvent(newFriends));
                    } else {
                        DebugLogStub.debug(tag, "updateFriendTbForSendGuess()---  old = null");
                    }
                }
            }
        });
    }

    /**
     * story有更新
     */
    public void updateFriendTbForStory2(final int userId) {
        // The id is checked on the caller's thread before scheduling.
        if (userId <= 0) {
            DebugLogStub.debug(tag, "updateFriendTbForStory()---" +
                    "  userId = " + userId +
                    "   ***  userId 异常不执行数据库操作");
            return;
        }


        MyApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                FriendsDao friendsDao = GreenDaoDBHelper.getInstance().getFriendsDao();
                Friends oldFriends = friendsDao.queryBuilder().where
                        (FriendsDao.Properties.User_id.eq(userId)).unique();
                if (oldFriends != null) {
                    // A new story gives the friend the current sort key and sets the flag.
                    // updateFriendTbForStoryWatchDone2 is what clears it again.
                    oldFriends.setTime_for_sort(System.currentTimeMillis());
                    oldFriends.setNewStory(true);
                    friendsDao.insertOrReplace(oldFriends);
                    SpotFriendManager.getInstance().updateFriend(oldFriends, "updateFriendTbForStory");
                    EventBus.getDefault().post(new UpdateFriendTbEvent(oldFriends));
                }
            }
        });
    }


    /**
     * 把朋友的story,标记已读
     */
    public void updateFriendTbForStoryWatchDone2(final int userId) {
        if (userId <= 0) {
            DebugLogStub.debug(tag, "updateFriendTbForStoryWatchDone()---" +
                    "  userId = " + userId +
                    "   ***  userId 异常不执行数据库操作");
            return;
        }

        MyApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                FriendsDao friendsDao = GreenDaoDBHelper.getInstance().getFriendsDao();
                Friends oldFriends = friendsDao.queryBuilder().where
                        (FriendsDao.Properties.User_id.eq(userId)).unique();
                if (oldFriends != null) {
                    // Clears the flag without touching the sort key, and posts no event, so the
                    // change shows only through SpotFriendManager or the table.
                    oldFriends.setNewStory(false);
                    friendsDao.insertOrReplace(oldFriends);
                    SpotFriendManager.getInstance().updateFriend(oldFriends, "updateFriendTbForStoryWatchDone");
                }
            }
        });
    }

    /**
     * Adds a guess received about the session user to the guess history, keyed by message id. The
     * author is the sender's nickname and the guess type is always 0.
     */
    public void updateMyGuessTb2(final RemarkProtos.MQTTResponse mqttResponse) {
        MyApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                RemarkProtos.Person person = mqttResponse.getMessage().getFromPerson();
                long from_userid = person.getId();
                DebugLogStub.debug(tag, "updateMyGuessTb()---  111  " +
                        "mqtt " +
                        " from_userid = " + from_userid);

                String nickname = person.getNickname();
                DebugLogStub.debug(tag, "updateMyGuessTb()---  111  " +
                        "mqtt " +
                        " from_nickname = " + nickname);

                String guess_msg = mqttResponse.getMessage().getMessage();
                long guess_time = mqttResponse.getMessage().getTime();

                String messageid = mqttResponse.getMessage().getMessageId();
                MyGuessDao myGuessDao = GreenDaoDBHelper.getInstance().getMyGuessDao();
                MyGuess oldMyGuess = myGuessDao.queryBuilder().where
                        (MyGuessDao.Properties.Messageid.eq(messageid)).unique();
                // A message id that is already stored is skipped, so a repeated delivery adds no
                // second entry and posts no event.
                if (oldMyGuess == null) {
                    //未存在 新建item
                    MyGuess newMyGuess = new MyGuess();
                    newMyGuess.setWhoGuess(nickname);
                    newMyGuess.setGuessTime(guess_time);
                    newMyGuess.setGuessType(0);
                    newMyGuess.setMessageid(messageid);
                    newMyGuess.setMsg(guess_msg);
                    myGuessDao.insertOrReplaceInTx(newMyGuess);                            //数据库插入 猜列表历史记录
                    DebugLogStub.debug(tag, "updateMyGuessTb()---  111  mqtt " +
                            " dao.insertOrReplace");
                    EventBus.getDefault().post(new UpdateMyGuessEvent(1));
                }
            }
        });
    }


    /**
     * 存储猜的消息
     */
    public void saveMyGuess(final String messageid, final String guess_nick_name, final long guess_time,
                            final String guess_msg, final int guess_type) {
        // Same dedupe by message id as updateMyGuessTb2, but the author name and guess type come
        // from the caller. It runs as its own task, so the caller returns before the row exists.
        MyApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                MyGuessDao myGuessDao = GreenDaoDBHelper.getInstance().getMyGuessDao();
                MyGuess oldMyGuess = myGuessDao.queryBuilder().where
                        (MyGuessDao.Properties.Messageid.eq(messageid)).unique();
                if (oldMyGuess == null) {
                    //未存在 新建item
                    MyGuess newMyGuess = new MyGuess();
                    newMyGuess.setWhoGuess(guess_nick_name);
                    newMyGuess.setGuessTime(guess_time);
                    newMyGuess.setGuessType(guess_type);
                    newMyGuess.setMessageid(messageid);
                    newMyGuess.setMsg(guess_msg);
                    myGuessDao.insertOrReplaceInTx(newMyGuess);                            //数据库插入
                    DebugLogStub.debug(tag, "updateMyGuessTb()---  2222  mqtt " +
                            " dao.insertOrReplace");
                    EventBus.getDefault().post(new UpdateMyGuessEvent(1));
                }
            }
        });
    }

    /**
     * 更新好友的streak列表
     */
    public void updateFriendsTbForStreak2(final int type, final int friendUserId, final long fire,
                                          final long fire_extinguish_at,final long longest_streak) {
        // All three values must be positive; otherwise nothing is scheduled. longest_streak is not
        // checked and is stored as given, even when zero.
        if (friendUserId <= 0 || fire <= 0 || fire_extinguish_at <= 0) {
            DebugLogStub.debug(tag, "updateFriendsTbForStreak()---   return");
            return;
        }
        MyApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                DebugLogStub.debug(tag, "updateFriendsTbForStreak()---   friendUserId = " + friendUserId);
                DebugLogStub.debug(tag, "updateFriendsTbForStreak()---   fire = " + fire);
                DebugLogStub.debug(tag, "updateFriendsTbForStreak()---   fire_extinguish_at = " + fire_extinguish_at);
                FriendsDao friendsDao = GreenDaoDBHelper.getInstance().getFriendsDao();
                Friends oldFriends = friendsDao.queryBuilder().where
                        (FriendsDao.Properties.User_id.eq(friendUserId)).unique();
                // Only an existing friend row takes the new streak. Without one, no trigger is
                // created and no event is posted.
                if (oldFriends != null) {
                    oldFriends.setFire(fire);
                    oldFriends.setFire_extinguish_at(fire_extinguish_at);
                    oldFriends.setLongest_streak(longest_streak);
                    friendsDao.insertOrReplace(oldFriends);
                    SpotFriendManager.getInstance().updateFriend(oldFriends, "updateFriendsTbForStreak");
                    // The trigger is built from the same fire and extinguish values just stored,
                    // and it is handed to TipsManager before the event is posted.
                    StreakTrigger trigger = new StreakTrigger(friendUserId, fire, fire_extinguish_at);
                    TipsManager.getInstance().insertTrigger(trigger);
                    EventBus.getDefault().post(new UpdateStreakEvent(type,friendUserId, fire, fire_extinguish_at,longest_streak,trigger));
                }
            }
        });
    }

    /**
     * There is no id check here: any id is looked up, and a missing row changes nothing. block is
     * stored exactly as given.
     */
    public void updateFriendTbForBlock2(final int blockedUserId, final int block) {
        MyApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                DebugLogStub.debug(tag, "updateFriendTbForBlock()---   userid = " + blockedUserId);
                FriendsDao friendsDao = GreenDaoDBHelper.getInstance().getFriendsDao();
                Friends oldFriends = friendsDao.queryBuilder().where
                        (FriendsDao.Properties.User_id.eq(blockedUserId)).unique();
                if (oldFriends != null) {
                    oldFriends.setBlocked(block);
                    friendsDao.insertOrReplace(oldFriends);
                    SpotFriendManager.getInstance().updateFriend(oldFriends, "updateFriendTbForBlock");
                    EventBus.getDefault().post(new UpdateFriendTbForBlockEvent(blockedUserId));
                }
            }
        });
    }

    //返回值： 0 异常 1 私聊 2 自己party 3 朋友party有多条未读 4 朋友party无未读 5 朋友party有一条未读
    private int getChatType(Chat chat) {
        // Starts at 0, which is returned for an empty chat id or for a party whose owner id comes
        // back as 0. chat itself is dereferenced at once, so it must be non-null.
        int chatType = 0;
        String chatId = chat.getChat_id();
        boolean ret = AppUtils.isEmptyString(chatId);
        if (!ret) {
            //如果是朋友party
            if (ChatHelp.isGroupChat(chatId)) {
                long to_user_id = ChatHelp.getUserIdFromGroupChatId(chatId); //取出群主Id
                if (to_user_id != 0) {
                    // The owner id is compared with the session user id. A match makes the chat
                    // the session user's own party, and no unread count is read.
                    if (to_user_id == UserSession.getInstance().getUserId()) {
                        //自己的party
                        chatType = 2;
                        DebugLogStub.debug(tag, "chatType()---   自己party");
                    } else {
                        // ChatHelp.getUnreadChatCount fills an empty LongSparseArray for a
                        // one-element id list, and a missing entry counts as 0. Example: 0 gives
                        // 4, 1 gives 5, 3 gives 3.
                        List<Long> userIds = new ArrayList<>();
                        userIds.add(to_user_id);
                        LongSparseArray<Integer> onLineArray = new LongSparseArray<>();
                        ChatHelp.getUnreadChatCount(userIds, onLineArray, true);
                        int onLine = 0;
                        Integer temp = onLineArray.get(to_user_id);
                        if (temp != null) {
                            onLine = temp;
                        }

                        if (onLine <= 0) {
                            chatType = 4;
                            DebugLogStub.debug(tag, "chatType()---   朋友party, 这时没有未读party数");
                        } else if (onLine == 1) {
                            chatType = 5;
                            DebugLogStub.debug(tag, "chatType()---   朋友party, 这时有未读party数,未读数为1");
                        } else {
                            chatType = 3;
                            DebugLogStub.debug(tag, "chatType()---   朋友party, 这时有未读party数");
                        }

                    }
                } else {
                    DebugLogStub.debug(tag, "chatType()---   groupOwnerId = 0 异常不执行数据库操作");
                }
            } else {
                //私聊
                chatType = 1;
                DebugLogStub.debug(tag, "chatType()---   私聊");
            }
        }
        return chatType;
    }

    /**
     * Stores a person found by a scan as a recommendation with type 0. It uses the same
     * push-counter rule as updatePushFriendTb2, without a message text or the SharkManager step.
     */
    public void updateFriendTbForScan(final RemarkProtos.Person person) {
        MyApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                long from_userid = person.getId();
                String username = person.getUsername();
                String profilePhoto = person.getProfilePhoto();
                String sourceAbbr = person.getSource().getSourceAbbr();
                DebugLogStub.debug(tag, "updateFriendTbFormScan()---  sourceAbbr = " + sourceAbbr);
                String contactname = person.getContactname();
                String usernamePinyin = person.getUsernamePinyin();
                String nickname = person.getNickname();
                if (from_userid <= 0) {
                    DebugLogStub.debug(tag, "updateFriendTbFormScan()---" +
                            "  userid = " + from_userid +
                            "   ***  userid 异常不执行数据库操作");
                    return;
                }
                PushFriendsDao Dao = GreenDaoDBHelper.getInstance().getPushFriendsDao();
                PushFriends oldFriends = Dao.queryBuilder().where
                        (PushFriendsDao.Properties.User_id.eq(from_userid)).unique();
                PushFriends newFriends = new PushFriends();

                newFriends.setType(0); //type = 0 表示好友推荐

                newFriends.setUser_id(from_userid);
                newFriends.setUsername(username);
                newFriends.setProfile_photo(profilePhoto);

                newFriends.setSourceAbbr(sourceAbbr);
                newFriends.setContactname(contactname);
                newFriends.setNickname(nickname);
                newFriends.setUsername_pinyin(usernamePinyin);

                // Same counter rule: a new user or an already-read repeat adds one, and an unread
                // repeat does not. The replace also drops the read marker.
                int pushcount = UserSession.getInstance().getPushCount();
                if (oldFriends != null) {
                    newFriends.setId(oldFriends.getId());
                    if (TextUtils.isEmpty(oldFriends.getReservation_a())) {
                        Log.e(tag, "run: ");
                    } else {
                        UserSession.getInstance().setPushCount(pushcount + 1);
                    }

                } else {
                    UserSession.getInstance().setPushCount(pushcount + 1);
                }
                Dao.insertOrReplace(newFriends);
                EventBus.getDefault().post(new UpdatePushFriendTbEvent("ok"));

            }
        });
    }

}
