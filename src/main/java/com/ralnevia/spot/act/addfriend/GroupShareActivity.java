/*
 * Shows how to share a newly created group and offers several share channels. onCreate reads the
 * group name, id and creator id from the intent extras and fills in the step texts. It shows only
 * the channel buttons whose apps are installed and builds the share strings from the group name
 * and share URL. It also sets up the WeChat and QQ SDK objects. The QQ path logs in, stores the
 * token, open id and expiry in UserSession, fetches the user profile, and then shares using the
 * profile picture as the image. Login and share results come back through onActivityResult into
 * the two listener fields. SMS sharing requires location permission first, so
 * onRequestPermissionsResult finishes that flow.
 */
package com.ralnevia.spot.act.addfriend;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.R;
import com.ralnevia.spot.act.BaseActivity;
import com.ralnevia.spot.entity.qq.QQAuthInfo;
import com.ralnevia.spot.entity.qq.QQUserInfo;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.LogUtil;
import com.ralnevia.spot.utils.PermissionUtils2;
import com.ralnevia.spot.utils.StatusBarUtils;
import com.ralnevia.spot.utils.UserSession;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class GroupShareActivity extends BaseActivity implements View.OnClickListener {

    private String groupName;
    private long groupId;
    private long creatorId;
    private String tag4 = "GroupShareActivity";
    private IWXAPI wxApi;
    private Tencent tencentApi;
    private String shareTitle;
    private String shareSubtitle;
    private String shareUrl;
    private String shareText;
    private int shareType;

    /**
     * Request code for the location permission request. onRequestPermissionsResult only continues
     * to SMS sharing when the result carries this code.
     */
    private final int permissionRequestCode = 124;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate. A missing id defaults to 0.
        groupName = getIntent().getStringExtra("GROUP_NAME");
        groupId = getIntent().getLongExtra("GROUP_ID", 0);
        creatorId = getIntent().getLongExtra("GROUP_CREATOR_ID", 0);
        super.onCreate(savedInstanceState);
        View vBack = (View) findViewById(R.id.v_back);
        vBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //android 5 和 5.1 不支持emoji
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1){
            String title = String.format(context.getString(R.string.share_group_step1_tip_no_emoji_text), groupName);
            TextView tvStep1 = (TextView) findViewById(R.id.tv_share_group_step1);
            tvStep1.setText(title);
            TextView tvStep2 = (TextView) findViewById(R.id.tv_share_group_step2);
            tvStep2.setText(R.string.share_group_step2_tip_no_emoji_text);
            TextView tvStep3 = (TextView) findViewById(R.id.tv_share_group_step3);
            tvStep3.setText(R.string.share_group_step3_tip_no_emoji_text);
        }else{
            String title = String.format(context.getString(R.string.share_group_step1_tip_text), groupName);
            TextView tvStep1 = (TextView) findViewById(R.id.tv_share_group_step1);
            tvStep1.setText(title);
            TextView tvStep2 = (TextView) findViewById(R.id.tv_share_group_step2);
            tvStep2.setText(R.string.share_group_step2_tip_text);
            TextView tvStep3 = (TextView) findViewById(R.id.tv_share_group_step3);
            tvStep3.setText(R.string.share_group_step3_tip_text);
        }
        TextView tvTip = (TextView) findViewById(R.id.tv_group_name);
        tvTip.setText(groupName);
        StatusBarUtils statusBarUtils = new StatusBarUtils();
        statusBarUtils.setStatusBarColor3(activity2, getResources().getColor(R.color.setting_view_color));

        // All five channel buttons use this activity's onClick, which tells them apart by view id.
        View tvWeChat = (View) findViewById(R.id.iv_wechat);
        tvWeChat.setOnClickListener(GroupShareActivity.this);
        View tvWeChatGroup= (View) findViewById(R.id.iv_wechat_group);
        tvWeChatGroup.setOnClickListener(GroupShareActivity.this);
        View tvShort = (View) findViewById(R.id.iv_message);
        tvShort.setOnClickListener(GroupShareActivity.this);
        View tvQq = (View) findViewById(R.id.iv_qq);
        tvQq.setOnClickListener(GroupShareActivity.this);
        View tvSnap = (View) findViewById(R.id.iv_snap);
        tvSnap.setOnClickListener(GroupShareActivity.this);

        //show Wechat or not
        if(AppUtils.isWeChatInstalled()){
            findViewById(R.id.v_wechat).setVisibility(View.VISIBLE);
            findViewById(R.id.v_wechat_group).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.v_wechat).setVisibility(View.GONE);
            findViewById(R.id.v_wechat_group).setVisibility(View.GONE);
        }

        if(AppUtils.isQQInstalled()){
            findViewById(R.id.v_qq).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.v_qq).setVisibility(View.GONE);
        }
        if(AppUtils.isSnapchatInstalled()){
            findViewById(R.id.v_snap).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.v_snap).setVisibility(View.GONE);
        }

        // The same template gives the title, and the title plus the share URL gives the full text.
        // For example, template "Join %s" with group "G" and URL u gives shareText "Join G" + u.
        // The title, URL and share type 2 are also copied into AppUtils static fields.
        String template = getString(R.string.share_group_title_text);
        shareTitle = String.format(template, groupName);
        String subfixText = AppUtils.getGroupAddShareUrl(groupId);
        shareText = String.format(template, groupName) + subfixText;
        shareSubtitle = getString(R.string.share_group_sub_title_text);
        shareUrl = subfixText;
        shareType = 2;
        AppUtils.shareType = shareType;
        AppUtils.pendingClipText = shareTitle;
        AppUtils.registerShareUrl = subfixText;

        // The WeChat API is registered and stored in MyApplication. The QQ instance is created
        // with the application context, not with this activity.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        MyApplication.getInstance().setWxApi(wxApi);
        tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", MyApplication.appContext);
    }

    private void requestLocationPermission(){
        if (!PermissionUtils2.isLocationPermissionGranted()) {
            LogUtil.e(tag4, "getLocationPermission()---   请求定位的权限");
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    permissionRequestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults array leads to no action. Permission is re-checked through
        // PermissionUtils2 instead of reading grantResults, and SMS sharing only runs if it is now
        // granted.
        if (grantResults != null && grantResults.length > 0 && requestCode == permissionRequestCode) {
            boolean isLocationGranted = PermissionUtils2.isLocationPermissionGranted();
            if (isLocationGranted) {
                shareBySms();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_wechat:
                // Both WeChat buttons make the same loginWeChat call. AppUtils.isInitialized is
                // the only thing that tells them apart: false for the chat button, true for the
                // group button.
                AppUtils.isInitialized = false;
                loginWeChat();
                break;
            case R.id.iv_wechat_group:
                AppUtils.isInitialized = true;
                loginWeChat();
                break;
            case R.id.iv_qq:
                loginQq();
                break;
            case R.id.iv_message:
                // SMS is only sent once location permission is granted. Otherwise the request is
                // made, and the share resumes in onRequestPermissionsResult.
                if(PermissionUtils2.isLocationPermissionGranted()) {
                    shareBySms();
                }else{
                    requestLocationPermission();
                }
                break;
            case R.id.iv_snap:
                shareBySystem();
                break;


        }
    }

    public void shareBySms() {
        // The smsto: URI with no number lets the SMS app ask for the recipient, and the sms_body
        // extra fills in shareText. If no app handles it, the exception is only logged.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        LogUtil.i(tag4, "smsShare()---  mShareSMSStr = " + shareText);
        intent.putExtra("sms_body", shareText);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.i(tag4, "smsShare()---  no SMS app");
        }
    }

    public void shareBySystem() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        // FLAG_ACTIVITY_NEW_TASK is set on the inner intent, and the chooser lets the user pick
        // any app that accepts plain text.
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(sendIntent, "Spot Share"));

    }
    //qq qq 好友相关

    public void loginQq() {
        LogUtil.i(tag4, "qqAuth()---   ");
        tencentApi.login(this, "all", qqLoginListener);
    }

    /**
     * Uses the cached QQ token only if the open id and token are present and the stored expiry, in
     * absolute milliseconds, is still in the future. Otherwise it starts a new login, whose
     * listener calls back into this method.
     */
    public void fetchQqUserInfo() {
        String accessToken = UserSession.getInstance().getQqAccessToken();
        String qqOpenId = UserSession.getInstance().getQqOpenId();
        long expireTime = UserSession.getInstance().getQqExpireTime();

        if (TextUtils.isEmpty(qqOpenId) || TextUtils.isEmpty(accessToken) || (System.currentTimeMillis() >= expireTime)) {
            loginQq();
        } else {
            // The expiry is passed to the SDK as the same absolute millisecond value, converted to
            // a string.
            tencentApi.setAccessToken(accessToken, String.valueOf(expireTime));
            tencentApi.setOpenId(qqOpenId);
            UserInfo userInfo = new UserInfo(GroupShareActivity.this, tencentApi.getQQToken());
            userInfo.getUserInfo(new IUiListener() {
                @Override
                public void onComplete(Object o) {
                    String userInfoResult = o.toString();
                    Gson gson = new GsonBuilder().create();
                    QQUserInfo qqAuthInfo = gson.fromJson(userInfoResult, QQUserInfo.class);
                    LogUtil.i(tag4, "getQQUserInfo()--- onComplete: ");

                    // shareToQq takes the image URL from the parsed profile. Errors and cancels
                    // are only logged, and no share happens in that case.
                    shareToQq(qqAuthInfo);

                }

                @Override
                public void onError(UiError uiError) {
                    LogUtil.e(tag4, "getQQUserInfo()--- onError: ");
                }

                @Override
                public void onCancel() {
                    LogUtil.i(tag4, "getQQUserInfo()--- onError: ");
                }
            });

        }
    }

    /**
     * Builds the QQ share bundle from the title, subtitle, share URL and profile image URL. The
     * result arrives through onActivityResult into qqShareListener.
     */
    private  void shareToQq(QQUserInfo userInfo){
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        LogUtil.i(tag4, "shareToQQ()---  mShareTitleStr = " + shareTitle);
        params.putString("title", shareTitle);
        LogUtil.i(tag4, "shareToQQ()---  mShareDesStr = " + shareSubtitle);
        params.putString("summary", shareSubtitle);
        params.putString("targetUrl", shareUrl);
        params.putString("imageUrl", userInfo.getFigureurl_qq_1());
        tencentApi.shareToQQ(activity2, params, qqShareListener);

    }

    public void loginWeChat() {
        final SendAuth.Req req = new SendAuth.Req();
        // Requests the WeChat user-info scope. The reply is not handled in this activity.
        req.scope = "snsapi_userinfo" ;
        req.state = "1245" ;
        wxApi.sendReq(req) ;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        LogUtil.e(tag4, "onActivityResult()---  requestCode = " + requestCode + " resultCode=" + resultCode);
        // QQ login result
        if (requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, intent, qqLoginListener);
        // QQ share results
        } else if (requestCode == 10103 || requestCode == 10104 || requestCode == 11103) {
            Tencent.onActivityResultData(requestCode, resultCode, intent, qqShareListener);
        }
        // super is called after the QQ routing, so other request codes still reach the default
        // handling.
        super.onActivityResult(requestCode, resultCode, intent);

    }

    /**
     * Handles the QQ login result. It parses the auth JSON, stores the token, open id and absolute
     * expiry in UserSession, then calls fetchQqUserInfo. That call now finds valid values and goes
     * on to the profile request.
     */
    IUiListener qqLoginListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            String result = o.toString();
            Gson gson = new GsonBuilder().create();
            QQAuthInfo qqAuthInfo = gson.fromJson(result, QQAuthInfo.class);
            LogUtil.i(tag4, "qqAuth()---- onComplete: ");

            String accessToken = qqAuthInfo.getAccess_token();
            UserSession.getInstance().setQqAccessToken(accessToken);
            LogUtil.i(tag4, "qqAuth()---- access_token received");
            String qqOpenId = qqAuthInfo.getOpenid();
            UserSession.getInstance().setQqOpenId(qqOpenId);
            LogUtil.i(tag4, "qqAuth()---- openid = " + qqOpenId);

            long expiresIn = qqAuthInfo.getExpires_in();
            // expires_in is in seconds and is turned into an absolute time in milliseconds. For
            // example, 3600 becomes the current time plus 3,600,000.
            long expireAt = System.currentTimeMillis() + expiresIn * 1000;

            UserSession.getInstance().setQqExpireTime(expireAt);
            LogUtil.i(tag4, "qqAuth()---- expireIn = "+ expireAt);

            fetchQqUserInfo();
        }

        @Override
        public void onError(UiError uiError) {
            LogUtil.e(tag4, "qqAuth()---- onError ");
        }

        @Override
        public void onCancel() {
            LogUtil.i(tag4, "qqAuth()---- onCancel ");
        }
    };

    /**
     * Only logs the outcome of the QQ share. Nothing else depends on it.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            LogUtil.i(tag4, "mQQShareListener()---  onComplete()");
        }

        @Override
        public void onError(UiError e) {
            LogUtil.e(tag4, "mQQShareListener()---  onError()");
        }

        @Override
        public void onCancel() {
            LogUtil.i(tag4, "mQQShareListener()---  onCancel()");
        }
    };

    @Override
    protected int onVideoReleased() {
        return R.layout.act_group_share;
    }
}
