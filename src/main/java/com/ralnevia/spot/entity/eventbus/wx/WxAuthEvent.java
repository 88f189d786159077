package com.ralnevia.spot.entity.eventbus.wx;

public class WxAuthEvent {

    private String name;

    public String getName() {
        return name;
    }
}
