package com.ralnevia.spot.entity.eventbus;

public class ShowHideAddFriendWinEvent {

    private int status;

    public ShowHideAddFriendWinEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
