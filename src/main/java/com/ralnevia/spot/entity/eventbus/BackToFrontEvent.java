package com.ralnevia.spot.entity.eventbus;

public class BackToFrontEvent {

    private int status;

    public int getStatus() {
        return status;
    }
}
