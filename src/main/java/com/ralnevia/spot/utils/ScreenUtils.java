package com.ralnevia.spot.utils;

import com.ralnevia.spot.MyApplication;

/** Heights of the chat panel: half the screen while typing, a third otherwise. */
public class ScreenUtils {
    public static int getFullHeight() {
        return MyApplication.screenHeight / 2;
    }

    public static int getCollapsedHeight() {
        return MyApplication.screenHeight / 3;
    }
}
