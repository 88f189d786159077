package com.ralnevia.spot.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/** Sends the user to the system screens where notifications and permissions are switched on. */
public class NotificationPermissionHelper {
    /** Opens this app's notification settings. */
    public static void request(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        activity.startActivity(intent);
    }

    public static void requestPermission(Activity activity) {
        request(activity);
    }

    /** Opens the app details screen of packageName; the result comes back with requestCode. */
    public static void openPermissionSettings(Activity activity, int requestCode, String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null));
        activity.startActivityForResult(intent, requestCode);
    }
}
