/*
 * Answers whether a package is installed by asking PackageManager for its info, through one lazily
 * created shared instance.
 */
package com.ralnevia.spot.aa.common.ui;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 概要：检查应用是否安装到本地
 */
public class PackageChecker {

    private static PackageChecker instance;

    /**
     * Creates the instance on the first call and rechecks null inside the class lock, so a thread
     * that waited on the lock reuses the instance already built.
     */
    public static PackageChecker getInstance() {
        if (instance == null) {
            synchronized (PackageChecker.class) {
                if (instance == null) {
                    instance = new PackageChecker();
                }
            }
        }

        return instance;
    }

    /**
     * 判断应用是否安装到本地
     *
     * @param appPackageName 应用包名
     */
    public boolean isAppInstalled(Context context, String appPackageName) {

        final PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;

        // Flag 0 asks for no extra details. An unknown name throws NameNotFoundException, which is
        // swallowed, so packageInfo stays null and the method returns false.
        try {
            packageInfo = packageManager.getPackageInfo(appPackageName, 0);
        } catch (PackageManager.NameNotFoundException e) { }

        return packageInfo != null;
    }
}
