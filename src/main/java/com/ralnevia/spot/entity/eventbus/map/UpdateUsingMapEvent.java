package com.ralnevia.spot.entity.eventbus.map;

public class UpdateUsingMapEvent {

    private String path;

    public UpdateUsingMapEvent(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
