package com.ralnevia.spot.entity.eventbus;

public class RegisterInMainActEvent {

    private int status;

    public RegisterInMainActEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
