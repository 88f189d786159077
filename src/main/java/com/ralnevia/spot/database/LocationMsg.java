package com.ralnevia.spot.database;

/**
 * Entity stored by LocationMsgDao in LOCATION_MSG.
 */
public class LocationMsg {

    private Long id;

    public LocationMsg(Long id) {
        this.id = id;
    }

    public LocationMsg() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
