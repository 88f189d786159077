/*
 * Builds the sidebar item list from friend rows and unread chat counts. spotUserToSidebarItemInfo2
 * starts with a type-5 item and fetches per-user single-chat and group unread counts through
 * ChatHelp. It then adds one item per valid friend in the given order and places the current
 * user's own item among them by sort time. Along the way it deletes friend rows whose id is
 * non-positive or equals the user's own id, and records on ChatManager whether any unread chat was
 * found.
 */
package com.ralnevia.spot.utils;

import android.util.LongSparseArray;

import com.ralnevia.spot.database.ChatHelp;
import com.ralnevia.spot.database.Friends;
import com.ralnevia.spot.database.FriendsDao;
import com.ralnevia.spot.entity.sidebar.SideBarItemInfo;
import com.ralnevia.spot.friends.SpotFriendManager;
import com.ralnevia.spot.mqtt.ChatManager;

import java.util.ArrayList;
import java.util.List;

public class SidebarInfoUtils {

    private static String tag = "SidebarInfoUtils";

    public static ArrayList<SideBarItemInfo> spotUserToSidebarItemInfo2(FriendsDao friendsDao, List<Friends> friendsList, String from) {

        ArrayList<SideBarItemInfo> sideBarItemInfoList = new ArrayList<>();

        // A null friend list returns an empty list and leaves the ChatManager unread flag
        // untouched.
        if (friendsList != null) {

            LogUtil.d(tag, "spotUserToSidebarItemInfo()---   from  *" + from + " *  friendsList.size() = " + friendsList.size());

            SideBarItemInfo mapItemInfo = new SideBarItemInfo();
            mapItemInfo.setType(5);
            sideBarItemInfoList.add(mapItemInfo);

            //获取用户所有未读消息数量
            List<Long> userIdList = new ArrayList<>();
            for (Friends friends : friendsList) {
                userIdList.add((long) friends.getUser_id());
            }
            // The user's own id is included so the group count for the self item can be read back
            // below.
            userIdList.add((long) UserSession.getInstance().getUserId());
            //非群聊,单聊
            LongSparseArray<Integer> userCount = new LongSparseArray<>();
            ChatHelp.getUnreadChatCount(userIdList, userCount,  false);
            //群聊的信息
            LongSparseArray<Integer> spotCount = new LongSparseArray<>();
            ChatHelp.getUnreadChatCount(userIdList, spotCount, true);

            SideBarItemInfo selfSpotInfo = SpotFriendManager.getInstance().getSelfSideBarItem();
            boolean hasUnreadChat = false;
            // A missing entry counts as 0. The self item is an object obtained from
            // SpotFriendManager, and it is mutated here with the group count and message type 2.
            Integer me_count = spotCount.get(UserSession.getInstance().getUserId());
            if(me_count == null){
                me_count = 0;
            }
            if (selfSpotInfo != null) {
                selfSpotInfo.setMsgnum(me_count);
                selfSpotInfo.setMsgType(2);
                if (me_count > 0) {
                    hasUnreadChat = true;
                }
            }

            LogUtil.d(tag, "spotUserToSidebarItemInfo()---   from  *" + from + " *  msg_xxx  me_count = " + me_count + " *** " + UserSession.getInstance().getNickname());


            boolean selfInfoHasAdded = false;

            // With no friends, the self item is the only entry after the type-5 item.
            if(friendsList.size() < 1){
                if (selfSpotInfo != null) {
                    sideBarItemInfoList.add(selfSpotInfo);
                }
                selfInfoHasAdded = true;
            }else {
                for (Friends friends : friendsList) {
                    // Only positive ids other than the user's own become items. The other two
                    // cases are deleted from the database below but stay in friendsList.
                    if (friends.getUser_id() > 0
                            && friends.getUser_id() != UserSession.getInstance().getUserId()) {

                        int privateCount = 0;
                        Integer xxx = userCount.get(friends.getUser_id());
                        if (xxx != null) {
                            privateCount = xxx;
                            if (privateCount > 0) {
                                hasUnreadChat = true;
                            }
                        }
                        int partyCount = 0;
                        Integer xxx2 = spotCount.get(friends.getUser_id());
                        if (xxx2 != null) {
                            partyCount = xxx2;
                            if (partyCount > 0) {
                                hasUnreadChat = true;
                            }
                        }

                        LogUtil.d(tag, "spotUserToSidebarItemInfo()---   from  *" + from + " *  msg_xxx  private_count = " + privateCount + " *** " + friends.getNickname());
                        LogUtil.d(tag, "spotUserToSidebarItemInfo()---   from  *" + from + " *  msg_xxx  party_count = " + partyCount + " *** " + friends.getNickname());

                        int msgType = 1; // 1.singleChat 2.group chat 3 both
                        // Example: 2 private and 0 group gives 1; 0 and 3 gives 2; 2 and 3 gives
                        // 3; with nothing unread it stays 1.
                        if (privateCount > 0 && partyCount > 0) {
                            msgType = 3;
                        } else if (privateCount > 0) {
                            msgType = 1;
                        } else if (partyCount > 0) {
                            msgType = 2;
                        }

                        LogUtil.d(tag, "spotUserToSidebarItemInfo()---   from  *" + from + " *  msg_xxx  msg_type = " + msgType + " *** " + friends.getNickname());
                        // Only the private count is passed; the group count reaches the item only
                        // through msgType.
                        SideBarItemInfo sideBarItemInfo = SpotFriendManager.getInstance().toSideBarItem(friends, privateCount);
                        if (sideBarItemInfo != null) {
                            sideBarItemInfo.setMsgType(msgType);
                            // The self item goes just before the first friend whose time_for_sort
                            // is below the user's sort time; e.g. sort time 100 and friends at
                            // 300, 200 and 50 yield map, 300, 200, self, 50. A friend whose item
                            // comes back null is skipped and cannot trigger this placement.
                            if (!selfInfoHasAdded && UserSession.getInstance().getSortTime() > friends.getTime_for_sort()) {
                                if (selfSpotInfo != null) {
                                    sideBarItemInfoList.add(selfSpotInfo);
                                }
                                sideBarItemInfoList.add(sideBarItemInfo);
                                selfInfoHasAdded = true;
                            } else {
                                sideBarItemInfoList.add(sideBarItemInfo);
                            }
                        }
                    } else if (friends.getUser_id() == UserSession.getInstance().getUserId()) {

                        LogUtil.d(tag, "spotUserToSidebarItemInfo()---   from  *" + from + " *  数据库里面的，好友列表 居然有 userid 等于自己的，删掉！");

                        friendsDao.delete(friends);
                    } else if(friends.getUser_id() <= 0){
                        LogUtil.d(tag, "spotUserToSidebarItemInfo()---   from  *" + from + " *  数据库里面的，好友列表 居然有 userid <= 0，删掉！");

                        friendsDao.delete(friends);
                    }
                }
            }

            // If no friend sorted below the user, the self item goes last.
            if (!selfInfoHasAdded) {
                if (selfSpotInfo != null) {
                    sideBarItemInfoList.add(selfSpotInfo);
                }
            }

            // The flag reflects every private and group count read above, including those of
            // friends whose item came back null, plus the self group count.
            ChatManager.getInstance().setHasUnreadChatInfo2(hasUnreadChat);
        }
        return sideBarItemInfoList;
    }
}
