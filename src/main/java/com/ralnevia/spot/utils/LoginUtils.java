package com.ralnevia.spot.utils;

import android.util.LongSparseArray;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.database.ChatHelp;
import com.ralnevia.spot.database.Friends;
import com.ralnevia.spot.database.GreenDaoDBHelper;
import com.ralnevia.spot.entity.eventbus.LoginOutEvent;
import com.ralnevia.spot.manager.LocationUploader;
import com.ralnevia.spot.campus.CampusEntityManager;
import com.ralnevia.spot.friends.SpotFriendManager;
import com.ralnevia.spot.remark.manager.RemarksManager;
import com.ralnevia.spot.tips.TipsManager;
import com.ralnevia.spot.unlockmap.UnlockMapManager;
import com.ralnevia.spot.mqtt.MqttClientManager;
import com.ralnevia.spot.push.PushUtils;
import com.ralnevia.spot.report.PropertyReport;
import com.ralnevia.spot.utils.callback.LogoutCallBack;
import com.ralnevia.spot.utils.network.NetworkUtil;
import com.ralnevia.spot.utils.network.api.RemarkApiFactory;
import com.remark.RemarkProtos;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 登录工具类
 * <p>
 */

public class LoginUtils {

    /**
     * Used by the methods outside the request callbacks. The callbacks log with the literal
     * "LoginUtils".
     */
    private static String logTag = "LoginUtils";

    /**
     * 判断是否登录
     * <p>
     *
     * @return
     */
    public static boolean isLogin2() {
        // Login state is judged only by the stored token, which is why the token is never written
        // to the log.
        String token = PreferenceUtil.getInstance().getToken();
        LogUtil.log(logTag, "isLogin()----    token = ***");
        if (AppUtils.isEmptyString(token)) {
            return false;
        }
        return true;
    }

