package com.ralnevia.spot.entity.eventbus;

public class ShowAddFriendRequestEvent {

    private int userId;
    private String fullName;
    private String avatar;

    public ShowAddFriendRequestEvent(int userId, String fullName, String avatar) {
        this.userId = userId;
        this.fullName = fullName;
        this.avatar = avatar;
    }

    public int getUserId() {
        return userId;
    }
}
