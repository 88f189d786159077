package com.ralnevia.spot.act.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.act.BaseActivity;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.LogUtil;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * Base of the invite screens: the subclass gives its layout, the share type (getDisplayMode, put
 * in AppUtils.shareType) and the texts; this class shares them to WeChat, QQ, SMS or the system
 * share sheet.
 */
public abstract class BaseShareActivity extends BaseActivity {
    private String tag = "BaseShareActivity";
    protected Activity activity;
    private IWXAPI wxApi;
    private Tencent tencent;

    protected abstract int getLayoutId();

    protected abstract int getDisplayMode();

    protected abstract String getInviteText();

    protected abstract String getShareTitle();

    protected abstract String getShareDescription();

    protected abstract String getShareUrl();

    @Override
    protected int onVideoReleased() {
        return getLayoutId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        MyApplication.getInstance().setWxApi(wxApi);
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", MyApplication.appContext);
    }

    /**
     * The share values go into AppUtils before the auth request, where the WeChat callback reads
     * them.
     */
    public void shareToWeChat() {
        AppUtils.shareType = getDisplayMode();
        AppUtils.pendingClipText = getShareTitle();
        AppUtils.registerShareUrl = getShareUrl();
        AppUtils.isInitialized = false;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "1245";
        wxApi.sendReq(req);
    }

    public void shareToQQ() {
        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, getShareTitle());
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, getShareDescription());
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, getShareUrl());
        tencent.shareToQQ(this, params, shareListener);
    }

    public void shareBySms() {
        // smsto: with no number leaves the recipient to the user.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", getInviteText());
        startActivity(intent);
    }

    public void shareToSnap() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, getInviteText());
        startActivity(Intent.createChooser(intent, "Spot Share"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ share results go to the SDK.
        if (requestCode == 10103 || requestCode == 10104 || requestCode == 11103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private IUiListener shareListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            LogUtil.d(tag, "shareListener---  onComplete()");
        }

        @Override
        public void onError(UiError error) {
            LogUtil.d(tag, "shareListener---  onError()");
        }

        @Override
        public void onCancel() {
            LogUtil.d(tag, "shareListener---  onCancel()");
        }
    };
}
