package com.ralnevia.spot.entity.eventbus.friendtb;

public class UpdateFriendTbForBlockEvent {

    private int userId;

    public UpdateFriendTbForBlockEvent(int userId) {
        this.userId = userId;
    }

    public int getUserId() {
        return userId;
    }
}
