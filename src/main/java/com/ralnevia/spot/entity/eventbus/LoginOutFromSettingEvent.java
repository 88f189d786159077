package com.ralnevia.spot.entity.eventbus;

public class LoginOutFromSettingEvent {

    private int status;

    public LoginOutFromSettingEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
