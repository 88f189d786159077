// Stand-in for the QQ SDK (not served): the QQ user-info request. With no QQ service reachable it answers onError, as the real request does when it cannot be made.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        listener.onError(new UiError(-1, token.getAccessToken() == null ? "not logged in" : "QQ service unavailable", null));
    }
}
