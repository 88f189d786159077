package com.ralnevia.spot.entity.eventbus;

public class ToBeFriendEvent {

    private int userid;

    public ToBeFriendEvent(int userid) {
        this.userid = userid;
    }

    public int getUserid() {
        return userid;
    }
}
