package com.ralnevia.spot.entity.eventbus;

public class GuessInputEvent {

    private int userId;

    public int getUserId() {
        return userId;
    }
}
