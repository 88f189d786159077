package com.ralnevia.spot.entity.eventbus;

public class LoginOutEvent {

    private int status;

    public LoginOutEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
