package com.ralnevia.spot.entity.eventbus.mystory;

public class SendStorySuccEvent {

    private int status;

    public SendStorySuccEvent(int status) {
        this.status = status;
    }
}
