package com.ralnevia.spot.entity.eventbus;

public class SomeOneGuessEvent {

    private int userId;

    public SomeOneGuessEvent(long userId) {
        this.userId = (int) userId;
    }

    public int getUserId() {
        return userId;
    }
}
