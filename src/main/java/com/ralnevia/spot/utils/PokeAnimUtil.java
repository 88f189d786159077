/*
 * Chooses a top margin in dp from the screen height reported by DeviceUtils and converts it to
 * pixels with DensityUtils. The screen width and density are read only for debug logging.
 */
package com.ralnevia.spot.utils;

import android.content.Context;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.aa.common.ui.DensityUtils;

public class PokeAnimUtil {

    // top margin in dp picked by screen height, returned in px
    public static int getPokeAnimTopMargin(Context context) {

        DebugLogStub.d("HomeStoryUtil", "getPokeAnimTopMarginWhenOneOnMap()--- " +
                "  screenDensity = " + DeviceUtils.getDensity(MyApplication.getInstance()));

        // The screen height in pixels is the only value that selects the margin.
        int height = DeviceUtils.getScreenHeight(MyApplication.getInstance());
        DebugLogStub.d("HomeStoryUtil", "getPokeAnimTopMarginWhenOneOnMap()--- " +
                "  height = " + height);

        int width = DeviceUtils.getScreenWidth(MyApplication.getInstance());
        DebugLogStub.d("HomeStoryUtil", "getPokeAnimTopMarginWhenOneOnMap()--- " +
                "  width = " + width);

        // Heights that no range covers keep 0, for example 1800 (between 1794 and 1842) or 2400.
        int top = 0;

        // Each range includes its upper bound and excludes its lower bound, so a height of 2280
        // gives 16 and 2281 falls through to 0.
        if (height <= 2280 && height > 2244) {
            DebugLogStub.d("HomeStoryUtil", "getPokeAnimTopMarginWhenOneOnMap()--- " +
                    "  height<=2280 ");

            top = 16;

        } else if (height <= 2244 && height > 2220){
            DebugLogStub.d("HomeStoryUtil", "getPokeAnimTopMarginWhenOneOnMap()--- " +
                    "  height<=2244 ");

            top = 16;

        } else if (height <= 2220 && height > 2118){
            DebugLogStub.d("HomeStoryUtil", "getPokeAnimTopMarginWhenOneOnMap()--- " +
                    "  height<=2220 ");

            top = 16;

        } else if (height <= 2118 && height > 1920){
            DebugLogStub.d("HomeStoryUtil", "getPokeAnimTopMarginWhenOneOnMap()--- " +
                    "  height<=2118 ");

            top = 16;

        } else if (height <= 1920 && height > 1842){

        DebugLogStub.d("HomeStoryUtil", "getPokeAnimTopMarginWhenOneOnMap()--- " +
                "  height<=1920 ");

            top = 16;

        } else if (height <= 1794 && height > 1776){

            // Only heights from 1777 to 1794 get the small 2 dp margin.
            DebugLogStub.d("HomeStoryUtil", "getPokeAnimTopMarginWhenOneOnMap()--- " +
                    "  height<=1794 ");

            top = 2;

        } else if (height <= 1776 && height > 1280){

            DebugLogStub.d("HomeStoryUtil", "getPokeAnimTopMarginWhenOneOnMap()--- " +
                    "  height<=1776 ");

            top = 0;

        } else if (height <= 1280 && height > 1184){

            DebugLogStub.d("HomeStoryUtil", "getPokeAnimTopMarginWhenOneOnMap()--- " +
                    "  height<=1280 ");

            top = 0;

        }

        // The dp value is converted with the application context, so a height of 2000 yields 16 dp
        // expressed in pixels.
        return DensityUtils.dpToPx(context.getApplicationContext(), top);

    }

}
