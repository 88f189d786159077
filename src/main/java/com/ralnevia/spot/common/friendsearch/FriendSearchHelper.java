/*
 * Looks up a user by a typed keyword and sends the UI to a profile screen. searchFriend checks the
 * keyword and then posts the lookup to MainHandler. FriendsBusiness.fetchUserListById returns the
 * result to an anonymous UserListCallBack. When the list is not empty, only its first person is
 * used: either the caller's own info screen opens, or another user's screen opens with that
 * person's fields and mutual friends converted to CommonFriendBean objects. An empty list, an
 * unsuccessful response and a failed call each end in a toast, and no screen opens.
 */
package com.ralnevia.spot.common.friendsearch;

import android.content.Context;
import android.widget.Toast;

import retrofit2.Response;

import com.ralnevia.spot.R;
import com.ralnevia.spot.entity.commonfriend.CommonFriendBean;
import com.ralnevia.spot.manager.FriendsBusiness;
import com.ralnevia.spot.utils.ActivityNavigator;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.LogUtil;
import com.ralnevia.spot.utils.MainHandler;
import com.ralnevia.spot.utils.ToastUtils;
import com.ralnevia.spot.utils.UserSession;
import com.ralnevia.spot.utils.callback.UserListCallBack;
import com.remark.RemarkProtos;

import java.util.ArrayList;
import java.util.List;

public class FriendSearchHelper {

    /**
     * Opens the profile of the first match only. An empty keyword gives a toast and no request.
     * Toast text follows AppUtils.isChinese().
     */
    public static void searchFriend(final Context context, final String keyword) {
        if (AppUtils.isEmptyString(keyword)) {
            if (AppUtils.isChinese()) {
                ToastUtils.showToast(R.string.toast_add_friend_input_tip_cn, Toast.LENGTH_LONG);
            } else {
                ToastUtils.showToast(R.string.toast_add_friend_input_tip_en, Toast.LENGTH_LONG);
            }
            return;
        }

        // The fetch starts inside a Runnable posted to MainHandler, so it begins in a later
        // message and searchFriend returns before any result arrives.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                FriendsBusiness.fetchUserListById(keyword, new UserListCallBack() {
                    @Override
                    public void onSuccess(Response<RemarkProtos.UserList> response) {
                        // A null response or a status outside 2xx gets the same search-failure
                        // toast as onFailure. A successful response with no persons gets the "does
                        // not exist" toast instead.
                        if (null != response && response.isSuccessful()) {
                            LogUtil.a("ALogicM", "search()----    response.body() = " + response.toString());
                            List<RemarkProtos.Person> personsList = response.body().getPersonsList();
                            if (null != personsList && personsList.size() > 0) {
                                RemarkProtos.Person person = personsList.get(0);
                                // The id is cast to int, and that int is used both for the self
                                // check against the session and for openOthersInfo.
                                int userId = (int) person.getId();
                                if (UserSession.getInstance().getUserId() == userId) {
                                    // The match is the signed-in user, so their own info screen
                                    // opens with argument 2 and no profile fields are read.
                                    ActivityNavigator.openMyInfo(context, 2);
                                } else {
                                    String userName = person.getUsername();
                                    String userHead = person.getProfilePhoto();
                                    String nickName = person.getNickname();
                                    boolean isRelative = false;
                                    // Only relationship value 3 sets isRelative; every other value
                                    // leaves it false.
                                    if (3 == person.getRelationship()) {
                                        isRelative = true;
                                    }
                                    // Each mutual friend is copied into a CommonFriendBean with
                                    // photo, id, username and nickname. If either the
                                    // mutual-friends object or its list is null, an empty list is
                                    // passed on.
                                    RemarkProtos.UserList mutualFriends = person.getMutualFriends();
                                    ArrayList<CommonFriendBean> myList = new ArrayList<>();
                                    if (null != mutualFriends) {
                                        List<RemarkProtos.Person> personsList1 = mutualFriends.getPersonsList();
                                        if (null != personsList1) {
                                            for (RemarkProtos.Person p : personsList1) {
                                                CommonFriendBean bean = new CommonFriendBean();
                                                bean.setUserHead(p.getProfilePhoto());
                                                bean.setUserId(p.getId());
                                                bean.setUserName(p.getUsername());
                                                bean.setUserNick(p.getNickname());
                                                myList.add(bean);
                                            }
                                        }
                                    }
                                    String distanceMessage = person.getDistanceMessage();
                                    int genderValue = person.getGender();
                                    String signatureMessage = person.getSignature();
                                    // The source tag depends on the keyword, not the result:
                                    // "12345" passes isNumeric and gives "phone", while "abc"
                                    // gives "name".
                                    if (AppUtils.isNumeric(keyword)) {
                                        ActivityNavigator.openOthersInfo(context, userId, userName, userHead, nickName, genderValue, distanceMessage, isRelative, signatureMessage, myList, "phone");
                                    } else {
                                        ActivityNavigator.openOthersInfo(context, userId, userName, userHead, nickName, genderValue, distanceMessage, isRelative, signatureMessage, myList, "name");
                                    }
                                }
                            } else {
                                if (AppUtils.isChinese()) {
                                    ToastUtils.showToast(R.string.add_friend_no_exist_text_cn, Toast.LENGTH_LONG);
                                } else {
                                    ToastUtils.showToast(R.string.add_friend_no_exist_text_en, Toast.LENGTH_LONG);
                                }
                            }
                        } else {
                            if (AppUtils.isChinese()) {
                                ToastUtils.showToast(R.string.add_friend_leave_search_fail_text_cn, Toast.LENGTH_LONG);
                            } else {
                                ToastUtils.showToast(R.string.add_friend_leave_search_fail_text_en, Toast.LENGTH_LONG);
                            }
                        }

                    }

                    // A transport-level failure shows the same localized search-failure toast as
                    // an unsuccessful HTTP response.
                    @Override
                    public void onFailure() {
                        if (AppUtils.isChinese()) {
                            ToastUtils.showToast(R.string.add_friend_leave_search_fail_text_cn, Toast.LENGTH_LONG);
                        } else {
                            ToastUtils.showToast(R.string.add_friend_leave_search_fail_text_en, Toast.LENGTH_LONG);
                        }
                    }
                });
            }
        });
    }
}
