package com.ralnevia.spot.entity.eventbus;

public class SysHomeDataEvent {

    private int status;

    public SysHomeDataEvent(int status) {
        this.status = status;
    }
}
