package com.ralnevia.spot.entity.eventbus;

public class ChangeUnlockMapLanEvent {

    private int status;

    public ChangeUnlockMapLanEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
