package com.ralnevia.spot.utils;

/**
 * Debug logging under the names the files use. Every call goes to LogUtil.
 */
public class DebugLogStub {
    public static void d(String tag, String msg) { LogUtil.debug(tag, msg); }
    public static void debug(String tag, String msg) { LogUtil.debug(tag, msg); }
    public static void logDebug(String tag, String msg) { LogUtil.debug(tag, msg); }
    public static void verbose(String tag, String msg) { LogUtil.debug(tag, msg); }
    public static void i(String tag, String msg) { LogUtil.info(tag, msg); }
    public static void info(String tag, String msg) { LogUtil.info(tag, msg); }
    public static void log(String tag, String msg) { LogUtil.info(tag, msg); }
    public static void logInfo(String tag, String msg) { LogUtil.info(tag, msg); }
    public static void logWarn(String tag, String msg) { LogUtil.warn(tag, msg); }
    public static void error(String tag, String msg) { LogUtil.error(tag, msg); }
    public static void logFailure(String tag, String msg) { LogUtil.error(tag, msg); }
}
