package com.ralnevia.spot.entity.eventbus.poke;

public class StopPokeAnimEvent {

    private int status;

    public StopPokeAnimEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
