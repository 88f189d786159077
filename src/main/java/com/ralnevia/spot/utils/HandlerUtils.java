package com.ralnevia.spot.utils;

/** Gives the main-thread handler. */
public class HandlerUtils {
    public static MainHandler getMainHandler() {
        return MainHandler.getInstance();
    }
}
