// Stand-in for the XG push SDK (not served): registering the device is the push service's work. Here it makes the
// device's token (from the Android id and the package, so the app keeps one token on a device) and hands it to the
// app's receiver as the service does, in a FEEDBACK broadcast.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class XGPushManager {
    public static void registerPush(Context context) {
        Context app = context.getApplicationContext();
        String device = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID) + app.getPackageName();
        String token = UUID.nameUUIDFromBytes(device.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        app.sendBroadcast(new Intent("com.tencent.android.tpush.action.FEEDBACK").setPackage(app.getPackageName())
                .putExtra("error_code", XGPushBaseReceiver.SUCCESS).putExtra("token", token));
    }
}
