/*
 * Declares the server's HTTP endpoints for Retrofit; each method returns a Call that sends nothing
 * until the caller executes or enqueues it. GET methods put their arguments in the query string,
 * and @FormUrlEncoded POST methods send them as form fields. The response body is decoded into the
 * named RemarkProtos message by the converter of the Retrofit that created the instance. Each
 * fixed path starts with a slash, so Retrofit resolves it against the host of the base URL and
 * drops any path the base URL has. The block after the callers' names repeats earlier endpoints
 * under second names, with identical paths and parameter names.
 */
package com.ralnevia.spot.utils.network.api;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

import com.remark.RemarkProtos;

import java.util.Map;

/**
 * RemarkApiFactory creates the instances with Retrofit.create and supplies the base URL, the
 * headers and the protobuf converter.
 */
public interface RemarkApi {

    /**
     * Values are URL-encoded and appended as key=...&source=...; Retrofit leaves out a query
     * parameter whose argument is null.
     */
    @GET("/friends/FriendRemmend")
    Call<RemarkProtos.EnumResponse> getFriendRecommend(@Query("key") String key, @Query("source") String source);


    /**
     * No arguments: the caller is known only from what the client adds, such as the Authorization
     * header on the logged-in client.
     */
    @GET("/friends/FriendsLocationList")
    Call<RemarkProtos.UserList> getFriendsLocationList();

    @GET("/user/SyncData")
    Call<RemarkProtos.PackedData> syncData(@Query("home") String home, @Query("entity") String entity);

    /**
     * Looks up one user by the username query value and decodes the reply as a Person.
     */
    @GET("/user/UserInfoV2")
    Call<RemarkProtos.Person> getUserInfo(@Query("username") String username);


    //===签名相关===========================================================


    //获取签名信息
    @GET("/sign/QNProfile")
    Call<RemarkProtos.Sign> getQNProfileSign();

    /**
     * Same response type as getQNProfileSign but a different path; neither takes arguments.
     */
    @GET("/sign/QNRemark")
    Call<RemarkProtos.Sign> getQNRemarkSign();


    //修改用户信息
    @FormUrlEncoded
    @POST("/user/UpdateProfile")
    Call<RemarkProtos.EnumResponse> updateNickname(@Field("nickname") String nickname, @Field("t") String t);

    /**
     * Each UpdateProfile method posts one profile field plus t, so these forms differ only in the
     * name of the first field.
     */
    @FormUrlEncoded
    @POST("/user/UpdateProfile")
    Call<RemarkProtos.EnumResponse> updateProfilePhoto(@Field("profile_photo") String profile_photo, @Field("t") String t);

    @FormUrlEncoded
    @POST("/user/UpdateProfile")
    Call<RemarkProtos.EnumResponse> updateSignature(@Field("signature") String signature, @Field("t") String t);

    @FormUrlEncoded
    @POST("/user/UpdateProfile")
    Call<RemarkProtos.EnumResponse> updateGender(@Field("gender") String gender, @Field("t") String t);

    @FormUrlEncoded
    @POST("/user/UpdateProfile")
    Call<RemarkProtos.EnumResponse> updateBirthday(@Field("birthday") String birthday, @Field("t") String t);

    @FormUrlEncoded
    @POST("/user/UpdateProfile")
    Call<RemarkProtos.EnumResponse> updateUsername(@Field("username") String username, @Field("t") String t);


    /**
     * The long is sent as decimal text, so 5 goes out as using_map=5.
     */
    @FormUrlEncoded
    @POST("/user/UpdateProfile")
    Call<RemarkProtos.EnumResponse> updateProfileUsingMap(@Field("using_map") long using_map, @Field("t") String t);

    /**
     * data goes as one form value, so structured data must already be serialised to a string by
     * the caller.
     */
    @FormUrlEncoded
    @POST("/user/SyncShareData")
    Call<RemarkProtos.EnumResponse> syncShareData(@Field("key") String key, @Field("data") String data);


    //上传联系人
    @FormUrlEncoded
    @POST("/friends/Contacts")
    Call<RemarkProtos.UserList> uploadContacts(@Field("list") String phoneNumberList);


    //注册token
    @FormUrlEncoded
    @POST("/user/RegistToken")
    Call<RemarkProtos.EnumResponse> registerToken(
            @Field("token") String token,
            @Field("imei") String imei,
            @Field("app_name") String appName,
            @Field("voip") int voip,
            @Field("backend") int backendRegion);

    /**
     * Sends only imei, while registerToken sends five fields.
     */
    @FormUrlEncoded
    @POST("/user/UnRegistToken")
    Call<RemarkProtos.EnumResponse> unregisterToken(@Field("imei") String imei);

