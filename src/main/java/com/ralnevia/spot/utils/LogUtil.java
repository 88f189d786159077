/*
 * Funnels every logging alias into one of four level methods. d, v, verbose, a and b go to debug;
 * i, log and logInfo go to info; e and logError go to error; warn has no alias. The four level
 * methods have empty bodies, so no call produces output.
 */
package com.ralnevia.spot.utils;

public class LogUtil {

    public static void info(String tag, String info) {
    }

    public static void debug(String tag, String info){
    }

    public static void warn(String tag, String info) {
    }

    public static void error(String tag, String info) {
    }

    public static void d(String tag, String info) { debug(tag, info); }

    public static void v(String tag, String info) { debug(tag, info); }

    public static void verbose(String tag, String info) { debug(tag, info); }

    public static void a(String tag, String info) { debug(tag, info); }

    public static void b(String tag, String info) { debug(tag, info); }

    public static void i(String tag, String info) { info(tag, info); }

    public static void log(String tag, String info) { info(tag, info); }

    public static void logInfo(String tag, String info) { info(tag, info); }

    public static void e(String tag, String info) { error(tag, info); }

    public static void logError(String tag, String info) { error(tag, info); }
}
