/*
 * Sends the user to a system screen where this app can be allowed to start automatically, choosing
 * a vendor settings activity from the device manufacturer and the Android version.
 * jumpToAutoStartSettings fills a single Intent with either an explicit component or an action,
 * then starts it. If any step throws, it falls back to this app's details page, and then to the
 * main settings screen. getEmuiVersion reads a system property through reflection; in this class
 * its value is only logged.
 */
package com.ralnevia.spot.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Method;

public class AutoStartUtils {
    /**
     * Tag passed to every LogUtil.d call in this class.
     */
    private static String logTag = "OpenAutoStartUtil";

    /**
     * Returns Build.MANUFACTURER unchanged. The chain below compares it with exact, case-sensitive
     * equals, so a value that differs only in letter case falls through to the generic branch.
     */
    private static String getManufacturer() {
        String manufacturer = Build.MANUFACTURER;
        return manufacturer;
    }

    /**
     * Every startActivity call sits inside the outer try. An exception from resolving a vendor
     * activity that is absent on the device therefore lands in the catch fallback rather than
     * reaching the caller. The first branch depends on AppUtils.isVivo() and returns on its own;
     * all other paths share the one intent started at the end.
     */
    public static void jumpToAutoStartSettings(Context context){
        Intent intent = new Intent();
        try {
            if (AppUtils.isVivo()){
                // On API 23 and lower a security app's main screen is opened by explicit
                // component. Newer versions get this package's app details page instead.
                if (Build.VERSION.SDK_INT<= Build.VERSION_CODES.M){
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ComponentName comp = ComponentName.unflattenFromString("com.iqoo.secure/com.iqoo.secure.MainActivity");
                    intent.setComponent(comp);
                    context.startActivity(intent);
                }else{
                    Intent intent1 = new Intent();
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent1.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                    intent1.setData(uri);
                    context.startActivity(intent1);
                }
                // Returning here keeps the manufacturer chain below from starting a second
                // activity.
                return;
            }

            // The flag is set before the branches because every branch that reaches the shared
            // startActivity uses this intent. The context may not be an Activity, which is why
            // FLAG_ACTIVITY_NEW_TASK is added.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            LogUtil.d(logTag, "jumpStartInterface()---  当前手机型号为："+getManufacturer());
            ComponentName componentName = null;
            if(getManufacturer().equals("Xiaomi") ){

                componentName = new ComponentName("com.miui.securitycenter","com.miui.permcenter.autostart.AutoStartManagementActivity");

            }else if(getManufacturer().equals("Letv")){

                // This branch sets only an action. componentName stays null, so the setComponent
                // call further down leaves resolution to the action.
                intent.setAction("com.letv.android.permissionautoboot");

            }else if(getManufacturer().equals("samsung")){

                componentName = new ComponentName("com.samsung.android.sm_cn","com.samsung.android.sm.ui.ram.AutoRunActivity");

            }else if(getManufacturer().equals("HUAWEI")){

                String tmp2 = getEmuiVersion();
                LogUtil.d(logTag, "jumpStartInterface()---  emui ==  "+tmp2);
                LogUtil.d(logTag, "jumpStartInterface()---  Build.VERSION.SDK_INT ==  "+Build.VERSION.SDK_INT);
                // API 23 and lower, and newer versions, use different activity classes in the same
                // package.
                if(Build.VERSION.SDK_INT<= Build.VERSION_CODES.M) {
                    componentName = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.bootstart.BootStartActivity");
                }else{
                    componentName = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
                }


            }else if(getManufacturer().equals("vivo")){
                LogUtil.d(logTag, "jumpStartInterface()---  vivo  Build.VERSION.SDK_INT = "+Build.VERSION.SDK_INT);

                LogUtil.d(logTag, "jumpStartInterface()---  vivo 333");
                // This intent is separate from the shared one and is started directly. The early
                // return keeps the shared intent from being started as well.
                Intent localIntent = new Intent();
                localIntent.setClassName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager");
                context.startActivity(localIntent);
                return;

            }else if(getManufacturer().equals("Meizu")){

                componentName = ComponentName.unflattenFromString("com.meizu.safe/.permission.PermissionMainActivity");

            }else if(getManufacturer().equals("OPPO")){

                // API 24 and 25 use a permission screen. Other versions start from a startup-list
                // component and switch to an alternate package when the probe intent below
                // resolves to nothing.
                if(Build.VERSION.SDK_INT == Build.VERSION_CODES.N || Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                    componentName = ComponentName.unflattenFromString("com.coloros.safecenter/com.coloros.privacypermissionsentry.PermissionTopActivity");
                }else{
                    componentName = ComponentName.unflattenFromString("com.oppo.safe/.permission.startup.StartupAppListActivity");
                    Intent intent2 = new Intent();
                    intent2.setClassName("com.oppo.safe/.permission.startup", "StartupAppListActivity");
                    // resolveActivity returns null when no installed activity matches the probe,
                    // and that selects the alternate component.
                    if (context.getPackageManager().resolveActivity(intent2, 0) == null) {
                        componentName = ComponentName.unflattenFromString("com.coloros.safecenter/.startupapp.StartupAppListActivity");
                    }
                }

            }else if(getManufacturer().equals("ulong")){

                componentName = new ComponentName("com.yulong.android.coolsafe", ".ui.activity.autorun.AutoRunListActivity");

            }else{
                // API 9 and above open the app details page with a package: URI. Older versions
                // open InstalledAppDetails and pass the package name as an extra.
                if (Build.VERSION.SDK_INT >= 9) {
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                } else if (Build.VERSION.SDK_INT <= 8) {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                    intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
                }

            }
            // When componentName was built, the explicit component decides which activity opens.
            // In the branches that left it null, resolution falls to the action and data set
            // above.
            intent.setComponent(componentName);
            context.startActivity(intent);

        }catch(Exception e) {
            // First fallback: this app's details page. If that also throws, the inner catch opens
            // the main settings screen, and an exception there propagates to the caller.
            try {
                LogUtil.d(logTag, "jumpStartInterface()---  Exception 111");
                Intent intent1 = new Intent();
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent1.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                intent1.setData(uri);
                context.startActivity(intent1);
            }catch (Exception e2) {
                LogUtil.d(logTag, "jumpStartInterface()---  Exception 222");
                Intent intent2= new Intent(Settings.ACTION_SETTINGS);
                context.startActivity(intent2);
            }
        }
    }

    /**
     * Calls the hidden static SystemProperties.get(String) through reflection. Passing the Class
     * object as the receiver works because static invocation ignores the receiver. Any failure
     * (class or method missing, invoke error) prints the stack trace and leaves the result null.
     */
    public static String getEmuiVersion() {
        String line = null;
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method mtd = clz.getDeclaredMethod("get", String.class);
            line = (String)mtd.invoke(clz, "ro.build.version.emui");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return line;

    }
}
