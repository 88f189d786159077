package com.ralnevia.spot.manager;

import com.ralnevia.spot.friends.FriendsTbUtil;
import com.ralnevia.spot.report.FriendRelationshipReport;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.DebugLogStub;
import com.ralnevia.spot.utils.LoginUtils;
import com.ralnevia.spot.utils.MainHandler;
import com.ralnevia.spot.utils.UserSession;
import com.ralnevia.spot.utils.callback.EnumResponseCallBack;
import com.ralnevia.spot.utils.callback.UserInfoCallBack;
import com.ralnevia.spot.utils.callback.UserListCallBack;
import com.ralnevia.spot.utils.network.api.RemarkApiFactory;
import com.remark.RemarkProtos;

/**
 * Static wrappers around the login API. Apart from addGroupOrFriend2, which takes no callback,
 * callBack is never null-checked here and must be non-null.
 */
public class FriendsBusiness {

    private static String tag = "FriendsBusiness";

    /**
     * onSuccess receives every HTTP response, including error statuses; the caller has to inspect
     * it. onFailure only means the call itself failed.
     */
    public static void fetchUserList(final UserListCallBack callBack){

        RemarkApiFactory.getLoginRemarkApi().getUserList().enqueue(new retrofit2.Callback<RemarkProtos.UserList>() {
            @Override  public void onResponse(retrofit2.Call<RemarkProtos.UserList> call, retrofit2.Response<RemarkProtos.UserList> response) {

                callBack.onSuccess(response);
            }

            @Override  public void onFailure(retrofit2.Call<RemarkProtos.UserList> call, Throwable t) {
                t.printStackTrace();
                callBack.onFailure();
            }
        });
    }

    /**
     * Same contract as fetchUserList: any response goes to onSuccess.
     */
    public static void fetchUserInfo(String data, final UserInfoCallBack callBack){

        RemarkApiFactory.getLoginRemarkApi().getUserInfo(data).enqueue(new retrofit2.Callback<RemarkProtos.Person>() {
            @Override  public void onResponse(retrofit2.Call<RemarkProtos.Person> call, retrofit2.Response<RemarkProtos.Person> response) {

                callBack.onSuccess(response);
            }

            @Override  public void onFailure(retrofit2.Call<RemarkProtos.Person> call, Throwable t) {
                t.printStackTrace();
                callBack.onFailure();
            }
        });
    }

    /**
     * Same contract as fetchUserList: any response goes to onSuccess.
     */
    public static void fetchUserListById(String data, final UserListCallBack callBack){

        RemarkApiFactory.getLoginRemarkApi().getUserListById(data).enqueue(new retrofit2.Callback<RemarkProtos.UserList>() {
            @Override  public void onResponse(retrofit2.Call<RemarkProtos.UserList> call, retrofit2.Response<RemarkProtos.UserList> response) {

                callBack.onSuccess(response);
            }

            @Override  public void onFailure(retrofit2.Call<RemarkProtos.UserList> call, Throwable t) {
                t.printStackTrace();
                callBack.onFailure();
            }
        });
    }

    /**
     * Same contract as fetchUserList: any response, whatever its code, goes to onSuccess.
     */
    public static void sendFriendRequest(String message, String user, final EnumResponseCallBack callBack){

        RemarkApiFactory.getLoginRemarkApi().sendFriendRequest(message, user).enqueue(new retrofit2.Callback<RemarkProtos.EnumResponse>() {
            @Override  public void onResponse(retrofit2.Call<RemarkProtos.EnumResponse> call, retrofit2.Response<RemarkProtos.EnumResponse> response) {

                callBack.onSuccess(response);
            }

            @Override  public void onFailure(retrofit2.Call<RemarkProtos.EnumResponse> call, Throwable t) {
                t.printStackTrace();
                callBack.onFailure();
            }
        });
    }

    /**
     * Same contract as fetchUserList: any response goes to onSuccess.
     */
    public static void fetchResponseById(int request, final EnumResponseCallBack callBack){

        RemarkApiFactory.getLoginRemarkApi().getResponseById(request).enqueue(new retrofit2.Callback<RemarkProtos.EnumResponse>() {
            @Override
            public void onResponse(retrofit2.Call<RemarkProtos.EnumResponse> call, retrofit2.Response<RemarkProtos.EnumResponse> response) {

                callBack.onSuccess(response);
            }

            @Override
            public void onFailure(retrofit2.Call<RemarkProtos.EnumResponse> call, Throwable t) {
                t.printStackTrace();
                callBack.onFailure();
            }
        });
    }

