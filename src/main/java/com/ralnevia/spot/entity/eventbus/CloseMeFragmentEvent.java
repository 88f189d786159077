package com.ralnevia.spot.entity.eventbus;

public class CloseMeFragmentEvent {

    private String status;
    private int type;

    public CloseMeFragmentEvent(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
