/*
 * Handles an incoming deep link and then closes itself at once. If the user is not logged in, it
 * opens the splash screen instead. When logged in, the URI text is matched against two deepspot
 * forms: the add-friend form opens the main screen with a callback flag set, and the user form
 * opens the main screen and then looks up the named user. The user lookup skips the network when
 * the name is empty, when the network is not OK, or when it matches the current session's
 * username. Otherwise it posts a FriendsBusiness request whose callback opens either the user's
 * own info page or the found user's info page, or shows a Chinese or English toast on failure or
 * no match.
 */
package com.ralnevia.spot.act.deeplink;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import retrofit2.Response;

import com.ralnevia.spot.R;
import com.ralnevia.spot.manager.FriendsBusiness;
import com.ralnevia.spot.act.BaseActivity;
import com.ralnevia.spot.utils.ActivityNavigator;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.LogUtil;
import com.ralnevia.spot.utils.LoginUtils;
import com.ralnevia.spot.utils.MainHandler;
import com.ralnevia.spot.utils.ToastUtils;
import com.ralnevia.spot.utils.UserSession;
import com.ralnevia.spot.utils.callback.UserListCallBack;
import com.ralnevia.spot.utils.network.NetworkUtil;
import com.remark.RemarkProtos;

import java.util.List;

public class DpIoActivity extends BaseActivity {
    private String logTag = "DpIoActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (LoginUtils.isLogin2()) {

            // Calls LoginUtils.disconnectAndSync before the link is handled, but only when
            // AppUtils.isNotificationOn is false.
            if (!AppUtils.isNotificationOn) {
                LoginUtils.disconnectAndSync();
            }

            handleDeepLink2();
            finish();

        } else {
            ActivityNavigator.openSplash(activity2);
            finish();
        }

    }

    /**
     * 处理dpl链接
     */
    private void handleDeepLink2() {
        LogUtil.info(logTag, "handleDeepLink()---  come in");

        Intent intent = getIntent();

        try {
            // Each null check below only logs and falls through, so the activity still finishes in
            // onCreate even when there is no link.
            if (intent != null && intent.getData() != null) {
                Uri uri = intent.getData();
                if (uri != null) {
                    String uriStr = uri.toString();
                    LogUtil.info(logTag, "handleDeepLink()---  uriStr = " + uriStr);
                    if (!AppUtils.isEmptyString(uriStr)) {

                        // Matching uses contains, and the add-friend form is tested first; a URI
                        // that matches neither form is ignored.
                        if (uriStr.contains("deepspot://addfriend")) {
                            // 加好友链接
                            AppUtils.isCallbackRunning = true;
                            LogUtil.info(logTag, "handleDeepLink()---  deepspot://addfriend");

                            ActivityNavigator.openMain(context, false);
                            finish();

                        } else if (uriStr.contains("deepspot://user")) {
                            // 搜索用户
                            final String userName = uriStr.replace("deepspot://user/", "");
                            LogUtil.info(logTag, "handleDeepLink()---  userName = " + userName);

                            ActivityNavigator.openMain(context, false);

                            searchUser(userName);

                            finish();

                        }

                    } else {
                        LogUtil.info(logTag, "handleDeepLink()---  uriStr = null");
                    }
                } else {
                    LogUtil.info(logTag, "handleDeepLink()---  uri = null");
                }
            } else {
                LogUtil.info(logTag, "handleDeepLink()---   intent = null || intent.getData() = null");

            }
        } catch (Exception e) {
            LogUtil.info(logTag, "handleDeepLink()---  Exception");
            e.printStackTrace();
        }
    }

    /**
     * 搜索用户
     *
     * @param username 用户名
     */
    private void searchUser(final String username) {
        if (AppUtils.isEmptyString(username) || !NetworkUtil.isNetworkOk()) {
            return;
        }

        // The name is compared with the session username before any request, so opening one's own
        // link needs no network call.
        if (username.equals(UserSession.getInstance().getUsername())) {
            //搜索自己则直接进入展示
            ActivityNavigator.openMyInfo(context, 1);
            return;
        }

        // The request is posted rather than made inline, so it starts after the handler gets to
        // it, by which time this activity may have finished; the callbacks navigate with the saved
        // context.
        MainHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                FriendsBusiness.fetchUserListById(username, new UserListCallBack() {
                    @Override
                    public void onSuccess(Response<RemarkProtos.UserList> response) {
                        // A null or non-2xx response gets the same failure toast as onFailure; the
                        // language of the toast follows AppUtils.isChinese.
                        if (response == null || !response.isSuccessful()) {
                            if (AppUtils.isChinese()) {
                                ToastUtils.show(R.string.toast_dplo_search_fail_tip_cn, 1);
                            } else {
                                ToastUtils.show(R.string.toast_dplo_search_fail_tip_en, 1);
                            }
                            return;
                        }
                        LogUtil.debug(logTag, "search()----    response.body() = " + response.toString());
                        List<RemarkProtos.Person> mList = response.body().getPersonsList();
                        if (null != mList && mList.size() > 0) {
                            // Only the first returned person is used; an empty or null list shows
                            // the "does not exist" toast instead.
                            RemarkProtos.Person person = mList.get(0);
                            int userId = (int) person.getId();
                            // A second self-check by numeric id catches the case where the link
                            // named the current user in a form that differs from the session
                            // username.
                            if (UserSession.getInstance().getUserId() == userId) {
                                ActivityNavigator.openMyInfo(context, 1);
                                return;
                            }
                            String userName = person.getUsername();
                            String userPortrait = person.getProfilePhoto();
                            String nickName = person.getNickname();
                            long relationship = person.getRelationship();
                            int stranger = 3;
                            // Compares relationship with the value 3: above 3 gives -1, equal
                            // gives 0, below gives 1. For example, relationship 5 gives -1.
                            int relationState = stranger < relationship ? -1 : stranger == relationship ? 0 : 1;
                            ActivityNavigator.openUserInfo(context, userId, 1, 0, "", 0);
                        } else {
                            if (AppUtils.isChinese()) {
                                ToastUtils.show(R.string.add_friend_no_exist_text_cn, 1);
                            } else {
                                ToastUtils.show(R.string.add_friend_no_exist_text_en, 1);
                            }
                        }
                    }

                    @Override
                    public void onFailure() {
                        if (AppUtils.isChinese()) {
                            ToastUtils.show(R.string.toast_dplo_search_fail_tip_cn, 1);
                        } else {
                            ToastUtils.show(R.string.toast_dplo_search_fail_tip_en, 1);
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    @Override
    protected int onVideoReleased() {
        // Supplies the layout resource for this screen through the BaseActivity hook.
        return R.layout.act_dpio;
    }

}