    public static void acceptFollowRequest2(int userId, final String message,
                                           final EnumResponseCallBack callBack){

        // The accept is reported before the request is sent, so it is counted even when the
        // request fails.
        FriendRelationshipReport.reportAcceptFriendRequest();

        RemarkApiFactory.getLoginRemarkApi().acceptFollowRequest(userId, message).enqueue(new retrofit2.Callback<RemarkProtos.EnumResponse>() {
            @Override  public void onResponse(retrofit2.Call<RemarkProtos.EnumResponse> call, retrofit2.Response<RemarkProtos.EnumResponse> response) {

                if (response != null && response.isSuccessful()) {

                    DebugLogStub.info(tag, "acceptFollowRequest()----    response.body().getCode() = " + response.body().getCode());
                    if(RemarkProtos.ResponseCode.SUCCESS == response.body().getCode()){ //如果请求成功，直接本地保存
                        // Both friend tables are updated before the report, and only on a SUCCESS
                        // code.
                        FriendsTbUtil.getInstance().updateFriendTb2(response.body());
                        FriendsTbUtil.getInstance().updatePushFriendTbForDel2(userId);

                        // 请求成功后，log
                        FriendRelationshipReport.reportNewFriend(2, message);
                    }
                }

                // onSuccess runs for every response, SUCCESS or not, so the caller must check the
                // code itself.
                callBack.onSuccess(response);
            }

            @Override  public void onFailure(retrofit2.Call<RemarkProtos.EnumResponse> call, Throwable t) {
                t.printStackTrace();
                callBack.onFailure();
            }
        });
    }



    /**
     * The work is posted to the handler from MainHandler, so it runs later, not inside this call.
     */
    public static void addGroupOrFriend2(){

        DebugLogStub.debug(tag, "addGroupOrFriend()---   getClipboardData come in");

        MainHandler.getHandler().post(new Runnable() {
            @Override public void run() {
                DebugLogStub.debug(tag, "addGroupOrFriend()---   getClipboardData 11111");

                AppUtils.getClipboardData();

                // cut and paste code, log
                FriendRelationshipReport.reportCodeDetected();

                DebugLogStub.debug(tag, "addGroupOrFriend()---   getClipboardData 22222");

                String user_id_hash = UserSession.getInstance().getClipboardUserIdHash();
                DebugLogStub.debug(tag, "addGroupOrFriend()---   getClipboardData user_id_hash = " + user_id_hash);

                String group_id_hash = UserSession.getInstance().getClipboardGroupIdHash();
                DebugLogStub.debug(tag, "addGroupOrFriend()---   getClipboardData group_id_hash = " + group_id_hash);

                String source = UserSession.getInstance().getClipboardSource();
                DebugLogStub.debug(tag, "addGroupOrFriend()---   getClipboardData source = " + source);

                String cut_source = UserSession.getInstance().getClipboardCutSource();
                DebugLogStub.debug(tag, "addGroupOrFriend()---   getClipboardData cut_source = " + cut_source);

                String cut_from_key = UserSession.getInstance().getClipboardCutFromKey();
                DebugLogStub.debug(tag, "addGroupOrFriend()---   getClipboardData cut_from_key = " + cut_from_key);

                String clipBoardDeviceId = UserSession.getInstance().getClipboardEmoji();
                DebugLogStub.debug(tag, "addGroupOrFriend()---   getClipboardData emoji = " + clipBoardDeviceId);

                // When not logged in nothing is sent, and the stored clipboard values are kept for
                // a later call.
                if(LoginUtils.isLogin2()){ //只有当用户登陆的时候，才继续执行操作，如果用户还没登陆，那么一律当做什么也没有

                    // A group join needs all three values. The three requests below are
                    // independent, so one clipboard can trigger all of them.
                    if(!AppUtils.isEmptyString(user_id_hash) && !AppUtils.isEmptyString(group_id_hash) && !AppUtils.isEmptyString(source)){
                        //如果群组相关的参数全不为空，就进行加群操作
                        DebugLogStub.debug(tag, "addGroup()---   剪切板跟小圈子关系");
                        RemarkApiFactory.getLoginRemarkApi().addGroup(user_id_hash, group_id_hash, source).enqueue(new retrofit2.Callback<RemarkProtos.GroupAddPB>() {
                            @Override public void onResponse(retrofit2.Call<RemarkProtos.GroupAddPB> call, retrofit2.Response<RemarkProtos.GroupAddPB> response) {

                                // The values are cleared on any HTTP response, even an error one.
                                // They are kept when the call fails, so the next run retries.
                                if (response != null && response.isSuccessful()) {
                                    DebugLogStub.debug(tag, "addGroupOrFriend()---   getClipboardData group request successful");
                                }
                                //把剪切板清空,并且清空本地保存
                                AppUtils.clearClipboard();
                                UserSession.getInstance().setClipboardUserIdHash("");
                                UserSession.getInstance().setClipboardGroupIdHash("");
                                UserSession.getInstance().setClipboardSource("");
                            }

                            @Override public void onFailure(retrofit2.Call<RemarkProtos.GroupAddPB> call, Throwable t) {
                                DebugLogStub.debug(tag, "addGroupOrFriend()---  getClipboardData group onFailure");
                            }
                        });

                    }

                    if(!AppUtils.isEmptyString(cut_source) && !AppUtils.isEmptyString(cut_from_key)){
                        //如果推荐好友的数据不为空，那么就进行推荐好友操作
                        DebugLogStub.debug(tag, "addGroupOrFriend()---   剪切板跟推荐好友关系");

                        RemarkApiFactory.getLoginRemarkApi().addRecommendedFriend(cut_from_key, cut_source).enqueue(new retrofit2.Callback<RemarkProtos.EnumResponse>() {
                            @Override  public void onResponse(retrofit2.Call<RemarkProtos.EnumResponse> call, retrofit2.Response<RemarkProtos.EnumResponse> response) {

                                // As with groups, the values are cleared on any response and kept
                                // when the call fails.
                                if (response != null && response.isSuccessful()) {
                                    DebugLogStub.debug(tag, "addGroupOrFriend()---   getClipboardData friend request successful");
                                }

                                AppUtils.clearClipboard();
                                UserSession.getInstance().setClipboardCutSource("");
                                UserSession.getInstance().setClipboardCutFromKey("");
                            }

                            @Override  public void onFailure(retrofit2.Call<RemarkProtos.EnumResponse> call, Throwable t) {
                                DebugLogStub.debug(tag, "addGroupOrFriend()---   getClipboardData friend onFailure");
                            }
                        });
                    }

                    // Unlike the two requests above, the emoji value is cleared only after a
                    // successful response.
                    if(!AppUtils.isEmptyString(clipBoardDeviceId)){
                        // A match with this device's own id ends the run and leaves the stored
                        // value in place. This is the last step, so no other request is skipped.
                        if(!AppUtils.isEmptyString(AppUtils.deviceId) && clipBoardDeviceId.equals(AppUtils.deviceId)){ //过滤掉自己的ID识别码
                            return;
                        }
                        //如果设备识别码不为空，且不是自己的，那么就把它发送给服务器
                        RemarkApiFactory.getLoginRemarkApi().sendClipboardEmoji(clipBoardDeviceId).enqueue(new retrofit2.Callback<RemarkProtos.EnumResponse>() {
                            @Override  public void onResponse(retrofit2.Call<RemarkProtos.EnumResponse> call, retrofit2.Response<RemarkProtos.EnumResponse> response) {

                                if (response != null && response.isSuccessful()) {

                                    DebugLogStub.debug(tag, "addGroupOrFriend()---   getClipboardData group request successful");

                                    //一旦请求成功，就把emoji给清空,并且清空剪贴板
                                    UserSession.getInstance().setClipboardEmoji("");
                                    AppUtils.clearClipboard();
                                }

                            }

                            @Override public void onFailure(retrofit2.Call<RemarkProtos.EnumResponse> call, Throwable t) {
                                DebugLogStub.debug(tag, "addGroupOrFriend()---  getClipboardData group onFailure");
                            }
                        });

                    }
                }else{

                    DebugLogStub.debug(tag, "addGroupOrFriend()---   剪切板有没内容都无所谓，因为没有登录");
                }
            }
        });
    }

