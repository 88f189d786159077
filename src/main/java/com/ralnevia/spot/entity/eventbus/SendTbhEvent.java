package com.ralnevia.spot.entity.eventbus;

public class SendTbhEvent {

    private long userId;

    public long getUserId() {
        return userId;
    }
}
