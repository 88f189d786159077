package com.ralnevia.spot.entity.eventbus;

public class LocationUpdateSomeOneEvent {

    private int userId;

    public LocationUpdateSomeOneEvent(long userId) {
        this.userId = (int) userId;
    }

    public int getUserId() {
        return userId;
    }
}
