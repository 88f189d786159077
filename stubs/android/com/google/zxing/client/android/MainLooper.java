// Stand-in for MainLooper (no such class in the served zxing artifacts): a Handler on the main looper.
package com.google.zxing.client.android;

import android.os.Handler;
import android.os.Looper;

public class MainLooper extends Handler {
    private static MainLooper instance;

    private MainLooper() {
        super(Looper.getMainLooper());
    }

    public static synchronized MainLooper getInstance() {
        if (instance == null) {
            instance = new MainLooper();
        }
        return instance;
    }
}