    //同步客户端信息
    @FormUrlEncoded
    @POST("/user/Sync")
    Call<RemarkProtos.EnumResponse> syncClientInfo(
            @Field("client_language") String clientLanguage,
            @Field("os") String os,
            @Field("version") String version);

    //登录
    @FormUrlEncoded
    @POST("/user/SpotLogin")
    Call<RemarkProtos.EnumResponse> spotLogin(
            @Field("location") String localId,
            @Field("phone_number") String phoneNumber,
            @Field("vcode") String vcode,
            @Field("imei") String imei);

    //注册
    @FormUrlEncoded
    @POST("/user/SpotRegiste")
    Call<RemarkProtos.EnumResponse> spotRegister(
            @Field("location") String localId,
            @Field("phone_number") String phoneNumber,
            @Field("vcode") String vcode,
            @Field("imei") String imei,
            @Field("nickname") String nickname);


    //查找用户
    //匹配UserList
    @GET("/friends/Search")
    Call<RemarkProtos.UserList> searchUsers(@Query("q") String keyword);

    //关注好友
    @GET("/friends/Follow")
    Call<RemarkProtos.EnumResponse> followUser(
            @Query("username") String username,
            @Query("source_abbr") String follow_from);

    //取消关注好友
    @GET("/friends/UnFollow")
    Call<RemarkProtos.EnumResponse> unfollowUser(@Query("userid") int userid);

    //获取签名列表
    @GET("/user/SignatureList")
    Call<RemarkProtos.EnumResponse> getSignatureList();

    //发送备注
    @FormUrlEncoded
    @POST("/remark/Remark")
    Call<RemarkProtos.RemarkPB> postRemark(@FieldMap Map<String, Object> remarkData);


    //删除备注
    @GET("/remark/DelRemark")
    Call<RemarkProtos.EnumResponse> deleteRemark(@Query("id") String id, @Query("t") String t, @Query("entity_id") String entity_id);

    //获取Feed
    @GET("/remark/EntityFeed")
    Call<RemarkProtos.RemarkList> getEntityFeed(@Query("entity_id") String entityID, @Query("limit") int limit,
                                                 @Query("lid") String lid, @Query("first_fetch") int firstFetch);


    //查看备注的浏览者
    @GET("/remark/SeenBy")
    Call<RemarkProtos.UserList> getSeenBy(@Query("remarkid") String mid, @Query("entity_id") String entityId, @Query("limit") int limit, @Query("offset") int offset);


    //获取验证码
    @GET("/user/SendVerification")
    Call<RemarkProtos.EnumResponse> sendVerification(
            @Query("location") String locationGroup,
            @Query("phone_number") String phoneNumber,
            @Query("is_reset") Integer isReset);

    //音乐搜索
    @FormUrlEncoded
    @POST("/remark/NewSearchLyric")
    Call<RemarkProtos.LyricSearchListPB> searchLyric(@Field("q") String q, @Field("limit") int limit, @Field("offset") int offset);


    //广播用户位置
    @GET("/user/BroadcastLocation")
    Call<RemarkProtos.EnumResponse> broadcastLocation(@Query("latitude") String latitude, @Query("longitude") String longitude);


    // 按名称获取音乐
    @GET("/remark/DissMusic")
    Call<RemarkProtos.LyricSearchListPB> getDissMusic(@Query("name") String mname);


    // 创建GroupAdd
    @FormUrlEncoded
    @POST("/user/CreateGroupAdd")
    Call<RemarkProtos.GroupAddPB> createGroupAdd(@Field("name") String name, @Field("t") String t);


    //离开GroupAdd
    @FormUrlEncoded
    @POST("/user/LeaveGroupAdd")
    Call<RemarkProtos.EnumResponse> leaveGroupAdd(@Field("gid") String gid);

    //通过ID加入GroupAdd
    @GET("/user/JoinGroupAdd")
    Call<RemarkProtos.GroupAddPB> joinGroupAdd(@Query("id") String id, @Query("gid") String gid, @Query("source") String source);


    // 获取GroupAdd表情码
    @GET("/user/GroupEmojiCode")
    Call<RemarkProtos.EnumResponse> getGroupEmojiCode();


    // 获取GroupAdd列表
    @GET("/user/GroupAddList")
    Call<RemarkProtos.GroupAddList> getGroupAddList();


    // GroupAdd表情添加
    @FormUrlEncoded
    @POST("/user/GroupEmojiAdd")
    Call<RemarkProtos.EnumResponse> addGroupEmoji(@Field("message") String message);


