/*
 * Static helpers for device facts (a hashed ID, screen metrics, status bar height, dp conversion),
 * camera access, preview sizing and a short vibration. Most read values through the given
 * Context's resources or system services. Failures are caught and turned into fallbacks (0, null
 * or the unhashed ID) rather than thrown.
 */
package com.ralnevia.spot.utils;

import android.app.Service;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.display.ScreenSizeManager;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.wysaid.view.CameraGLSurfaceView;

public class DeviceUtils {

    /**
     * 获取设备id
     */
    public static String getDeviceId(Context context) {
        String AndroidId;
        // The ID joins the Android ID with Build.SERIAL and hashes the pair to 32 lowercase hex
        // characters; if MD5 is unavailable the raw joined string is returned instead.
        AndroidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        String serialId = Build.SERIAL;
        LogUtil.info("xxxxx", "xxxxxx androidID = " + AndroidId);
        try {
            return DeviceUtils.md5(AndroidId + serialId);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return AndroidId + serialId;
        }
    }

    private static String md5(String SignKey) throws NoSuchAlgorithmException {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        byte[] digest = md5.digest(SignKey.getBytes());
        return DeviceUtils.toHexString(digest);
    }

    private static String toHexString(byte[] bytes) {
        StringBuilder hexString = new StringBuilder();
        String strCode = null;
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns negative bytes positive, and single digits get a leading
            // zero: byte -1 gives "ff" and byte 10 gives "0a", so every byte yields exactly two
            // characters.
            strCode = Integer.toHexString(bytes[i] & 0xFF);
            if (strCode.length() < 2) {
                hexString.append(0);
            }
            hexString.append(strCode);

        }
        return hexString.toString();
    }

    /**
     * 获取屏幕宽度
     * @param context
     * @return
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取屏幕高度
     * @param context
     * @return
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 获取statusbar高度
     */
    public static int getStatusBarHeight(Context context) {
        try {

            // The internal dimen class is loaded by reflection to get the resource id of
            // status_bar_height; if any step throws, the method returns 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");

            Object obj = c.newInstance();

            Field field = c.getField("status_bar_height");

            int x = Integer.parseInt(field.get(obj).toString());

            return context.getResources().getDimensionPixelSize(x);

        } catch (Exception e1) {

            e1.printStackTrace();

        }

        return 0;
    }

    /**
     * 获取屏幕密度
     */
    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * dp转px
     * @param context
     * @param dp
     * @return
     */
    public static int dpToPx(Context context, float dp) {
        float scale = getDensity(context);
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // plus 0.5 gives 28.
        return (int) (dp * scale + 0.5f);
    }

    
    public static float dpToPxFloat(Context context, float dp) {
        float scale = getDensity(context);
        // The float variant keeps the same +0.5, so its result is half a pixel above the exact
        // product: 10 dp at density 2.0 gives 20.5.
        return dp * scale + 0.5f;
    }

    /**
     * 判断相机是否可用
     * @param context
     * @return
     */
    public static boolean hasCamera(Context context) {

        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * 获取系统相机
     * @param which
     * @return
     */
    public static Camera openCamera(int which) {

        // Returns null when Camera.open throws, so callers must check the result before using it.
        Camera camera = null;
        try {
            camera = Camera.open(which);
        } catch (Exception e) {

            Log.d("DeviceUtils", "open camera fail!", e);
        }
        return  camera;
    }

    /**
     * 获取或者修改视频分辨率
     * @param context
     * @param cameraGLSurfaceView
     */
    public static void setPreviewSize (Context context, CameraGLSurfaceView cameraGLSurfaceView) {

        //根据不同手机屏幕自适应尺寸，小屏幕手机将分辨率调整为464*960
        if (ScreenSizeManager.getInstance().isSmallScreen()) {
            cameraGLSurfaceView.setMaxPreviewSize(464, 960);

        } else {
            cameraGLSurfaceView.setMaxPreviewSize(544, 960);
        }
    }

    public static void vibrate3() {
        try {
            Vibrator myVibrator = (Vibrator) MyApplication.getInstance().getSystemService(Service.VIBRATOR_SERVICE);
            // Vibrates once for 300 ms; any exception, including one from a null service, is
            // printed and swallowed.
            myVibrator.vibrate(300);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}
