package com.ralnevia.spot.entity.eventbus;

public class AddFriendEvent {

    private int userId;
    private int position;
    private int friendType;

    public AddFriendEvent(int userId, int position, int friendType) {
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

    public int getFriendType() {
        return friendType;
    }
}
