package com.ralnevia.spot.entity.eventbus;

public class AcceptFriendEvent {

    private int userId;
    private int position;
    private int friendType;

    public AcceptFriendEvent(int userId, int position, int friendType) {
        this.userId = userId;
        this.position = position;
        this.friendType = friendType;
    }

    public int getUserId() {
        return userId;
    }

    public int getPosition() {
        return position;
    }
}
