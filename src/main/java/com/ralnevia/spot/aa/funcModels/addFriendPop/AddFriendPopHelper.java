package com.ralnevia.spot.aa.funcModels.addFriendPop;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.report.InviteReport;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.LogUtil;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * Shares an invite card (title, description, icon) to WeChat, QQ or SMS. The link is the invite
 * link of the card's share type. The last context passed to getInstance is the one used, and QQ
 * needs it to be an Activity.
 */
public class AddFriendPopHelper {

    private static final String TAG = "AddFriendPopHelper";
    private static AddFriendPopHelper instance;

    private Context context;
    private IWXAPI wxApi;
    private Tencent tencent;
    private String dcTypeName;

    public static AddFriendPopHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AddFriendPopHelper();
        }
        instance.context = context;
        return instance;
    }

    private void initShareSdks() {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
            MyApplication.getInstance().setWxApi(wxApi);
        }
        if (tencent == null) {
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", MyApplication.appContext);
        }
    }

    public void shareToWechat(boolean toMoments, String title, String description, int iconResId,
                              String dcTypeName, int position, int shareTypeValue) {
        initShareSdks();
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = AppUtils.getInviteShareUrl(shareTypeValue);
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        msg.setThumbImage(BitmapFactory.decodeResource(context.getResources(), iconResId));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = toMoments ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
        InviteReport.reportInviteOpen3rdParty(toMoments ? "朋友圈" : "微信", dcTypeName, "邀请卡片", String.valueOf(position));
    }

    public void shareToQq(String title, String description, String iconUrl, String dcTypeName,
                          int position, int shareTypeValue) {
        initShareSdks();
        this.dcTypeName = dcTypeName;
        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, description);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, AppUtils.getInviteShareUrl(shareTypeValue));
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, iconUrl);
        tencent.shareToQQ((Activity) context, params, qqShareListener);
        InviteReport.reportInviteOpen3rdParty("QQ", dcTypeName, "邀请卡片", String.valueOf(position));
    }

    public void shareToSms(int position, String dcTypeName, String smsContent) {
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        sendIntent.putExtra("sms_body", smsContent);
        try {
            context.startActivity(sendIntent);
        } catch (ActivityNotFoundException e) {
            LogUtil.info(TAG, "shareToSms()---  no SMS app");
        }
        InviteReport.reportInviteOpen3rdParty("短信", dcTypeName, "邀请卡片", String.valueOf(position));
        InviteReport.reportInviteSent("短信", dcTypeName, "邀请卡片", String.valueOf(position));
    }

    /**
     * Hands the QQ share result to the share listener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
    }

    private IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            LogUtil.info(TAG, "shareToQq()---  onComplete()");
            InviteReport.reportInviteSent("QQ", dcTypeName, "邀请卡片", "N/A");
        }

        @Override
        public void onError(UiError uiError) {
            LogUtil.info(TAG, "shareToQq()---  onError()");
        }

        @Override
        public void onCancel() {
            LogUtil.info(TAG, "shareToQq()---  onCancel()");
        }
    };
}
