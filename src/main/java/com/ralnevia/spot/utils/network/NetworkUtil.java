/*
 * Reports whether the device has a network connection by asking the platform ConnectivityManager,
 * which it gets from the application instance, in three ways: any network in the CONNECTED state,
 * a connected Wi-Fi network, or a connected mobile network. isNetworkOk combines the three probes,
 * logs the outcome and turns any exception into false.
 */
package com.ralnevia.spot.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.utils.DebugLogStub;

public class NetworkUtil {
    private static String logTag = "NetWorkUtil";

    /**
     * Returns true at the first network whose state is CONNECTED; a null or empty array gives
     * false.
     */
    public static boolean isAnyNetworkConnected() {
        // With no application instance there is no Context to get the system service from, so
        // every probe reports no connection.
        if (MyApplication.getInstance() == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) MyApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo[] networkInfo = manager.getAllNetworkInfo();
        if (networkInfo != null) {
            for (int index = 0; index < networkInfo.length; index++) {
                if (networkInfo[index].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isWifiConnected() {
        if (MyApplication.getInstance() != null) {
            ConnectivityManager cm = (ConnectivityManager) MyApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
            // getNetworkInfo returns null when the device does not support this network type, and
            // that counts as not connected.
            NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo != null) {
                return networkInfo.isConnected();
            }
        }
        return false;
    }

    public static boolean isMobileConnected() {
        if (MyApplication.getInstance() != null) {
            ConnectivityManager cm = (ConnectivityManager) MyApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
            // Same check as isWifiConnected, for the mobile network type.
            NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (networkInfo != null) {
                return networkInfo.isConnected();
            }
        }
        return false;
    }

    public static boolean isNetworkOk() {
        try {
            // The || short-circuits, so the later probes run only when the earlier ones say no.
            if (NetworkUtil.isAnyNetworkConnected() || NetworkUtil.isWifiConnected() || NetworkUtil.isMobileConnected()) {
                DebugLogStub.debug(logTag, "networkIsOk()---  手机有网络连接");
                return true;
            } else {
                // Reached only after all three probes said no; they run again just to choose a log
                // message, and every path below returns false.
                if (!NetworkUtil.isAnyNetworkConnected()) {
                    if (!NetworkUtil.isWifiConnected()) {
                        DebugLogStub.debug(logTag, "networkIsOk()---  手机无WIFI网络连接");
                        return false;
                    }
                } else if (!NetworkUtil.isWifiConnected()) {
                    DebugLogStub.debug(logTag, "networkIsOk()---  手机无WIFI网络连接");
                    if (!NetworkUtil.isAnyNetworkConnected()) return false;
                } else if (!NetworkUtil.isMobileConnected()) {
                    DebugLogStub.debug(logTag, "networkIsOk()---  手机无网络连接");
                    return false;
                }
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }
}