    // 意见反馈
    @FormUrlEncoded
    @POST("/user/Feedback")
    Call<RemarkProtos.EnumResponse> sendFeedback(@Field("message") String message, @Field("t") String t);


    //冻结
    @GET("/remark/Freeze")
    Call<RemarkProtos.EnumResponse> freeze(@Query("delta") int delta);


    //将用户block
    @GET("/user/BlockUser")
    Call<RemarkProtos.EnumResponse> blockUser(@Query("id") int id, @Query("type") int type);


    //投诉
    @FormUrlEncoded
    @POST("/user/FlagInappropriate")
    Call<RemarkProtos.EnumResponse> flagInappropriate(@Field("uid") int uid, @Field("inappropriate_type") int inappropriate_type, @Field("remark") String remark, @Field("t") String t, @Field("entity_id") String entityId);

    //角标
    @FormUrlEncoded
    @POST("/remark/Badge")
    Call<RemarkProtos.EnumResponse> setBadge(@Field("badge") int badge, @Field("t") long t);

    //接受关注请求
    @GET("/friends/AcceptFollowRequest")
    Call<RemarkProtos.EnumResponse> acceptFollowRequest(@Query("uid") int uid, @Query("source_abbr") String source_abbr);


    //获取二维码
    @GET
    Call<RemarkProtos.QRResponse> getQRResponse(@Url String url);

    //===调用处使用的名称 (the names the callers use; same endpoints as above)===

    @GET("/user/SendVerification")
    Call<RemarkProtos.EnumResponse> getVerifyCode(@Query("location") String locationGroup, @Query("phone_number") String phoneNumber, @Query("is_reset") int isReset);

    /**
     * Same path and form fields as spotLogin.
     */
    @FormUrlEncoded
    @POST("/user/SpotLogin")
    Call<RemarkProtos.EnumResponse> login(@Field("location") String localId, @Field("phone_number") String phoneNumber, @Field("vcode") String vcode, @Field("imei") String imei);

    /**
     * Same as spotRegister, with nickname as the fifth field.
     */
    @FormUrlEncoded
    @POST("/user/SpotRegiste")
    Call<RemarkProtos.EnumResponse> register(@Field("location") String localId, @Field("phone_number") String phoneNumber, @Field("vcode") String vcode, @Field("imei") String imei, @Field("nickname") String nickname);

    /**
     * Same as syncClientInfo.
     */
    @FormUrlEncoded
    @POST("/user/Sync")
    Call<RemarkProtos.EnumResponse> sync(@Field("client_language") String clientLanguage, @Field("os") String os, @Field("version") String version);

    /**
     * Same GET as getFriendsLocationList.
     */
    @GET("/friends/FriendsLocationList")
    Call<RemarkProtos.UserList> getUserList();

    /**
     * Same as searchUsers: the keyword goes out as q.
     */
    @GET("/friends/Search")
    Call<RemarkProtos.UserList> getUserListById(@Query("q") String keyword);

    /**
     * Same as followUser; followFrom is sent as source_abbr.
     */
    @GET("/friends/Follow")
    Call<RemarkProtos.EnumResponse> sendFriendRequest(@Query("username") String username, @Query("source_abbr") String followFrom);

    /**
     * Sends userid to the UnFollow endpoint, as unfollowUser does.
     */
    @GET("/friends/UnFollow")
    Call<RemarkProtos.EnumResponse> getResponseById(@Query("userid") int userid);

    /**
     * Same GET as getFriendRecommend.
     */
    @GET("/friends/FriendRemmend")
    Call<RemarkProtos.EnumResponse> addRecommendedFriend(@Query("key") String key, @Query("source") String source);

    /**
     * Same as blockUser; id and type go out as decimal query values.
     */
    @GET("/user/BlockUser")
    Call<RemarkProtos.EnumResponse> blockOrUnBlock(@Query("id") int id, @Query("type") int type);

    /**
     * Same as setBadge; t is a long, sent as decimal text.
     */
    @FormUrlEncoded
    @POST("/remark/Badge")
    Call<RemarkProtos.EnumResponse> badge(@Field("badge") int badge, @Field("t") long t);

    /**
     * Same as getSignatureList.
     */
    @GET("/user/SignatureList")
    Call<RemarkProtos.EnumResponse> fetchSignature();

    /**
     * Same form as updateNickname.
     */
    @FormUrlEncoded
    @POST("/user/UpdateProfile")
    Call<RemarkProtos.EnumResponse> modifyNick(@Field("nickname") String nickname, @Field("t") String t);

