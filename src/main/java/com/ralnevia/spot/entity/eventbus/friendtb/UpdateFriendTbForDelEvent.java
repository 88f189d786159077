package com.ralnevia.spot.entity.eventbus.friendtb;

public class UpdateFriendTbForDelEvent {

    private int userId;

    public UpdateFriendTbForDelEvent(int userId) {
        this.userId = userId;
    }

    public int getUserId() {
        return userId;
    }
}
