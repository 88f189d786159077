// Stand-in for the Weibo SDK 4.x (served only as the incompatible 11.x): nothing to set up without the Weibo app.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
    public static void install(Context context, AuthInfo info) {
    }
}