    public static void blockOrUnBlock2(final int userId, final int block, final EnumResponseCallBack callBack){

        // Only block == 1 is reported. Any other value goes to the server unchanged.
        if(1 == block){
            FriendRelationshipReport.reportBlockFriend(); // block 好友, log
        }

        RemarkApiFactory.getLoginRemarkApi().blockOrUnBlock(userId, block).enqueue(new retrofit2.Callback<RemarkProtos.EnumResponse>() {
            @Override  public void onResponse(retrofit2.Call<RemarkProtos.EnumResponse> call, retrofit2.Response<RemarkProtos.EnumResponse> response) {

                if (response != null && response.isSuccessful()) {

                    DebugLogStub.debug(tag, "blockOrUnBlock()----    response.body() = " + response.body());
                    DebugLogStub.debug(tag, "blockOrUnBlock()----    response.body().getCode() = " + response.body().getCode());
                    if(RemarkProtos.ResponseCode.SUCCESS == response.body().getCode()){ //如果请求成功，直接本地保存
                        // The local table is updated and onSuccess is called only on a SUCCESS
                        // code; every other outcome calls onFailure.
                        FriendsTbUtil.getInstance().updateFriendTbForBlock2(userId, block);

                        callBack.onSuccess(response);
                    }else {
                        callBack.onFailure();
                    }
                }else {
                    callBack.onFailure();
                }
            }

            @Override  public void onFailure(retrofit2.Call<RemarkProtos.EnumResponse> call, Throwable t) {
                t.printStackTrace();
                callBack.onFailure();
            }
        });
    }
}
