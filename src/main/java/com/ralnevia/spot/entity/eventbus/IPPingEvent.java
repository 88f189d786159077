package com.ralnevia.spot.entity.eventbus;

public class IPPingEvent {

    private int status;

    public int getStatus() {
        return status;
    }
}
