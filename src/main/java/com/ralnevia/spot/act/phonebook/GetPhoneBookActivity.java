/*
 * Shows the friends screen after registration. The list starts with stored pushed friends,
 * followed by invite rows for WeChat and QQ when those apps are installed, a row that is always
 * present, and in clip mode one extra row. Once the phone book has been read, the contacts are
 * uploaded as JSON, and a non-empty server reply rebuilds the list with the matched people. The
 * WeChat invite row sends an auth request. The QQ invite row logs in, keeps the token in
 * UserSession, fetches the profile and shares with its avatar. onCreate builds the list and defers
 * the upload before it calls initShare2, which creates both SDK handles that the invite rows use
 * later.
 */
package com.ralnevia.spot.act.phonebook;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.R;
import com.ralnevia.spot.adapter.ContactAdapter;
import com.ralnevia.spot.database.GreenDaoDBHelper;
import com.ralnevia.spot.database.PushFriends;
import com.ralnevia.spot.database.StoryHelp;
import com.ralnevia.spot.entity.contact.ContactInfo;
import com.ralnevia.spot.entity.eventbus.AcceptFriendEvent;
import com.ralnevia.spot.entity.eventbus.AddFriendEvent;
import com.ralnevia.spot.entity.eventbus.RegisterInMainActEvent;
import com.ralnevia.spot.entity.qq.QQAuthInfo;
import com.ralnevia.spot.entity.qq.QQUserInfo;
import com.ralnevia.spot.funcModels.shark.BaseSharkActivity;
import com.ralnevia.spot.report.InviteReport;
import com.ralnevia.spot.report.RegisterReport;
import com.ralnevia.spot.utils.ActivityNavigator;
import com.ralnevia.spot.utils.AppLanguageUtils;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.ContactsUtil;
import com.ralnevia.spot.utils.DebugLogStub;
import com.ralnevia.spot.utils.MainHandler;
import com.ralnevia.spot.utils.PermissionUtils2;
import com.ralnevia.spot.utils.UserSession;
import com.ralnevia.spot.utils.callback.ClipDataClickNextCallBack;
import com.ralnevia.spot.utils.callback.GetContactsCallBack;
import com.ralnevia.spot.utils.callback.ShareCallBack;
import com.ralnevia.spot.utils.network.NetworkUtil;
import com.ralnevia.spot.utils.network.api.RemarkApiFactory;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.remark.RemarkProtos;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


public class GetPhoneBookActivity extends BaseSharkActivity {

    private ListView contactListView;
    private ContactAdapter contactAdapter;
    public Context activityContext;

    /**
     * Phone-book contacts, shared with MyApplication's cache. Null or empty means they have not
     * been read yet, which leads to a load instead of an upload.
     */
    private ArrayList<ContactInfo> localContacts;

    private ContactsUtil contactsHelper;

    private String logTag = "GetPhoneBookActivity";
    /**
     * Both handles are created in initShare2 at the end of onCreate and are used only from the
     * list's invite callbacks and the QQ login and share chain.
     */
    private IWXAPI wxApi;
    private Tencent tencentApi;

    private String fullShareTitle;

    private String shareTitle;
    private String shareDesc;
    private String shareUrl;
    private int shareType;

    private long groupId;
    private String groupName;
    private boolean autoTips;
    /**
     * From the FOR_CLIPDATA extra. When true, initContactList adds a type 7 row and shows the map
     * button; doNext sets it back to false.
     */
    private boolean forClipData;
    /**
     * From the CONTACT_PER extra. onCreate only reads or uploads contacts when it is true.
     */
    private boolean showContacts;

