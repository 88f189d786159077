package com.ralnevia.spot.entity.eventbus;

public class DailyContact2ChatEvent {

    private long userId;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
