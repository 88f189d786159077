package com.ralnevia.spot.entity.eventbus;

public class MeGuessEvent {

    private int userid;
    private String status;

    public MeGuessEvent(int userid, String status) {
        this.userid = userid;
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public int getUserid() {
        return userid;
    }
}
