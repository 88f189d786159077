package com.ralnevia.spot.entity.eventbus;

public class UpdateMyGuessEvent {

    private int status;

    public UpdateMyGuessEvent(int status) {
        this.status = status;
    }
}
