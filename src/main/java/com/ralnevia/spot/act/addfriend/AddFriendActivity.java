/*
 * Shows the add-friend screen: one list that merges groups from the server, friend requests stored
 * in the local PushFriends table and two fixed rows, plus invite, QR code and scan actions. Groups
 * are fetched with Retrofit into groupInfos and requests are read from the database into
 * friendInfos. Each path then sends a message to messageHandler, whose callback calls
 * updateListView to rebuild addFriendInfos, the list given to the adapter. Sticky EventBus
 * subscriptions refetch either source when a group is created or the request table changes.
 * Adapter clicks go through adapterCallback, which calls the inherited share methods, records
 * analytics events and asks for SMS or camera permission first where needed. A scanned URL
 * returned to onActivityResult is checked against the server host and then resolved by the server
 * into a user profile.
 */
package com.ralnevia.spot.act.addfriend;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ListView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.analytics.tracker.AnalyticsTracker;
import com.ralnevia.spot.R;
import com.ralnevia.spot.adapter.AddFriendAdapter;
import com.ralnevia.spot.act.base.BaseShareActivity;
import com.ralnevia.spot.data.DataInitializer;
import com.ralnevia.spot.database.GreenDaoDBHelper;
import com.ralnevia.spot.database.PushFriends;
import com.ralnevia.spot.entity.addfriend.AddFriendInfo;
import com.ralnevia.spot.entity.eventbus.CreateGroupEvent;
import com.ralnevia.spot.entity.eventbus.UpdatePushFriendTbEvent;
import com.ralnevia.spot.utils.SafeHandler;
import com.ralnevia.spot.utils.PermissionUtils;
import com.ralnevia.spot.utils.PermissionUtils2;
import com.ralnevia.spot.utils.callback.AddFriendAdpCallBack;
import com.ralnevia.spot.utils.network.api.ApiClient;
import com.ralnevia.spot.utils.IdEncoder;
import com.ralnevia.spot.utils.CodeNavigator;
import com.ralnevia.spot.utils.LogUtil;
import com.ralnevia.spot.utils.MainHandler;
import com.ralnevia.spot.utils.AppSettings;
import com.ralnevia.spot.utils.ActivityNavigator;
import com.ralnevia.spot.utils.UserSession;
import com.ralnevia.spot.utils.StatusBarUtils;
import com.ralnevia.spot.utils.ToastUtils;
import com.ralnevia.spot.utils.AppUtils;
import com.remark.RemarkProtos;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class AddFriendActivity extends BaseShareActivity
{
    private String TAG = "AddFriendActivity";

    private AddFriendAdapter adapter;

    private ListView listView;

    /**
     * Rows handed to the adapter in onCreate; updateListView never reassigns this field, it clears
     * and refills the same object and then notifies the adapter.
     */
    private ArrayList<AddFriendInfo> addFriendInfos = new ArrayList<>();

    /**
     * Type 2 rows built from the server's group-add list; replaced only when the server returns a
     * non-empty list, so an empty reply keeps the previous groups.
     */
    private ArrayList<AddFriendInfo> groupInfos = new ArrayList<>();

    /**
     * Type 3 rows built from every record of the local PushFriends table; cleared and rebuilt on
     * each getPushFriends call.
     */
    private ArrayList<AddFriendInfo> friendInfos = new ArrayList<>();

    /**
     * Request codes passed to ActivityCompat.requestPermissions and matched again in
     * onRequestPermissionsResult to decide which action to resume after a grant.
     */
    private final int REQUEST_CAMERA_PERMISSION = 123;

    private final int REQUEST_SMS_PERMISSION = 124;

    /**
     * Message codes for messageHandler; both lead to the same full rebuild in updateListView, and
     * the code only changes the log line.
     */
    private final int GET_ADD_GROUP_LIST = 100;

    private final int GET_ADD_FRIEND_LIST = 101;

    private SafeHandler messageHandler = new SafeHandler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case GET_ADD_GROUP_LIST:
                    LogUtil.debug(TAG, "mHandler---  GET_ADD_GROUP_LIST ");
                    updateListView();
                    break;

                case GET_ADD_FRIEND_LIST:
                    LogUtil.debug(TAG, "mHandler---  GET_ADD_FRIEND_LIST ");
                    updateListView();
                    break;
            }
            return false;
        }
    });

    @Override
    protected int getDisplayMode()
    {
        return 1;
    }

    /**
     * Invite text is the string resource followed directly by the share URL, with no separator
     * added here; getShareUrl returns that same URL on its own.
     */
    @Override
    protected String getInviteText()
    {
        return getString(R.string.message_guess_invite_txt) + AppUtils.getBadassShareUrl();
    }

    @Override
    protected String getShareTitle()
    {
        return getString(R.string.share_title_txt);
    }

    @Override
    protected String getShareDescription()
    {
        return getString(R.string.share_des_txt);
    }

    @Override
    protected String getShareUrl()
    {
        return AppUtils.getBadassShareUrl();
    }

    /**
     * Click callbacks from the adapter's rows. The WeChat, QQ and SMS handlers share first and
     * then record an invite event with the channel and the entry point as two JSON objects; a
     * JSONException only prints its trace, after the share has already been started.
     */
    private AddFriendAdpCallBack adapterCallback = new AddFriendAdpCallBack()
    {
        @Override
        public void clickWX()
        {
            shareToWeChat();
            try
            {
                JSONObject channel = new JSONObject();
                channel.put("邀请渠道", "微信");
                JSONObject fromOn = new JSONObject();
                fromOn.put("入口", "添加朋友小窗");
                AnalyticsTracker.getInstance().trackEvent("邀请-发出邀请", channel, fromOn);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public void clickQQ()
        {
            shareToQQ();
            try
            {
                JSONObject channel = new JSONObject();
                channel.put("邀请渠道", "QQ");
                JSONObject fromOn = new JSONObject();
                fromOn.put("入口", "添加朋友小窗");
                AnalyticsTracker.getInstance().trackEvent("邀请-发出邀请", channel, fromOn);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public void clickSMS()
        {
            // Without SEND_SMS the permission is requested instead and nothing is shared or
            // tracked here; after a grant, onRequestPermissionsResult calls shareBySms directly,
            // and the invite event is tracked only on this path.
            if (PermissionUtils2.hasSmsPermission())
            {
                shareBySms();
                try
                {
                    JSONObject channel = new JSONObject();
                    channel.put("邀请渠道", "短信");
                    JSONObject fromOn = new JSONObject();
                    fromOn.put("入口", "添加朋友小窗");
                    AnalyticsTracker.getInstance().trackEvent("邀请-发出邀请", channel, fromOn);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                requestSmsPermission();
            }
        }

        @Override
        public void clickSnap()
        {
            // Unlike the other share rows, Snap records no analytics event.
            shareToSnap();
        }

        @Override
        public void clickScan()
        {
            // Same permission-then-resume pattern as SMS: the QR code is shown only when CAMERA is
            // held, otherwise onRequestPermissionsResult shows it after a grant.
            if (PermissionUtils.hasPermission(activity, Manifest.permission.CAMERA))
            {
                showMyQrCode();
            }
            else
            {
                requestCameraPermission();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        new StatusBarUtils().setStatusBarColor3(activity, getResources()
                .getColor(R.color.setting_view_color));
        // The group list is requested asynchronously; its result reaches the screen only through
        // handleGroupList and messageHandler, so adapter and listView must be assigned below
        // before that message is handled.
        MainHandler.getInstance().post(new Runnable()
        {
            @Override
            public void run()
            {
                getAddGroupList();
            }
        });
        // Opening this screen resets the stored pending friend-request count to zero.
        UserSession.getInstance().setFriendRequestCount(0);

        findViewById(R.id.v_back).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        // 加入 type 4 和 type 5
        AddFriendInfo roundInfo = new AddFriendInfo();
        // The type 4 and type 5 rows are added before any data arrives so the list has content at
        // once; updateListView always re-appends them last, so they stay at the end after every
        // rebuild.
        roundInfo.setType(4);
        addFriendInfos.add(roundInfo);

        AddFriendInfo snapInfo = new AddFriendInfo();
        snapInfo.setType(5);
        addFriendInfos.add(snapInfo);

        listView = (ListView) findViewById(R.id.lv_content);
        adapter = new AddFriendAdapter(this, addFriendInfos, adapterCallback);
        listView.setAdapter(adapter);
        DataInitializer.init();
        // Friend requests are read from the database in a post delayed by 20 milliseconds rather
        // than inside onCreate itself.
        MainHandler.getInstance().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                getPushFriends();
            }
        }, 20);

        // Registered last, after the lists and adapter exist, because the sticky subscriptions
        // below can receive an already posted event right at registration and start a fetch at
        // once.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    private void requestSmsPermission()
    {
        // Guard avoids requesting a permission that is already held; both callers check it first
        // as well, so here it never changes the outcome.
        if (!PermissionUtils2.hasSmsPermission())
        {
            LogUtil.debug(TAG, "getSmsPermission()---   请求短信的权限");
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.SEND_SMS},
                    REQUEST_SMS_PERMISSION);
        }
    }

    private void requestCameraPermission()
    {
        if (!PermissionUtils.hasPermission(activity, Manifest.permission.CAMERA))
        {
            LogUtil.debug(TAG, "getCameraPermission()---   请求照相机的权限");
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    REQUEST_CAMERA_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // An empty grantResults array means the request was interrupted, so nothing runs. The
        // permission itself is re-checked instead of reading grantResults; a denial does nothing
        // and the user must tap again.
        if (grantResults != null && grantResults.length > 0)
        {
            switch (requestCode)
            {
                case REQUEST_CAMERA_PERMISSION:
                    if (PermissionUtils.hasPermission(activity, Manifest.permission.CAMERA))
                    {
                        showMyQrCode();
                    }
                    break;

                case REQUEST_SMS_PERMISSION:
                    if (PermissionUtils2.hasSmsPermission())
                    {
                        shareBySms();
                    }
                    break;
            }
        }
    }

    private void showMyQrCode()
    {
        String scanCodeUrl;
        // The link has the form base URL + "u/" + encoded user id + "/re"; it uses the same base
        // URL that isValidQrUrl compares scanned hosts against, so codes made this way pass that
        // check.
        IdEncoder encoder = new IdEncoder(2);
        long userId = UserSession.getInstance().getUserId();
        scanCodeUrl = AppSettings.getInstance().getBaseUrl() + "u/" + encoder.encode(userId) + "/re";

        String title = getString(R.string.my_code);
        String qrCodeTip = getString(R.string.scan_code_tip);

        CodeNavigator.showQrCode(activity, scanCodeUrl, qrCodeTip, title);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, including a cancelled scan, is dropped before the
        // request code is looked at.
        if (resultCode != Activity.RESULT_OK)
        {
            LogUtil.debug(TAG, "onActivityResult()---  resultCode != RESULT_OK");
            return;
        }
        switch (requestCode)
        {
            // Only request code 1001 is handled; its result carries the scanned text in the
            // scan_code_url extra, and an invalid link shows the failure toast without any network
            // call.
            case 1001:
            {
                LogUtil.debug(TAG, "onActivityResult()---  扫描二维码回调");
                if (data != null)
                {
                    String url = data.getExtras().getString("scan_code_url");
                    LogUtil.debug(TAG, "onActivityResult()---   scan_code_url = " + url);
                    if (isValidQrUrl(url))
                    {
                        linkQrUrl(url);
                    }
                    else
                    {
                        ToastUtils.show(R.string.toast_qr_code_fail_tip, 1);
                    }
                }
                break;
            }
        }
    }

    private void linkQrUrl(final String url)
    {
        // The Retrofit call is queued from a MainHandler post; every outcome other than a
        // successful body that has a person ends in the same failure toast.
        MainHandler.getInstance().post(new Runnable()
        {
            @Override
            public void run()
            {
                ApiClient.getService().queryQrUrl(url)
                        .enqueue(new Callback<RemarkProtos.QRResponse>()
                        {
                            @Override
                            public void onResponse(Call<RemarkProtos.QRResponse> call,
                                          Response<RemarkProtos.QRResponse> qrResponseApiResponse)
                            {
                                LogUtil.debug(TAG, "linkQRUrl()----    onResponse");
                                if (qrResponseApiResponse != null && qrResponseApiResponse.isSuccessful())
                                {
                                    LogUtil.debug(TAG, "linkQRUrl()----    response.body() = " + String
                                            .valueOf(qrResponseApiResponse.body()));
                                    RemarkProtos.Person person =
                                            qrResponseApiResponse.body().getPerson();
                                    if (qrResponseApiResponse.body().hasPerson())
                                    {
                                        int userid = (int) person.getId();
                                        LogUtil.debug(TAG, "linkQRUrl()----    userid = " + userid);
                                        // Scanning one's own code opens the own info screen
                                        // instead of a user profile.
                                        if (UserSession.getInstance().getUserId() == userid)
                                        {
                                            ActivityNavigator.openMyInfo(activity, 2);
                                        }
                                        else
                                        {
                                            String username = person.getUsername();
                                            String head_url = person.getProfilePhoto();
                                            String name = person.getNickname();
                                            // isFriend is true only when the relationship value is
                                            // exactly 3; any other value opens the profile as a
                                            // non-friend.
                                            boolean isFriend = 3L ==
                                                    person.getRelationship();
                                            CodeNavigator.openUserProfile(activity, userid, username, head_url, name,
                                                    isFriend, 2,
                                                    "code");
                                        }
                                    }
                                    else
                                    {
                                        ToastUtils.show(R.string.toast_qr_code_fail_tip, 1);
                                    }
                                }
                                else if (qrResponseApiResponse != null)
                                {
                                    // A completed call with an error status and a null response
                                    // both end in the same toast; only the log lines differ.
                                    LogUtil.debug(TAG, "linkQRUrl()----    else if(response != null)");
                                    ToastUtils.show(R.string.toast_qr_code_fail_tip, 1);
                                }
                                else
                                {
                                    LogUtil.debug(TAG, "linkQRUrl()----    else ");
                                    ToastUtils.show(R.string.toast_qr_code_fail_tip, 1);
                                }
                            }

                            @Override
                            public void onFailure(Call<RemarkProtos.QRResponse> call, Throwable t)
                            {
                                // onFailure is reached when the call produced no usable response,
                                // and it shows the same toast as a rejected link.
                                t.printStackTrace();
                                LogUtil.debug(TAG, "linkQRUrl()----    onFailure");
                                ToastUtils.show(R.string.toast_qr_code_fail_tip, 1);
                            }
                        });
            }
        });
    }

    // Only http(s) links that point at the app's own server host are accepted.
    private boolean isValidQrUrl(String result)
    {
        if (!AppUtils.isEmptyString(result))
        {
            if (result.startsWith("http://") || result.startsWith("https://"))
            {
                String host = Uri.parse(result).getHost();
                String baseUrl = AppSettings.getInstance().getBaseUrl();
                String baseHost = baseUrl == null ? null : Uri.parse(baseUrl).getHost();
                // A null base URL gives a null baseHost, and equalsIgnoreCase(null) returns false;
                // a link whose host cannot be parsed fails the null check, so both cases are
                // rejected.
                return host != null && host.equalsIgnoreCase(baseHost);
            }
            return false;
        }
        return false;
    }


    private void getAddGroupList()
    {
        LogUtil.debug(TAG, "getAddGroupList()---   come in");
        // A non-empty reply replaces groupInfos and triggers a rebuild; an empty or null list, an
        // error status or a failure leaves groupInfos and the shown list as they were.
        ApiClient.getService().getGroupAddList()
                .enqueue(new Callback<RemarkProtos.GroupAddList>()
                {
                    @Override
                    public void onResponse(
                            Call<RemarkProtos.GroupAddList> call,
                            Response<RemarkProtos.GroupAddList> response)
                    {
                        if (response != null && response.isSuccessful())
                        {
                            List<RemarkProtos.GroupAddPB> groupAddList = response.body()
                                    .getGroupAddsList();
                            if (groupAddList != null && groupAddList.size() > 0)
                            {
                                handleGroupList(groupAddList);
                            }
                        }
                        else
                        {
                            LogUtil.debug(TAG, "getAddGroupList()---  response not successful");
                        }
                    }

                    @Override
                    public void onFailure(
                            Call<RemarkProtos.GroupAddList> call,
                            Throwable t)
                    {
                        t.printStackTrace();
                        LogUtil.debug(TAG, "getAddGroupList()---  onFailure");
                    }
                });
    }

    private void getPushFriends()
    {
        LogUtil.debug(TAG, "getPushFriends()---   come in");
        // Reads every row of the PushFriends table, with no filter.
        List<PushFriends> pushFriendsList = GreenDaoDBHelper.getInstance().getPushFriendsDao()
                .queryBuilder()
                .list();
        // An empty table clears friendInfos and rebuilds, so friend rows shown earlier are
        // removed.
        friendInfos.clear();
        if (pushFriendsList != null && pushFriendsList
                .size() > 0)
        {
            for (PushFriends pushFriend : pushFriendsList)
            {
                AddFriendInfo addFriendInfo = new AddFriendInfo();
                addFriendInfo.setType(3);
                String nickName = pushFriend.getNickname();
                // The display name falls back to the username when the nickname is empty, while
                // spotUserName always holds the username.
                if (AppUtils.isEmptyString(nickName))
                {
                    addFriendInfo.setName(pushFriend.getUsername());
                }
                else
                {
                    addFriendInfo.setName(nickName);
                }
                addFriendInfo.setSpotUserName(pushFriend.getUsername());
                addFriendInfo.setId(pushFriend.getUser_id());
                addFriendInfo.setHead(pushFriend.getProfile_photo());
                addFriendInfo.setDes(pushFriend.getMessage());
                addFriendInfo.setFriendType(pushFriend.getType());
                friendInfos.add(addFriendInfo);

                // A message is sent for every row added, so n requests queue n rebuilds; each
                // rebuild reads friendInfos as it is when that message is handled.
                if (messageHandler != null)
                {
                    messageHandler.sendEmptyMessage(GET_ADD_FRIEND_LIST);
                }
            }
        }
        else if (messageHandler != null)
        {
            // The empty case still sends a message so the rebuild drops friend rows, and the
            // header row if no groups remain, left from an earlier read.
            messageHandler.sendEmptyMessage(GET_ADD_FRIEND_LIST);
        }
    }

    private void handleGroupList(List<RemarkProtos.GroupAddPB> groupAddList)
    {
        LogUtil.debug(TAG, "handleGroupList()---  groupAddList.size() = " + groupAddList.size());
        // Cleared first so a refetch after a group is created does not repeat earlier groups.
        groupInfos.clear();
        for (RemarkProtos.GroupAddPB pb : groupAddList)
        {
            AddFriendInfo groupInfo = new AddFriendInfo();
            groupInfo.setType(2);
            groupInfo.setName(pb.getName());
            groupInfo.setId(pb.getId());
            groupInfos.add(groupInfo);
        }
        if (messageHandler != null)
        {
            messageHandler.sendEmptyMessage(GET_ADD_GROUP_LIST);
        }
    }

    /**
     * Rebuilds addFriendInfos in a fixed order: an optional type 1 header, then groups, then
     * friend requests, then the type 4 and type 5 rows. For example, 2 groups and 3 requests give
     * 1 + 2 + 3 + 2 = 8 rows with group count 2 and friend count 3; with neither, only the two
     * fixed rows remain.
     */
    private void updateListView()
    {
        LogUtil.debug(TAG, "updateListView()---   come in");
        addFriendInfos.clear();
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
        // The type 1 row is added only when at least one group or one request exists.
        if ((groupInfos != null && groupInfos.size() > 0) || (friendInfos != null && friendInfos.size() > 0))
        {
            AddFriendInfo emptyInfo = new AddFriendInfo();
            emptyInfo.setType(1);
            addFriendInfos.add(emptyInfo);
        }

        if (groupInfos != null && groupInfos.size() > 0)
        {
            addFriendInfos.addAll(groupInfos);
            adapter.setGroupCount(groupInfos.size());
            LogUtil.debug(TAG, "updateListView()---    mGroupInfos.size() = " + groupInfos.size());
        }

        if (friendInfos != null && friendInfos.size() > 0)
        {
            addFriendInfos.addAll(friendInfos);
            adapter.setFriendCount(friendInfos.size());
            LogUtil.debug(TAG, "updateListView()---    mFriendInfos.size() = " + friendInfos.size());
        }

        AddFriendInfo roundInfo = new AddFriendInfo();
        roundInfo.setType(4);
        AddFriendInfo snapInfo = new AddFriendInfo();
        snapInfo.setType(5);
        addFriendInfos.add(roundInfo);
        addFriendInfos.add(snapInfo);

        LogUtil.debug(TAG, "updateListView()---    mAddFriendInfos.size() = " + addFriendInfos.size());
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onCreateGroupEvent(CreateGroupEvent event)
    {
        // Only an event with a non-empty name and a non-zero id triggers a refetch; since the
        // subscription is sticky, an event posted before this screen registered is delivered at
        // registration and refetches too.
        if (event != null && event.getName() != null && !"".equals(event.getName()) &&
                0 != event.getId())
        {
            LogUtil.debug(TAG, "onCreateGroupEvent()---   ");
            getAddGroupList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onFriendRequestEvent(UpdatePushFriendTbEvent event)
    {
        // The literal is compared first so a null status is just a mismatch; only status "ok"
        // rereads the local table.
        if (event != null && "ok".equals(event.getStatus()))
        {
            LogUtil.debug(TAG, "onFriendRequestEvent()---  ");
            getPushFriends();
        }
    }

    @Override
    protected void onDestroy()
    {
        // Unregistering stops further event-driven fetches; clearing and nulling messageHandler
        // drops pending rebuilds, and through the null checks in handleGroupList and
        // getPushFriends, replies that arrive later fill their lists without sending any rebuild
        // message.
        if (EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().unregister(this);
        }
        if (messageHandler != null)
        {
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.act_add_friend;
    }
}
