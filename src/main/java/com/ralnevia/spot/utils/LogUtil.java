package com.ralnevia.spot.utils;

/**
 * All four methods have empty bodies, so calls produce no output.
 */
public class LogUtil {

    public static void info(String tag, String info) {
    }

    public static void debug(String tag, String info){
    }

    public static void warn(String tag, String info) {
    }

    public static void error(String tag, String info) {
    }
}
