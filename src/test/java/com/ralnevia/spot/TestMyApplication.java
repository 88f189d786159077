package com.ralnevia.spot;

import com.ralnevia.spot.testing.TestBackend;

/**
 * The application that Robolectric, the host here, makes for each test in place of MyApplication (its
 * "Test" + application name rule): MyApplication as a new process starts it. Robolectric keeps the
 * app's classes loaded from test to test, so what an earlier test left behind is dropped first and the
 * backend stand-in is up before MyApplication reads its settings.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        TestBackend.newProcess();
        super.onCreate();
    }
}