    /**
     * Same form as updateGender.
     */
    @FormUrlEncoded
    @POST("/user/UpdateProfile")
    Call<RemarkProtos.EnumResponse> modifySex(@Field("gender") String gender, @Field("t") String t);

    /**
     * Same form as updateUsername.
     */
    @FormUrlEncoded
    @POST("/user/UpdateProfile")
    Call<RemarkProtos.EnumResponse> modifyUserName(@Field("username") String username, @Field("t") String t);

    /**
     * Same form as updateBirthday.
     */
    @FormUrlEncoded
    @POST("/user/UpdateProfile")
    Call<RemarkProtos.EnumResponse> updateBirth(@Field("birthday") String birthday, @Field("t") String t);

    /**
     * Same form as updateProfileUsingMap.
     */
    @FormUrlEncoded
    @POST("/user/UpdateProfile")
    Call<RemarkProtos.EnumResponse> updateUsingMap(@Field("using_map") long usingMap, @Field("t") String t);

    /**
     * Same as getQNRemarkSign, not getQNProfileSign.
     */
    @GET("/sign/QNRemark")
    Call<RemarkProtos.Sign> getSign();

    /**
     * Same as getQNProfileSign.
     */
    @GET("/sign/QNProfile")
    Call<RemarkProtos.Sign> getUploadSign();

    /**
     * Same as postRemark: each map entry becomes a form field whose value is sent as its toString
     * text, and Retrofit rejects a null key or value in a FieldMap.
     */
    @FormUrlEncoded
    @POST("/remark/Remark")
    Call<RemarkProtos.RemarkPB> updateShot(@FieldMap Map<String, Object> remarkData);

    /**
     * Same as syncData.
     */
    @GET("/user/SyncData")
    Call<RemarkProtos.PackedData> getPackedData(@Query("home") String home, @Query("entity") String entity);

    /**
     * Same as getEntityFeed, with the same four query parameters.
     */
    @GET("/remark/EntityFeed")
    Call<RemarkProtos.RemarkList> getEntityStories(@Query("entity_id") String entityID, @Query("limit") int limit,
                                                   @Query("lid") String lid, @Query("first_fetch") int firstFetch);

    /**
     * Same as broadcastLocation; the coordinates are strings, so they go out in whatever text form
     * the caller passes.
     */
    @GET("/user/BroadcastLocation")
    Call<RemarkProtos.EnumResponse> reportLocation(@Query("latitude") String latitude, @Query("longitude") String longitude);

    /**
     * Same as flagInappropriate.
     */
    @FormUrlEncoded
    @POST("/user/FlagInappropriate")
    Call<RemarkProtos.EnumResponse> reportRemark(@Field("uid") int uid, @Field("inappropriate_type") int inappropriateType, @Field("remark") String remark, @Field("t") String t, @Field("entity_id") String entityId);

    /**
     * Same GET as getDissMusic, not searchLyric, which posts to NewSearchLyric with limit and
     * offset.
     */
    @GET("/remark/DissMusic")
    Call<RemarkProtos.LyricSearchListPB> searchLyrics(@Query("name") String name);

    /**
     * Same as createGroupAdd.
     */
    @FormUrlEncoded
    @POST("/user/CreateGroupAdd")
    Call<RemarkProtos.GroupAddPB> createGroup(@Field("name") String name, @Field("t") String t);

    /**
     * Same as leaveGroupAdd.
     */
    @FormUrlEncoded
    @POST("/user/LeaveGroupAdd")
    Call<RemarkProtos.EnumResponse> leaveGroup(@Field("gid") String gid);

    /**
     * Same as joinGroupAdd.
     */
    @GET("/user/JoinGroupAdd")
    Call<RemarkProtos.GroupAddPB> addGroup(@Query("id") String id, @Query("gid") String gid, @Query("source") String source);

    /**
     * Same as getGroupEmojiCode.
     */
    @GET("/user/GroupEmojiCode")
    Call<RemarkProtos.EnumResponse> getEmojiCode();

    /**
     * Same as addGroupEmoji.
     */
    @FormUrlEncoded
    @POST("/user/GroupEmojiAdd")
    Call<RemarkProtos.EnumResponse> sendClipboardEmoji(@Field("message") String message);

    /**
     * Same as syncShareData.
     */
    @FormUrlEncoded
    @POST("/user/SyncShareData")
    Call<RemarkProtos.EnumResponse> submitMinShare(@Field("key") String key, @Field("data") String data);

    @GET
    Call<RemarkProtos.QRResponse> queryQrUrl(@Url String url);
}
