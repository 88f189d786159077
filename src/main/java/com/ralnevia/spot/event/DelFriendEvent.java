package com.ralnevia.spot.event;

public class DelFriendEvent {

    private int userId;

    public DelFriendEvent(int userId) {
        this.userId = userId;
    }

    public int getUserId() {
        return userId;
    }
}
