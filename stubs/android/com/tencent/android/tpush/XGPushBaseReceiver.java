// Stand-in for the XG push SDK (not served): a receiver base that turns a "com.tencent.android.tpush.action.PUSH_MESSAGE" broadcast (extras title, content, custom_content) into onTextMessage and the "com.tencent.android.tpush.action.FEEDBACK" broadcast of a registration (XGPushManager; extras error_code, token) into onRegisterResult. Nothing else sends broadcasts here, so the other callbacks are never called.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final int SUCCESS = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.tencent.android.tpush.action.PUSH_MESSAGE".equals(intent.getAction())) {
            onTextMessage(context, new XGPushTextMessage(intent.getStringExtra("title"),
                    intent.getStringExtra("content"), intent.getStringExtra("custom_content")));
        } else if ("com.tencent.android.tpush.action.FEEDBACK".equals(intent.getAction())) {
            onRegisterResult(context, intent.getIntExtra("error_code", SUCCESS), new XGPushRegisterResult(intent.getStringExtra("token")));
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);
}
