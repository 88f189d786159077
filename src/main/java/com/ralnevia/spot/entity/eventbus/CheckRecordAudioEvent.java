package com.ralnevia.spot.entity.eventbus;

public class CheckRecordAudioEvent {

    private int status;

    public int getStatus() {
        return status;
    }
}
