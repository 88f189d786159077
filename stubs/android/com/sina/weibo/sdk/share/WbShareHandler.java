// Stand-in for the Weibo SDK 4.x (served only as the incompatible 11.x): behaves as when the Weibo app is not installed: a client-only share starts nothing, and a result intent reports failure unless it carries the SDK's response code (_weibo_resp_errcode: 0 ok, 1 cancel, 2 fail).
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    public WbShareHandler(Activity activity) {
    }

    public boolean registerApp() {
        return true;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || callback == null) {
            return;
        }
        int code = intent.getIntExtra("_weibo_resp_errcode", 2);
        if (code == 0) {
            callback.onWbShareSuccess();
        } else if (code == 1) {
            callback.onWbShareCancel();
        } else {
            callback.onWbShareFail();
        }
    }
}