    /**
     * onRequestPermissionsResult compares against this value, so both must stay the same.
     */
    private final int contactsPermissionRequestCode = 123;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_get_phonebook);

        AppUtils.defaultScale = 1;

        MyApplication.getInstance().addActivity(this);
        activityContext = this;
        DebugLogStub.debug(logTag, "onCreate()---  ");

        // Applies the session language to this activity as well, on top of the wrapped base
        // context from attachBaseContext.
        String lan = UserSession.getInstance().getLanguage();
        AppLanguageUtils.changeAppLanguage2(activityContext, lan);

        UserSession.getInstance().setPhoneBookShown(true);
        UserSession.getInstance().setPhoneBookTime(0);

        autoTips = getIntent().getBooleanExtra("AUTO_TIPS", false);
        groupName = getIntent().getStringExtra("GROUP_NAME");
        groupId = getIntent().getLongExtra("GROUP_ID", 0);

        showContacts = getIntent().getBooleanExtra("CONTACT_PER", false);
        forClipData = getIntent().getBooleanExtra("FOR_CLIPDATA", false);

        RegisterReport.reportFriendsAlreadyOnSpot();

        // The map button opens the main screen, requests the day's stories and posts
        // RegisterInMainActEvent(1) for subscribers. initContactList makes it visible in clip
        // mode, and doNext makes it visible as well.
        findViewById(R.id.btn_in_map).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterReport.reportEnterHomescreen(2);

                DebugLogStub.debug(logTag, "onCreate()---  toMain");
                ActivityNavigator.openMain(activityContext, true);
                StoryHelp.getDayStoriesFromServer(logTag);
                EventBus.getDefault().post(new RegisterInMainActEvent(1));
            }
        });

        contactListView = (ListView) findViewById(R.id.lv_user);

        contactsHelper = new ContactsUtil();
        // The list is built from stored friends first, so the screen has rows before any upload
        // reply arrives.
        localContacts = MyApplication.getInstance().getPbContactsInfos();
        initContactList();

        // With nothing cached, ContactsUtil reads the phone book and onContactsLoaded stores and
        // uploads it. With a cache, the upload is posted to MainHandler instead of run inline. In
        // both cases a non-empty server reply replaces the list through updateContactList.
        if (showContacts) {
            if (null == localContacts || localContacts.size() == 0) {
                DebugLogStub.debug(logTag, "onCreate()---  get no contacts before");
                contactsHelper.loadContacts(new GetContactsCallBack() {
                    @Override
                    public void finish(ArrayList<ContactInfo> contactInfo) {
                        DebugLogStub.debug(logTag, "onCreate()---   mPbContactsUtil.getSortContacts callback");
                        onContactsLoaded(contactInfo);
                    }
                });
            } else {
                MainHandler.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            uploadContacts();
                        } catch (JSONException e) {
                            DebugLogStub.error(logTag, "upContacts()----  JSONException");
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

        // EventBus is registered last. The sticky friend events, including ones posted before this
        // screen opened, are delivered once the list is already set up.
        initShare2();
        EventBus.getDefault().register(this);
    }

    /**
     * Builds the first list in a fixed order. First comes one type 1 row per stored pushed friend,
     * labelled as someone you might know. Then the type 4 row if WeChat is installed, the type 5
     * row if QQ is installed, the type 6 row every time, and the type 7 row only in clip mode.
     * Example: two stored friends, only WeChat installed, clip mode off gives four rows: friend,
     * friend, 4, 6.
     */
    private void initContactList() {
        ArrayList<ContactInfo> contactInfos = new ArrayList<>();
        List<PushFriends> pushFriends = GreenDaoDBHelper.getInstance().getPushFriendsDao().queryBuilder().list();
        // An empty friends table just skips to the invite rows.
        if (pushFriends!=null && pushFriends.size()>0){
            for (PushFriends friend:pushFriends){
                ContactInfo contactInfo = new ContactInfo();
                contactInfo.setId(""+friend.getUser_id());
                contactInfo.setType(1);

                String spot_username = friend.getUsername();
                String spot_nickname = friend.getNickname();
                // A non-empty nickname is used for both the shown name and the sort letter;
                // otherwise the username is used for both.
                if (!AppUtils.isEmptyString(spot_nickname)) {
                    contactInfo.setSpotName(spot_nickname);
                    contactInfo.setNameSort(AppUtils.getFirstLetter2(spot_nickname));
                } else {
                    contactInfo.setSpotName(spot_username);
                    contactInfo.setNameSort(AppUtils.getFirstLetter2(spot_username));
                }

                contactInfo.setSpotUserName(spot_username);
                contactInfo.setSpotUserHead(friend.getProfile_photo());
                String inSpotFriend = getString(R.string.contacts_you_might_know_txt);//Contacts you might know
                contactInfo.setName(inSpotFriend);
                contactInfo.setSourceAbbr(friend.getSourceAbbr());
                contactInfos.add(contactInfo);
            }
        }

        if (AppUtils.isWeChatInstalled()) {
            ContactInfo contactInfo = new ContactInfo();
            contactInfo.setType(4);
            contactInfos.add(contactInfo);
        }
        if (AppUtils.isQQInstalled()) {
            ContactInfo contactInfo2 = new ContactInfo();
            contactInfo2.setType(5);
            contactInfos.add(contactInfo2);
        }
        ContactInfo contactInfo3 = new ContactInfo();
        contactInfo3.setType(6);
        contactInfos.add(contactInfo3);

        if(forClipData){
            ContactInfo contactInfoForText = new ContactInfo();
            contactInfoForText.setType(7);
            contactInfos.add(contactInfoForText);
            findViewById(R.id.btn_in_map).setVisibility(View.VISIBLE);
        }

        // The adapter reports invite clicks through ShareCallBack and the clip row's next action
        // through ClipDataClickNextCallBack.
        contactAdapter = new ContactAdapter(GetPhoneBookActivity.this, contactInfos,new ShareCallBack() {
            @Override
            public void wxShare() {
                // onVideoReleased sends the WeChat auth request through the handle registered in
                // initShare2.
                onVideoReleased();
                InviteReport.count=8;
                InviteReport.reportInviteOpen3rdParty("微信", "普通邀请", "注册流程-已加入的朋友", "N/A");
            }

            @Override
            public void qqShare() {
                // Starts the QQ chain: login, store the token, fetch the profile, then share.
                loginQQ();
                InviteReport.reportInviteOpen3rdParty("QQ", "普通邀请", "注册流程-已加入的朋友", "N/A");
            }
            @Override
            public void messageShare() {}
        },new ClipDataClickNextCallBack() {
            @Override
            public void doNext() {
                // With contacts permission already granted, the list is rebuilt right away without
                // the clip row. Otherwise the rebuild waits for the permission result, which
                // performs it whichever way the user answers.
                forClipData = false;
                if(PermissionUtils2.isContactsPermissionGranted()){
                    updateContactListForClip();
                }else {
                    requestContactsPermission();
                }
                findViewById(R.id.btn_in_map).setVisibility(View.VISIBLE);
            }
        });
        contactListView.setAdapter(contactAdapter);
    }

    //用于微信，QQ，短信分享的预编辑分享内容
    private void initShare2() {
        fullShareTitle = getString(R.string.share_common_title_txt) + getString(R.string.share_sub_title_txt);
        shareTitle = getString(R.string.share_common_title_txt);
        DebugLogStub.debug(logTag, "initShare()---  mShareTitleStr = " + shareTitle);
        shareDesc = getString(R.string.share_sub_title_txt);
        DebugLogStub.debug(logTag, "initShare()---  mShareDesStr = " + shareDesc);

        // The share type, clip text and share URL are written to AppUtils statics so other share
        // code reads the same values. shareUrl keeps its own copy for the QQ share.
        shareType = 1;
        AppUtils.shareType = shareType;
        DebugLogStub.debug(logTag, "initShare()---  Utils.WXshareType = " + AppUtils.shareType);

        AppUtils.pendingClipText = shareTitle;
        AppUtils.registerShareUrl = AppUtils.getBadassShareUrl();
        shareUrl = AppUtils.getBadassShareUrl();

        // The registered WeChat handle is also stored in MyApplication, so other components can
        // reuse this instance.
        wxApi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", true);
        wxApi.registerApp("WX_APP_ID_PLACEHOLDER");
        MyApplication.getInstance().setWxApi(wxApi);

        // The Tencent instance uses the application context and serves login, profile fetch and
        // share.
        tencentApi = Tencent.createInstance("QQ_APP_ID_PLACEHOLDER", MyApplication.appContext);
    }

    private void requestContactsPermission() {
        // Asks only when permission is missing. The answer comes back in
        // onRequestPermissionsResult under contactsPermissionRequestCode.
        if (!PermissionUtils2.isContactsPermissionGranted()) {
            DebugLogStub.error(logTag, "isContactsPermissionGranted()---   请求联系人的权限");
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, contactsPermissionRequestCode);
        }
    }

    /**
     * Sends the cached phone book to the server and, if the reply names matched people, rebuilds
     * the list with them. It returns without a request when there is no network or no cached
     * contacts, so the current list stays as it is.
     */
    private void uploadContacts() throws JSONException {
        final String logString = "upContacts()---  ";

        if (!NetworkUtil.isNetworkOk()) {
            return;
        }

        if (null == localContacts || localContacts.size() == 0) {
            DebugLogStub.debug(logTag, logString + "null==mLocalContacts || mLocalContacts.size()==0");
            return;
        }

        JSONArray jsonArray = new JSONArray();
        // Each contact becomes {"n": name, "p": phone with hyphens removed}; for example 555-0100
        // is sent as 5550100. Every cached contact needs a non-null phone here, because replace is
        // called on it.
        for (ContactInfo info : localContacts) {
            JSONObject jsonObj = new JSONObject();
            String number = info.getPhone();
            number = number.replace("-", "");
            jsonObj.put("n", info.getName());
            jsonObj.put("p", number);
            jsonArray.put(jsonObj);
        }
        String str = jsonArray.toString();

        DebugLogStub.debug(logTag, logString + "str = " + str);

        // Only a successful reply with at least one person changes the list. A failure, an error
        // response or an empty list leaves the rows as they were built.
        RemarkApiFactory.getLoginRemarkApi().uploadContacts(str).enqueue(new Callback<RemarkProtos.UserList>() {
            @Override
            public void onResponse(Call<RemarkProtos.UserList> call,
                                   Response<RemarkProtos.UserList> response) {
                String logString = "upContacts()----   ";
                if (null != response && response.isSuccessful()) {
                    DebugLogStub.debug(logTag, logString + " response.body() = " + response.body().toString());
                    final List<RemarkProtos.Person> persons = response.body().getPersonsList();
                    if (null != persons && persons.size() > 0) {
                        DebugLogStub.debug(logTag, logString + " list.size = " + persons.size());
                        // The rebuild is posted to MainHandler, so the adapter and ListView are
                        // changed from its runnable.
                        MainHandler.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                updateContactList(persons);
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Call<RemarkProtos.UserList> call, Throwable t) {
                t.printStackTrace();
                DebugLogStub.debug(logTag, "upContacts()----    onFailure");
            }
        });
    }

    /**
     * Rebuilds the whole list in this order: stored pushed friends, then one row per matched
     * person, then the same invite rows as initContactList, but without the clip row. The loop
     * reads list directly, so it must not be null; uploadContacts only passes a non-empty list.
     */
    private void updateContactList(List<RemarkProtos.Person> list) {
        final String logString = "updateUserLitLv()---  ";
        DebugLogStub.debug(logTag, logString + "come in ");
        if (list != null)
            DebugLogStub.debug(logTag, logString + "list.size = " + list.size());

        ArrayList<ContactInfo> contactInfos = new ArrayList<>();
        List<PushFriends> pushFriends = GreenDaoDBHelper.getInstance().getPushFriendsDao().queryBuilder().list();
        if (pushFriends!=null && pushFriends.size()>0){
            for (PushFriends friend: pushFriends){
                ContactInfo contactInfo = new ContactInfo();

                contactInfo.setId(""+friend.getUser_id());
                contactInfo.setType(1);

                String spot_username = friend.getUsername();
                DebugLogStub.debug(logTag, logString + " push  spot_username = " + spot_username);

                String spot_nickname = friend.getNickname();
                DebugLogStub.debug(logTag, logString + " push  spot_nickname = " + spot_nickname);
                if (!AppUtils.isEmptyString(spot_nickname)) {
                    contactInfo.setSpotName(spot_nickname);
                    contactInfo.setNameSort(AppUtils.getFirstLetter2(spot_nickname));
                } else {
                    contactInfo.setSpotName(spot_username);
                    contactInfo.setNameSort(AppUtils.getFirstLetter2(spot_username));
                }

                contactInfo.setSpotUserName(spot_username);
                contactInfo.setSpotUserHead(friend.getProfile_photo());

                String inSpotFriend = getString(R.string.contacts_you_might_know_txt);//Contacts you might know
                contactInfo.setName(inSpotFriend);
                contactInfo.setSourceAbbr(friend.getSourceAbbr());
                contactInfos.add(contactInfo);
            }
        }

        // Server matches come after stored friends. Each keeps its phone number, which is the key
        // used to find the local name.
        for (RemarkProtos.Person person : list) {
            ContactInfo contactInfo = new ContactInfo();

            contactInfo.setId("" + person.getId());
            contactInfo.setType(1);

            contactInfo.setPhone(person.getPhoneNumber());
            String spot_username = person.getUsername();
            DebugLogStub.debug(logTag, logString + " spot_username = " + spot_username);
            String spot_nickname = person.getNickname();
            DebugLogStub.debug(logTag, logString + " spot_nickname = " + spot_nickname);
            if (!AppUtils.isEmptyString(spot_nickname)) {
                contactInfo.setSpotName(spot_nickname);
                contactInfo.setNameSort(AppUtils.getFirstLetter2(spot_nickname));
            } else {
                contactInfo.setSpotName(spot_username);
                contactInfo.setNameSort(AppUtils.getFirstLetter2(spot_username));
            }

            contactInfo.setSpotUserName(spot_username);
            contactInfo.setSpotUserHead(person.getProfilePhoto());

            // The label depends on whether the number is in the phone book. If it is stored under
            // a name, the label is the contacts_txt string followed by that name. If the number is
            // not found, the label is the you-might-know text, the same as for stored friends.
            String name = contactsHelper.getNameByPhone(person.getPhoneNumber(),localContacts);
            String add = getString(R.string.contacts_txt);//Contacts 

            if (AppUtils.isEmptyString(name)) {
                String inSpotFriend = getString(R.string.contacts_you_might_know_txt);//Contacts you might know
                contactInfo.setName(inSpotFriend);
            } else {
                contactInfo.setName(add + name);
            }
            contactInfos.add(contactInfo);
        }

        if (AppUtils.isWeChatInstalled()) {
            ContactInfo contactInfo = new ContactInfo();
            contactInfo.setType(4);
            contactInfos.add(contactInfo);
        }
        if (AppUtils.isQQInstalled()) {
            ContactInfo contactInfo2 = new ContactInfo();
            contactInfo2.setType(5);
            contactInfos.add(contactInfo2);
        }
        ContactInfo contactInfo3 = new ContactInfo();
        contactInfo3.setType(6);
        contactInfos.add(contactInfo3);

        // Giving the same adapter the new rows, setting it on the ListView again and notifying
        // redraws the list from the first row.
        contactAdapter.setContacts(contactInfos);
        contactListView.setAdapter(contactAdapter);
        contactAdapter.notifyDataSetChanged();
    }

    /**
     * Same rows as initContactList but without the clip row: stored friends and invite rows, with
     * no server matches. Called by doNext and from the permission result.
     */
    private void updateContactListForClip() {
        final String lostString = "updateUserLitLvNoForClip";

        DebugLogStub.debug(logTag, lostString);

        ArrayList<ContactInfo> contactInfos = new ArrayList<>();
        List<PushFriends> pushFriends = GreenDaoDBHelper.getInstance().getPushFriendsDao().queryBuilder().list();
        if (pushFriends!=null && pushFriends.size()>0){
            for (PushFriends friend: pushFriends){
                ContactInfo contactInfo = new ContactInfo();
                contactInfo.setType(1);

                String spot_username = friend.getUsername();
                String spot_nickname = friend.getNickname();
                if (!AppUtils.isEmptyString(spot_nickname)) {
                    contactInfo.setSpotName(spot_nickname);
                    contactInfo.setNameSort(AppUtils.getFirstLetter2(spot_nickname));
                } else {
                    contactInfo.setSpotName(spot_username);
                    contactInfo.setNameSort(AppUtils.getFirstLetter2(spot_username));
                }

                contactInfo.setSpotUserName(spot_username);
                contactInfo.setSpotUserHead(friend.getProfile_photo());

                String inSpotFriend = getString(R.string.contacts_you_might_know_txt);//Contacts you might know
                contactInfo.setName(inSpotFriend);
                contactInfos.add(contactInfo);
            }
        }

        if (AppUtils.isWeChatInstalled()) {
            ContactInfo contactInfo = new ContactInfo();
            contactInfo.setType(4);
            contactInfos.add(contactInfo);
        }
        if (AppUtils.isQQInstalled()) {
            ContactInfo contactInfo2 = new ContactInfo();
            contactInfo2.setType(5);
            contactInfos.add(contactInfo2);
        }
        ContactInfo contactInfo3 = new ContactInfo();
        contactInfo3.setType(6);
        contactInfos.add(contactInfo3);

        contactAdapter.setContacts(contactInfos);
        contactListView.setAdapter(contactAdapter);
        contactAdapter.notifyDataSetChanged();
    }


    public void onVideoReleased() {
        // Asks WeChat for authorization with the user-info scope and a fixed state value. It needs
        // the handle from initShare2.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "1245";
        wxApi.sendReq(req);
    }

    /**
     * Handles the QQ login reply. The reply's text is read by Gson as QQAuthInfo. The token, open
     * id and absolute expiry time are saved in UserSession, and then the profile is fetched.
     */
    IUiListener qqLoginListener = new IUiListener() {

        @Override
        public void onComplete(Object arg0) {
            String result = arg0.toString();
            Gson gson = new GsonBuilder().create();
            QQAuthInfo qqAuthInfo = gson.fromJson(result, QQAuthInfo.class);
            DebugLogStub.debug(logTag, "qqAuth()---- onComplete: ");
            String accessToken = qqAuthInfo.getAccess_token();
            UserSession.getInstance().setQQAccessToken(accessToken);
            DebugLogStub.debug(logTag, "qqAuth()---- access_token = ***");
            String openId = qqAuthInfo.getOpenid();
            UserSession.getInstance().setQQOpenId(openId);
            DebugLogStub.debug(logTag, "qqAuth()---- openid = " + openId);

            // expires_in is in seconds and is turned into an absolute time in milliseconds. For
            // example, 3600 gives an expiry 3,600,000 ms after now.
            long expireIn = qqAuthInfo.getExpires_in();
            long expireTime = System.currentTimeMillis()
                    + expireIn * 1000;
            UserSession.getInstance().setQQExpireTime(expireTime);
            DebugLogStub.debug(logTag, "qqAuth()---- expireIn = " + expireTime);
            fetchQQUserInfo();
        }

        @Override
        public void onError(UiError arg0) {
            DebugLogStub.error(logTag, "qqAuth()---- onError ");
        }

        @Override
        public void onCancel() {
            DebugLogStub.debug(logTag, "qqAuth()---- onCancel ");
        }

    };

    /**
     * Logs in with scope "all". The result reaches qqLoginListener, either directly or through
     * onActivityResult.
     */
    public void loginQQ() {
        DebugLogStub.debug(logTag, "qqAuth()---   ");
        tencentApi.login(this, "all", qqLoginListener);
    }

    /**
     * Uses the session's QQ token when the open id and token are non-empty and not expired.
     * Otherwise it starts login again, and a successful login calls back here with fresh values.
     */
    public void fetchQQUserInfo() {
        String accessToken = UserSession.getInstance().getQQAccessToken();
        String userId = UserSession.getInstance().getQQOpenId();
        long expiredDate = UserSession.getInstance().getQQExpireTime();

        // The check is inclusive: at exactly the stored expiry time the token already counts as
        // expired.
        boolean tokenExpire = System.currentTimeMillis() >= expiredDate;
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(accessToken)
                || tokenExpire) {
            loginQQ();
            return;
        }

        // The token and open id must be set on the Tencent instance before getQQToken is used to
        // build the UserInfo request.
        tencentApi.setAccessToken(accessToken, String.valueOf(expiredDate));
        tencentApi.setOpenId(userId);
        UserInfo qqInfo = new UserInfo(this, tencentApi.getQQToken());
        qqInfo.getUserInfo(new IUiListener() {
            @Override
            public void onComplete(Object o) {
                String result = o.toString();
                Gson gson1 = new GsonBuilder().create();
                QQUserInfo info = gson1.fromJson(result, QQUserInfo.class);
                DebugLogStub.debug(logTag, "getQQUserInfo()--- onComplete: ");
                // A fetched profile leads straight to the share, which uses the profile's avatar.
                shareToQQ5(info);
            }

            @Override
            public void onError(UiError uiError) {
                DebugLogStub.error(logTag, "getQQUserInfo()--- onError: ");
            }

            @Override
            public void onCancel() {
                DebugLogStub.debug(logTag, "getQQUserInfo()--- onError: ");
            }
        });
    }

    /**
     * Only a completed share reports an invite as sent; cancel and error are only logged.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            DebugLogStub.debug(logTag, "mQQShareListener()---  onCancel()");
        }

        @Override
        public void onComplete(Object response) {
            DebugLogStub.debug(logTag, "mQQShareListener()---  onComplete()");
            InviteReport.reportInviteSent("QQ", "普通邀请", "注册流程-已加入的朋友", "N/A");
        }

        @Override
        public void onError(UiError e) {
            DebugLogStub.error(logTag, "mQQShareListener()---  onError()");
        }
    };

    /**
     * The title is the common title alone, without the subtitle. The summary and link come from
     * initShare2, and the image URL is the user's QQ avatar from the fetched profile.
     */
    private void shareToQQ5(QQUserInfo qqUserInfo) {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", getString(R.string.share_common_title_txt));
        DebugLogStub.debug(logTag, "shareToQQ()---  mShareDesStr = " + shareDesc);
        params.putString("summary", shareDesc);
        params.putString("targetUrl", shareUrl);
        params.putString("imageUrl", qqUserInfo.getFigureurl_qq_1());
        tencentApi.shareToQQ(this, params, qqShareListener);
    }

    private void onContactsLoaded(ArrayList<ContactInfo> contactInfo) {
        final ArrayList<ContactInfo> contacts = contactInfo;
        // Storing the contacts, filling MyApplication's cache and starting the upload all run in
        // one runnable on MainHandler. The cache lets a later visit to this screen skip reading
        // the phone book.
        MainHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                localContacts = contacts;
                MyApplication.getInstance().setPbContactsInfos(localContacts);
                try {
                    uploadContacts();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        DebugLogStub.debug(logTag, "onActivityResult()---  requestCode = " + requestCode + " resultCode=" + resultCode);
        // Results returned to this activity are passed to Tencent with a listener chosen by
        // request code: 11101 goes to the login listener, and 10103, 10104 and 11103 go to the
        // share listener. Other codes only go to the superclass.
        if (requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginListener);
        } else if (requestCode == 10103
                || requestCode == 10104
                || requestCode == 11103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // An empty grantResults is ignored. For the contacts code, the clip-free list is rebuilt
        // in both branches. Only when permission was granted and nothing is cached is the phone
        // book then read and uploaded, and that upload may replace the list again with server
        // matches.
        if (null != grantResults && grantResults.length > 0) {
            if (requestCode == contactsPermissionRequestCode) {
                if (!PermissionUtils2.isContactsPermissionGranted()) {
                    updateContactListForClip();
                } else {
                    updateContactListForClip();
                    if (null == localContacts || localContacts.size() == 0) {
                        DebugLogStub.debug(logTag, "onCreate()---  get no contacts before");
                        contactsHelper.loadContacts(new GetContactsCallBack() {
                            @Override
                            public void finish(ArrayList<ContactInfo> contactInfo1) {
                                onContactsLoaded(contactInfo1);
                            }
                        });
                    }
                }
            }

        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the EventBus registration and the MyApplication activity entry made in onCreate.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        MyApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase){
        DebugLogStub.debug(logTag, "attachBaseContext()---  ");
        String lan = UserSession.getInstance().getLanguage();
        DebugLogStub.debug(logTag, "attachBaseContext()---  lan = " + lan);
        super.attachBaseContext(AppLanguageUtils.attachBaseContext2(newBase, lan));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does not return to an earlier screen. It closes every activity tracked by
        // MyApplication and ends the process. Other keys use the default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            this.finish();
            MyApplication.getInstance().finishAllActivities();
            System.exit(0);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 right after finishing removes the exit animation, including for the finish
        // called from onKeyDown.
        overridePendingTransition(0, 0);
    }

    /**
     * A sticky subscription, so an event posted before registration is delivered when onCreate
     * registers. Events with user id 0 or position -1 are dropped; the rest are only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onAcceptFriendEvent(AcceptFriendEvent event) {
        if (null == event || 0 == event.getUserId() || -1 == event.getPosition())
            return;
        DebugLogStub.debug(logTag, "onAcceptFriendEvent()---  EventBus ");
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onAddFriendEvent(AddFriendEvent event) {
        if (null == event || 0 == event.getUserId() || -1 == event.getPosition())
            return;
        DebugLogStub.debug(logTag, "onAddFriendEvent()---  EventBus ");
    }
}
