package com.ralnevia.spot.mqtt.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralnevia.spot.mqtt.MqttClientManager;
import com.ralnevia.spot.utils.LoginUtils;

/**
 * Registered by MainActivity for screen off, screen on and user present. When the screen comes
 * back on or the user unlocks, a logged-in user's MQTT connection is (re)opened; an open
 * connection is left as it is.
 */
public class ScreenReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ((Intent.ACTION_SCREEN_ON.equals(action) || Intent.ACTION_USER_PRESENT.equals(action)) && LoginUtils.isLogin2()) {
            MqttClientManager.getInstance(context.getApplicationContext()).connect();
        }
    }
}
