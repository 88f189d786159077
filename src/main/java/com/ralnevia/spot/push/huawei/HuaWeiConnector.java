package com.ralnevia.spot.push.huawei;

import android.content.Context;
import android.os.Build;

import com.ralnevia.spot.utils.DebugLogStub;

/**
 * Entry point of the Huawei (HMS) push channel. This build carries no HMS push SDK, so every
 * device, Huawei ones included, is reached through the XG channel (see PushUtils) and init only
 * records the device maker.
 */
public class HuaWeiConnector {

    public static void init(Context context) {
        DebugLogStub.debug("HuaWeiConnector", "init()---  no HMS push SDK, using XG; manufacturer = " + Build.MANUFACTURER);
    }
}
