package com.ralnevia.spot.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * The app's one Handler on the main thread. Code on worker threads posts its UI work here.
 */
public class MainHandler extends Handler {
    private static MainHandler instance;

    private MainHandler() {
        super(Looper.getMainLooper());
    }

    public static synchronized MainHandler getInstance() {
        if (instance == null) {
            instance = new MainHandler();
        }
        return instance;
    }

    public static MainHandler get() {
        return getInstance();
    }

    public static MainHandler getHandler() {
        return getInstance();
    }

    public static MainHandler getById() {
        return getInstance();
    }

    public void sendRunnable(Runnable r) {
        post(r);
    }

    public void postToMain(Runnable r) {
        post(r);
    }

    public void runOnMain(Runnable r) {
        post(r);
    }

    public void runOnMainThread(Runnable r) {
        post(r);
    }

    public void runOnUiThread(Runnable r) {
        post(r);
    }
}
