package com.ralnevia.spot.utils;

import org.greenrobot.eventbus.EventBus;

/** The app's calls into the default EventBus. */
public class EventBusHelper {
    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    public static void register(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }
}