    /**
     * 更新登录信息
     * <p>
     *
     * @param response
     * @param type     2: sync
     */
    public static void updateLoginUserInfo2(Response<RemarkProtos.EnumResponse> response, int type) {
        // Type 2 is sync. It leaves clientId, token, streak and the using map untouched, so a sync
        // never replaces the credentials from login. Type 3 also stores the AB test flags. Any
        // other type writes credentials but skips the AB flags. The fields after the type checks
        // are written for every type.
        LogUtil.log(logTag, "updateLoginUserInfo()----    type = " + type);
        String userName = response.body().getUser().getUsername();
        PreferenceUtil.getInstance().setUserName(userName);
        LogUtil.log(logTag, "updateLoginUserInfo()----    userName = " + userName);

        String profilePhoto = response.body().getUser().getProfilePhoto();
        PreferenceUtil.getInstance().setProfilePhoto(profilePhoto);
        LogUtil.log(logTag, "updateLoginUserInfo()----    profilePhoto = " + profilePhoto);

        String nickName = response.body().getUser().getNickname();
        PreferenceUtil.getInstance().setNickName(nickName);
        LogUtil.log(logTag, "updateLoginUserInfo()----    nickName = " + nickName);

        int userId = (int) response.body().getUser().getId();
        PreferenceUtil.getInstance().setUserId(userId);
        LogUtil.log(logTag, "updateLoginUserInfo()----    userId = " + userId);

        //当type=2(sync)时，不更新clientId、token、火焰和使用地图信息
        if (2 != type) {
            String clientId = response.body().getClientId();
            PreferenceUtil.getInstance().setClientId(clientId);
            LogUtil.log(logTag, "updateLoginUserInfo()----    clientId = " + clientId);

            // The token comes from the response message, not from the user record.
            String token = response.body().getMessage();
            PreferenceUtil.getInstance().setToken(token);
            LogUtil.log(logTag, "updateLoginUserInfo()----    token = ***");

            RemarkProtos.StreakPB streakPB = response.body().getUser().getStoryStreak();
            // Streak values are updated only when the user record carries a streak. Otherwise the
            // previous fire values stay.
            if (streakPB != null) {
                long fire = streakPB.getFire();
                PreferenceUtil.getInstance().setFire(fire);
                LogUtil.log(logTag, "updateLoginUserInfo()----    fire = " + fire);

                long fireExtinguish = streakPB.getFireExtinguishAt();
                PreferenceUtil.getInstance().setFireExtinguishAt(fireExtinguish);
                LogUtil.log(logTag, "updateLoginUserInfo()----    fireExtinguish = " + fireExtinguish);
            }

            RemarkProtos.MissionPB usingMapPB = response.body().getUser().getUsingMap();
            //更新地图信息在子线程中处理
            UnlockMapManager.getInstance().updateOneUnlockMapInfoInThread2(null, usingMapPB, logTag + "  **  updateLoginUserInfo()");

            //设置神策属性
            PropertyReport.reportCurrentMap(usingMapPB.getStatisticName());
        }

        //当type=3时，处理ABTestPB abtest字段
        if (3 == type) {
            RemarkProtos.ABTestPB abTestPB = response.body().getUser().getAbtest();
            if (abTestPB != null) {
                //抽冻金
                PreferenceUtil.getInstance().setShowFreeze(abTestPB.getShowFreeze());
                LogUtil.log(logTag, "updateLoginUserInfo()----    abTestPB.getShowFreeze = " + abTestPB.getShowFreeze());

                //是否能领取冻金
                PreferenceUtil.getInstance().setShowGoldChain(abTestPB.getShowGoldchain());
                LogUtil.log(logTag, "updateLoginUserInfo()----    abTestPB.getShowGoldchain = " + abTestPB.getShowGoldchain());
            } else {
                LogUtil.log(logTag, "updateLoginUserInfo()----    abTestPB = null");
            }
        }

        long freeze_time = response.body().getUser().getFreezeTo();
        LogUtil.log(logTag, "updateLoginUserInfo()----    freeze_time = " + freeze_time);
        // freezeTo is compared with the current time in seconds. A time that has passed, or zero,
        // is stored as 0, so an expired freeze reads as none. For example, freezeTo 1000 with now
        // 2000 stores 0, and freezeTo 3000 stores 3000.
        if (freeze_time > (System.currentTimeMillis() / 1000)) {
            LogUtil.log(logTag, "updateLoginUserInfo()----    PreferenceUtil.getInstance().setFreezeTime(" + freeze_time + ")");
            PreferenceUtil.getInstance().setFreezeTime(freeze_time);
        } else {
            LogUtil.log(logTag, "updateLoginUserInfo()----    PreferenceUtil.getInstance().setFreezeTime(0)");
            PreferenceUtil.getInstance().setFreezeTime(0L);
        }

        int usernameQuota = response.body().getUser().getUsernameQuota();
        PreferenceUtil.getInstance().setUsernameQuota(usernameQuota);
        LogUtil.log(logTag, "updateLoginUserInfo()----    userNameModifyNum = " + usernameQuota);

        long birth = response.body().getUser().getBirthday();
        // The birthday is stored as its decimal string.
        PreferenceUtil.getInstance().setBirthday("" + birth);
        LogUtil.log(logTag, "updateLoginUserInfo()----    birth = " + birth);

        int sex = response.body().getUser().getGender();
        PreferenceUtil.getInstance().setGender(sex);
        LogUtil.log(logTag, "updateLoginUserInfo()----    sex = " + sex);

        String phone = response.body().getUser().getPhoneNumber();
        PreferenceUtil.getInstance().setPhoneNumber(phone);
        LogUtil.log(logTag, "updateLoginUserInfo()----    phone = " + phone);

        String signature = response.body().getUser().getSignature();
        PreferenceUtil.getInstance().setSignature(signature);
        LogUtil.log(logTag, "updateLoginUserInfo()----    signature = " + signature);

        long longestStoryStreak = response.body().getUser().getLongestStoryStreak();
        PreferenceUtil.getInstance().setLongestStoryStreak(longestStoryStreak);
        LogUtil.log(logTag, "updateLoginUserInfo()----    longestStoryStreak = " + longestStoryStreak);

        // The invite flow property is reported on every call, including sync, and follows the
        // current identify-friend mode.
        if (PreferenceUtil.getInstance().isIdentifyFriendMode()) {
            PropertyReport.reportInviteFlow("\u6307\u8ba4\u670b\u53cb");
        } else {
            PropertyReport.reportInviteFlow("\u771f\u670b\u53cb");
        }
    }

    /**
     * 连接长链接，同步信息
     * <p>
     */
    public static void disconnectAndSync() {
        // The MQTT connection is attempted even when sync2 then returns early because the device
        // is offline or logged out.
        MqttClientManager.getInstance(MyApplication.getInstance()).connect();
        sync2();
    }

