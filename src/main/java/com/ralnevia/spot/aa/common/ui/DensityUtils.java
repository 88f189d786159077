package com.ralnevia.spot.aa.common.ui;

import android.content.Context;

import com.ralnevia.spot.utils.DeviceUtils;

/**
 * dp to px conversion; all three names round as DeviceUtils.dpToPx does.
 */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        return DeviceUtils.dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return DeviceUtils.dpToPx(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return DeviceUtils.dpToPx(context, dp);
    }
}
