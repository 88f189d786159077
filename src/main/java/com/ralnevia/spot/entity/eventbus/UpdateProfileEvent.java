package com.ralnevia.spot.entity.eventbus;

public class UpdateProfileEvent {

    private int status;

    public UpdateProfileEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
