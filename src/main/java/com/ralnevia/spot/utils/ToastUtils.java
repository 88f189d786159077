package com.ralnevia.spot.utils;

import android.widget.Toast;

import com.ralnevia.spot.MyApplication;

/**
 * Toasts on the application context. Text or a string resource id, with Toast.LENGTH_SHORT or
 * Toast.LENGTH_LONG.
 */
public class ToastUtils {
    public static void show(String text, int duration) {
        Toast.makeText(MyApplication.getInstance(), text, duration).show();
    }

    public static void show(int resId, int duration) {
        Toast.makeText(MyApplication.getInstance(), resId, duration).show();
    }

    public static void showText(String text, int duration) { show(text, duration); }

    public static void showToast(String text, int duration) { show(text, duration); }

    public static void showToast(int resId, int duration) { show(resId, duration); }

    public static void showRes(int resId, int duration) { show(resId, duration); }

    public static void showResource(int resId, int duration) { show(resId, duration); }
}
