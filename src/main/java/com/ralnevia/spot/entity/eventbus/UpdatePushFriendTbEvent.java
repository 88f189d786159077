package com.ralnevia.spot.entity.eventbus;

public class UpdatePushFriendTbEvent {

    private String status;

    public UpdatePushFriendTbEvent(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
