package com.ralnevia.spot.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Main-thread Handler that passes messages to the given callback. Owners remove their callbacks
 * in onDestroy.
 */
public class SafeHandler extends Handler {
    public SafeHandler(Handler.Callback callback) {
        super(Looper.getMainLooper(), callback);
    }
}
