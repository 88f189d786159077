package com.ralnevia.spot.entity.eventbus;

public class ChatWinGuessEvent {

    private int userId;

    public ChatWinGuessEvent(int userId) {
        this.userId = userId;
    }

    public int getUserId() {
        return userId;
    }
}