    /**
     * 同步信息
     * <p>
     */
    public static void sync2() {
        // Returns silently when there is no network or no stored token. There is no callback, so
        // the caller cannot tell whether a sync ran.
        if (!NetworkUtil.isNetworkOk()) {
            return;
        }
        if (!isLogin2()) {
            return;
        }
        String client_language = PreferenceUtil.getInstance().getClientLanguage();
        String os = "Android";
        String version = AppUtils.getSyncVersion();
        LogUtil.log("LoginUtils", "sync()----    client_language = " + client_language + "  ***  os = " + os + "  ***  version = " + version);
        //异步访问
        RemarkApiFactory.getLoginRemarkApi().sync(client_language, os, version)
                .enqueue(new Callback<RemarkProtos.EnumResponse>() {
                    @Override
                    public void onResponse(Call<RemarkProtos.EnumResponse> call, Response<RemarkProtos.EnumResponse> response) {
                        LogUtil.log("LoginUtils", "sync()----    onResponse");
                        if (response != null) {
                            int code = response.code();
                            LogUtil.log("LoginUtils", "sync()----    code = " + code);
                            // A code of 401 is handled before the success check. It clears local
                            // login, sets syncStep to 1 and posts LoginOutEvent(1), then returns
                            // so the body is never read.
                            if (401 == code) {
                                clearLoginData();
                                AppUtils.syncStep = 1;
                                //发送 EventBus 消息
                                EventBus.getDefault().post(new LoginOutEvent(1));
                                return;
                            }
                        }
                        // Hosts, tokens and user fields are stored only in this branch. Any other
                        // reply leaves the earlier values and syncStep as they were.
                        if (response != null && response.isSuccessful()) {
                            String share_host = response.body().getShareHost();
                            PreferenceUtil.getInstance().setShareHost(share_host);
                            LogUtil.log("LoginUtils", "sync()----    share_host = " + share_host);

                            String api_host = response.body().getApiHost();
                            PreferenceUtil.getInstance().setApiHost(api_host);
                            LogUtil.log("LoginUtils", "sync()----    api_host = " + api_host);

                            String share_ssr_host = response.body().getShareSsrHost();
                            PreferenceUtil.getInstance().setShareSsrHost(share_ssr_host);
                            LogUtil.log("LoginUtils", "sync()----    share_ssr_host = " + share_ssr_host);

                            String mp_access_token = response.body().getMpAccessToken();
                            PreferenceUtil.getInstance().setMpAccessToken(mp_access_token);
                            LogUtil.log("LoginUtils", "sync()----    mp_access_token = ***");

                            String card_qr_code_url = response.body().getQrcodeUrl();
                            PreferenceUtil.getInstance().setQrCodeUrl(card_qr_code_url);
                            LogUtil.log("LoginUtils", "sync()----    card_qr_code_url = " + card_qr_code_url);

                            RemarkProtos.Person user = response.body().getUser();
                            if (user != null) {
                                String firstDay = user.getFirstDay();
                                LogUtil.log("LoginUtils", "sync()----    firstDay = " + firstDay);
                                // An empty firstDay does not overwrite a first day already stored.
                                if (!AppUtils.isEmptyString(firstDay)) {
                                    PreferenceUtil.getInstance().setFirstDay(firstDay);
                                }

                                // Type 2 refreshes the profile but keeps the token and clientId
                                // from login.
                                LoginUtils.updateLoginUserInfo2(response, 2);
                            }
                            // syncStep becomes 1 on success and on a 401, but not on failure or on
                            // other replies.
                            AppUtils.syncStep = 1;

                            // Push settings and user properties are sent only after the
                            // preferences above are written.
                            PushUtils.getInstance().push("LoginUtils");

                            //神策 设置用户属性
                            PropertyReport.reportUserInfo();
                            PropertyReport.reportGender();
                            PropertyReport.reportBirthYear();
                        }
                    }

                    @Override
                    public void onFailure(Call<RemarkProtos.EnumResponse> call, Throwable t) {
                        t.printStackTrace();
                        LogUtil.log("LoginUtils", "sync()----    onFailure");
                    }
                });
    }

