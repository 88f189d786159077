package com.ralnevia.spot.entity.eventbus;

public class ChangeLanEvent {

    private int status;

    public ChangeLanEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
