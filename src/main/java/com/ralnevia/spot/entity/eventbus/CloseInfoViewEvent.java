package com.ralnevia.spot.entity.eventbus;

public class CloseInfoViewEvent {

    private long userId;

    public CloseInfoViewEvent(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }
}
