package com.ralnevia.spot.entity.eventbus.friendtb;

public class UpdateFriendTbForSendPeekEvent {

    private int userid;

    public UpdateFriendTbForSendPeekEvent(int userid) {
        this.userid = userid;
    }

    public int getUserid() {
        return userid;
    }
}
