/*
 * Handles callbacks from the Tencent push SDK receiver, and most of them only write a debug log. A
 * successful registration stores the device token in PushUtils. A text message whose custom
 * content is JSON is parsed into a PushBean. If that bean's stype matches the location-request
 * VOIP type and location permission is held, it triggers a location upload. All callbacks except
 * the clicked and text-message ones return early on a null context.
 */
package com.ralnevia.spot.push.xg;

import android.content.Context;

import com.ralnevia.spot.manager.LocationUploader;
import com.ralnevia.spot.entity.push.PushBean;
import com.ralnevia.spot.push.PushUtils;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.PermissionUtils2;
import com.ralnevia.spot.utils.JsonUtil;
import com.ralnevia.spot.utils.DebugLogStub;
import com.remark.RemarkProtos;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

public class XgMessageReceiver extends XGPushBaseReceiver {

    /**
     * Only logs; the showed result is not read beyond the null check.
     */
    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult xgPushShowedResult) {
        if (context == null || xgPushShowedResult == null)
            return;
        DebugLogStub.debug("XgMessageReceiver", "onNotifactionShowedResult()---   PushUtils " + " 展示通知的回调");
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        if (context == null)
            return;
        String text = "";
        // Anything other than SUCCESS is treated as failure, and its error code is appended to the
        // log text.
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            text = "反注册成功";
        } else {
            text = "反注册失败" + errorCode;
        }
        DebugLogStub.debug("XgMessageReceiver", "onUnregisterResult()---   PushUtils   " + text);
    }

    /**
     * The tag name is quoted in the log so an empty or space-padded tag stays visible.
     */
    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        if (context == null)
            return;
        String text = "";
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            text = "\"" + tagName + "\"设置成功";
        } else {
            text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
        }
        DebugLogStub.debug("XgMessageReceiver", "onSetTagResult()---  PushUtils  " + text);
    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        if (context == null)
            return;
        String text = "";
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            text = "\"" + tagName + "\"删除成功";
        } else {
            text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
        }
        DebugLogStub.debug("XgMessageReceiver", "onDeleteTagResult()---  PushUtils " + text);
    }

    /**
     * Logs only; the click result is not used and no page is opened here.
     */
    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult xgPushClickedResult) {
        DebugLogStub.debug("XgMessageReceiver", "onNotifactionClickedResult()---  PushUtils 通知被点击 跳转到指定页面。");
    }

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result) {
        DebugLogStub.debug("XgMessageReceiver", "onRegisterResult()---  ");
        // The entry log above is written even when this guard returns early.
        if (context == null || result == null)
            return;
        String text = "";
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            text = result + "注册成功";
            // The token is stored only on success; on failure PushUtils keeps whatever token it
            // already had.
            PushUtils.getInstance().setToken(result.getToken());
        } else {
            text = result + "注册失败错误码：" + errorCode;
        }
        DebugLogStub.debug("XgMessageReceiver", "onRegisterResult()---  PushUtils " + text);
    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage xgPushTextMessage) {
        if (xgPushTextMessage != null) {
            String text = "收到消息:" + xgPushTextMessage.toString();
            DebugLogStub.debug("XgMessageReceiver", "onTextMessage()---  PushUtils " + text);
            String customContent = xgPushTextMessage.getCustomContent();//json
            DebugLogStub.debug("XgMessageReceiver", "onTextMessage()---  PushUtils  customContent = " + customContent);
            // Null or empty custom content is skipped, so plain text pushes do nothing beyond
            // logging.
            if (!AppUtils.isEmptyString(customContent)) {
                PushBean pushBean = JsonUtil.fromJson(customContent, PushBean.class);
                // The protobuf enum's wire number is compared with the bean's integer stype, so
                // the sender must encode the VOIP type as that number.
                if (RemarkProtos.VOIPType.VOIP_LOCATION_REQUEST.getNumber() == pushBean.getStype()) {
                    if (PermissionUtils2.hasLocationPermission()) {
                        DebugLogStub.debug("XgMessageReceiver", "onTextMessage()---   PushUtils uploadLocation");
                        // The caller name is passed so the uploader can tell which path requested
                        // the upload.
                        LocationUploader.getInstance().uploadLocation2("XgMessageReceiver");
                    } else {
                        DebugLogStub.debug("XgMessageReceiver", "onTextMessage()---   PushUtils " +
                                "uploadLocation,but no location permission");
                    }

                }

            }
        }
    }
}
