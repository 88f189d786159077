package com.ralnevia.spot.utils;

/** Feature switches. */
public class Config {
    /** The streak is shown while the own story streak burns. */
    public static boolean isStreakEnabled() {
        return ResponseHandler.isStreakEnabled();
    }
}
