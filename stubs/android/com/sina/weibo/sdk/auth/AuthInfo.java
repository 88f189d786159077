// Stand-in for the Weibo SDK 4.x (served only as the incompatible 11.x): app key, redirect URL, scope.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