    /**
     * 同步信息，不处理返回结果
     */
    public static void syncForUnlockMap2() {
        // Same checks and request as sync2, but the reply is ignored. Nothing is stored, and a 401
        // does not log the user out.
        if (!NetworkUtil.isNetworkOk()) {
            return;
        }
        if (!isLogin2()) {
            return;
        }
        String client_language = PreferenceUtil.getInstance().getClientLanguage();
        String os = "Android";
        String version = AppUtils.getSyncVersion();
        LogUtil.log("LoginUtils", "syncForUnlockMap()----    client_language = " + client_language + "  ***  os = " + os + "  ***  version = " + version);
        //异步访问
        RemarkApiFactory.getLoginRemarkApi().sync(client_language, os, version)
                .enqueue(new Callback<RemarkProtos.EnumResponse>() {
                    @Override
                    public void onResponse(Call<RemarkProtos.EnumResponse> call, Response<RemarkProtos.EnumResponse> response) {
                        LogUtil.log("LoginUtils", "syncForUnlockMap()----    onResponse");
                    }

                    @Override
                    public void onFailure(Call<RemarkProtos.EnumResponse> call, Throwable t) {
                        t.printStackTrace();
                        LogUtil.log("LoginUtils", "syncForUnlockMap()----    onFailure");
                    }
                });
    }

    /**
     * 更新未读消息数
     */
    public static void updateBadge() {
        // Sends the total unread chat count of all friends to the server. Only friends with a
        // positive id that is not the current user are counted. A friend with no entry in the map
        // adds 0. For example, friends with 3 and no unread messages, plus the user with 2, send
        // 3.
        if (!isLogin2()) {
            return;
        }
        List<Friends> friendsList = SpotFriendManager.getInstance().getFriends();
        List<Long> idList = new ArrayList<>();
        for (Friends friends : friendsList) {
            idList.add((long) friends.getUser_id());
        }
        LongSparseArray<Integer> unReadChatCount = new LongSparseArray<Integer>();
        // The call fills unReadChatCount, keyed by user id, with the counts read below.
        ChatHelp.getUnreadChatCount(idList, unReadChatCount, false);

        int total_chats = 0;
        if (friendsList != null && friendsList.size() > 0) {
            for (Friends friends : friendsList) {
                if (friends.getUser_id() > 0 && friends.getUser_id() != PreferenceUtil.getInstance().getUserId()) {
                    Integer integer = unReadChatCount.get(friends.getUser_id());
                    total_chats += (integer != null ? integer.intValue() : 0);
                }
            }
        }

        // The badge time is sent in seconds, like freezeTo.
        long time = System.currentTimeMillis() / 1000;

        RemarkApiFactory.getLoginRemarkApi().badge(total_chats, time).enqueue(new Callback<RemarkProtos.EnumResponse>() {
            @Override
            public void onResponse(Call<RemarkProtos.EnumResponse> call, Response<RemarkProtos.EnumResponse> response) {
                LogUtil.log("LoginUtils", "badge()----    onResponse");
                if (response != null && response.isSuccessful()) {
                    //成功
                    if (RemarkProtos.ResponseCode.SUCCESS == response.body().getCode()) {
                        LogUtil.log("LoginUtils", "badge()----    success");
                    } else {//错误
                        LogUtil.log("LoginUtils", "badge()----    fail 11");
                    }
                } else {
                    LogUtil.log("LoginUtils", "badge()----    fail 22");
                }
            }

            @Override
            public void onFailure(Call<RemarkProtos.EnumResponse> call, Throwable t) {
                t.printStackTrace();
                LogUtil.log("LoginUtils", "badge()----    onFailure");
            }
        });
    }

