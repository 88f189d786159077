package com.ralnevia.spot.entity.eventbus;

public class CreateGroupEvent {

    private long id;
    private String name;

    public CreateGroupEvent(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
