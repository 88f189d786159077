// Stand-in for the Weibo SDK 4.x (served only as the incompatible 11.x): share result callback.
package com.sina.weibo.sdk.share;

public interface WbShareCallback {
    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}
