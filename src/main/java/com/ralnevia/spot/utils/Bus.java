package com.ralnevia.spot.utils;

/** Posts to the default EventBus (same as EventBusHelper.post). */
public class Bus {
    public static void post(Object event) {
        EventBusHelper.post(event);
    }
}
