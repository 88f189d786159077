/*
 * Reports whether the user allows this app's notifications, using the support library's
 * NotificationManagerCompat.
 */
package com.ralnevia.spot.utils;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;


public class NotificationUtils {
    public static boolean isNotificationEnabled(Context context){
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
