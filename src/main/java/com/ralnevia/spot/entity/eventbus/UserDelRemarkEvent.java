package com.ralnevia.spot.entity.eventbus;

public class UserDelRemarkEvent {

    private int userId;
    private String remarkId;

    public UserDelRemarkEvent(int userId, String remarkId) {
        this.userId = userId;
        this.remarkId = remarkId;
    }

    public String getRemarkId() {
        return remarkId;
    }
}
