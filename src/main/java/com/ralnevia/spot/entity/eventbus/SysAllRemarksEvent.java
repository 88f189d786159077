package com.ralnevia.spot.entity.eventbus;

public class SysAllRemarksEvent {

    private int status;

    public SysAllRemarksEvent(int status) {
        this.status = status;
    }
}
