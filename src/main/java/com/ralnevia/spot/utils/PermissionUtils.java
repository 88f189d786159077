/*
 * Checks and requests runtime permissions for a target that must be an Activity or a support
 * Fragment; anything else throws RuntimeException. requestPermissionWithHint checks through
 * hasPermission, starts a system request through requestPermissionsCompat when a real request code
 * is given, and shows an optional toast hint. requestPermission passes the sentinel -111 and an
 * empty hint, so it only checks.
 */
package com.ralnevia.spot.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

public class PermissionUtils {


    /**
     * 检查权限
     * @param target        传过来的上下文，一般为Activity或者Fragment
     * @param permission    权限
     * @return  返回是否已拥有该权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean requestPermission(Object target, String permission) {
        return requestPermissionWithHint(target, permission, "" , -111);
    }


    /**
     * Returns true only when the permission is already granted. A request started here answers
     * later through the target's onRequestPermissionsResult with permissionCode, and this false
     * return is not updated when the user grants it, so callers must check again there.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean requestPermissionWithHint(Object target, String permission, String  hint, int permissionCode ) {
        boolean result = true;
        if (!hasPermission(target, permission)) {
            result = false;
            // -111 is the sentinel for checking without asking, so it cannot be used as a real
            // request code.
            if (-111 != permissionCode ){
                requestPermissionsCompat(target, new String[]{permission}, permissionCode);
            }

            // The toast is shown after the request has been started, and only while the permission
            // is missing.
            if (!TextUtils.isEmpty(hint)) {
                if (target instanceof Activity) {
                    Toast.makeText(((Activity) target).getApplicationContext(), hint, Toast.LENGTH_SHORT).show();
                } else if (target instanceof Fragment) {
                    Toast.makeText(((Fragment) target).getContext(), hint, Toast.LENGTH_SHORT).show();
                }
            }
        }
        return result;
    }
    /**
     * 对不同版本的权限申请封装
     * @param target        Activity或者Fragment
     * @param permissions   权限
     * @param requestCode   请求码
     */
    private static void requestPermissionsCompat(Object target, String[] permissions, int requestCode) {
        if (target instanceof Activity) {
            ActivityCompat.requestPermissions(
                    (Activity) target,
                    permissions,
                    requestCode);
        }else if (target instanceof Fragment) {
            (((Fragment) target)).requestPermissions(
                    permissions,
                    requestCode);
        }else{
            throw new RuntimeException("cxt is net a activity or fragment");
        }
    }
    /**
     * Unlike the Object-based methods, this takes any Context and checks only the record-audio
     * permission.
     */
    public static boolean hasRecordAudioPermission(Context context) {
        return ActivityCompat.checkSelfPermission(context, android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     *  判断用户是否有该权限
     *  允许使用权限的时候返回 true  ，不允许使用权限时返回 false
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean hasPermission(Object target, String permission) {

        if(target instanceof Activity){
            Activity activity  = (Activity) target;
            LogUtil.d("MainActivity", "xxx  ActivityCompat.checkSelfPermission(activity, permission) = " + ActivityCompat.checkSelfPermission(activity, permission));
            return ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        }else if(target instanceof  Fragment){
            Fragment fragment = ((Fragment) target) ;
            // Requires the fragment to be attached, since the check goes to its host activity
            // through the API 23 Activity.checkSelfPermission.
            return ((fragment.getActivity().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED));
        }else{
            throw new RuntimeException("cxt is net a activity or fragment");
        }
    }

}