    /**
     * 注销
     * <p>
     */
    public static void logout2(LogoutCallBack logoutCallBack) {
        // Unregisters this device id so the server stops pushing to it. On success, a 401 or a
        // network failure, local data is cleared and MainActivity is finished.
        RemarkApiFactory.getLoginRemarkApi().unregisterToken(DeviceUtils.getDeviceId(MyApplication.getInstance()))
                .enqueue(new Callback<RemarkProtos.EnumResponse>() {
                    @Override
                    public void onResponse(Call<RemarkProtos.EnumResponse> call, Response<RemarkProtos.EnumResponse> response) {
                        LogUtil.log("LoginUtils", "logout()----    unRegistToken onResponse");
                        if (response != null) {
                            int code = response.code();
                            LogUtil.log("LoginUtils", "logout()----    code = " + code);
                            // A 401 reply is treated as a successful logout, because the session
                            // is already gone on the server. onSuc runs before clearLoginData, so
                            // the callback still sees the stored login data.
                            if (401 == code) {
                                LogUtil.log("LoginUtils", "logout()----    unRegistToken    success");
                                logoutCallBack.onSuc();

                                clearLoginData();

                                // MainActivity is found by its class name as a string, so renaming
                                // or moving that class stops this call from finishing it.
                                MyApplication.getInstance().finishActivityByName("com.ralnevia.spot.act.main.MainActivity");
                                return;
                            }
                        }
                        if (response != null && response.isSuccessful()) {
                            //成功
                            if (RemarkProtos.ResponseCode.SUCCESS == response.body().getCode()) {
                                LogUtil.log("LoginUtils", "logout()----    unRegistToken    success");
                                logoutCallBack.onSuc();

                                //登录状态更新
                                clearLoginData();

                                //结束MainActivity
                                MyApplication.getInstance().finishActivityByName("com.ralnevia.spot.act.main.MainActivity");
                            } else {//错误
                                // Any other reply code keeps the user logged in. Only onFail is
                                // called and nothing is cleared.
                                logoutCallBack.onFail();

                                LogUtil.log("LoginUtils", "logout()----    unRegistToken    fail 11");
                            }
                        } else {
                            logoutCallBack.onFail();

                            LogUtil.log("LoginUtils", "logout()----    unRegistToken    fail 22");
                        }
                    }

                    @Override
                    public void onFailure(Call<RemarkProtos.EnumResponse> call, Throwable t) {
                        t.printStackTrace();

                        // A network failure still counts as a logout. The caller gets onSuc and
                        // local login data is cleared, even though the device id may still be
                        // registered on the server.
                        logoutCallBack.onSuc();

                        //登录状态更新
                        clearLoginData();

                        //结束MainActivity
                        MyApplication.getInstance().finishActivityByName("com.ralnevia.spot.act.main.MainActivity");

                        LogUtil.log("LoginUtils", "logout()----    unRegistToken    onFailure");
                    }
                });
    }

    /**
     * 清空登录的缓存信息
     * <p>
     */
    public static void clearLoginData() {
        //登录状态
        PreferenceUtil.getInstance().setLoggedIn(false);
        //token
        PreferenceUtil.getInstance().setToken("");
        //username
        PreferenceUtil.getInstance().setUserName("");
        //userId
        PreferenceUtil.getInstance().setUserId(0);
        //头像
        PreferenceUtil.getInstance().setProfilePhoto("");
        //ClientId
        PreferenceUtil.getInstance().setClientId("");
        //生日
        PreferenceUtil.getInstance().setBirthdayTime(0L);
        //性别
        PreferenceUtil.getInstance().setSex(0);
        //字符串用户信息
        PreferenceUtil.getInstance().setUserInfoString("");
        //燃料
        PreferenceUtil.getInstance().setFuel(0);
        //自己获得的蓝钻数量
        PreferenceUtil.getInstance().setBlueDiamondCount(0L);
        //username 修改次数
        PreferenceUtil.getInstance().setUsernameQuota(0);
        //火焰天数
        PreferenceUtil.getInstance().setFireDays("0");
        //火焰燃料
        PreferenceUtil.getInstance().setFire(0L);
        //火焰熄灭时间
        PreferenceUtil.getInstance().setFireExtinguishAt(0L);
        //最长的火焰天数
        PreferenceUtil.getInstance().setLongestStoryStreak(0L);
        //抽冻金
        PreferenceUtil.getInstance().setFreezeDrawn(false);
        // The AB test flags are set only by a type 3 update, so they are reset here to keep the
        // next account from inheriting them.
        PreferenceUtil.getInstance().setShowFreeze(false);
        // 是否能领取冻金
        PreferenceUtil.getInstance().setShowGoldChain(false);
        //地图进度
        PreferenceUtil.getInstance().setMapProgress(2);

        //清空小贴士信息 已阅读 有缓存相关信息
        TipsManager.getInstance().release();
        //清空上传位置的上传时间
        LocationUploader.getInstance().resetLastUploadTime();
        //清空push friend列表
        GreenDaoDBHelper.getInstance().getPushFriendsDao().deleteAll();
        //清空friends列表
        GreenDaoDBHelper.getInstance().getFriendsDao().deleteAll();
        //清空friends对应 位置信息
        SpotFriendManager.getInstance().reset();
        //重置campus缓存数据
        CampusEntityManager.getInstance().reset();
        // Preferences are reset first, then in-memory managers, then the REST clients and the MQTT
        // connection. The in-memory database is cleared last, after the DAO deleteAll calls above.
        RemarksManager.getInstance().reset();
        //重置rest server
        RemarkApiFactory.resetClients();
        //主动断开 长链接
        MqttClientManager.getInstance(MyApplication.getInstance()).disconnect();
        //清空memory数据库
        GreenDaoDBHelper.getInstance().clear();
    }
}
