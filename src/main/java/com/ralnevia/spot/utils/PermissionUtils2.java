package com.ralnevia.spot.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

import com.ralnevia.spot.MyApplication;

/**
 * Runtime permission checks against the application context.
 */
public class PermissionUtils2 {
    private static boolean granted(String permission) {
        return ContextCompat.checkSelfPermission(MyApplication.getInstance(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isLocationPermissionGranted() {
        return granted(Manifest.permission.ACCESS_FINE_LOCATION) || granted(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static boolean hasLocationPermission() { return isLocationPermissionGranted(); }

    public static boolean isLocationGranted() { return isLocationPermissionGranted(); }

    public static boolean isPermissionGranted() { return isLocationPermissionGranted(); }

    /** True when the system location switch is off, so the user must turn it on in settings. */
    public static boolean shouldOpenLocationSettings() {
        LocationManager lm = (LocationManager) MyApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
        return lm != null && !lm.isProviderEnabled(LocationManager.GPS_PROVIDER) && !lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static boolean isContactsPermissionGranted() { return granted(Manifest.permission.READ_CONTACTS); }

    public static boolean canReadSms() { return granted(Manifest.permission.READ_SMS); }

    public static boolean hasSmsPermission() { return granted(Manifest.permission.SEND_SMS); }

    public static boolean isReadStorageGranted() { return granted(Manifest.permission.READ_EXTERNAL_STORAGE); }

    public static boolean isWriteStorageGranted() { return granted(Manifest.permission.WRITE_EXTERNAL_STORAGE); }
}
