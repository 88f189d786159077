/*
 * Holds a single SpotEntity for an update event; the constructor sets it, and the setter may swap
 * it afterwards.
 */
package com.ralnevia.spot.entity.eventbus.campus;

import com.ralnevia.spot.database.SpotEntity;

public class UpdateEntityEvent {

    private SpotEntity spotEntity;

    public UpdateEntityEvent(SpotEntity spotEntity) {
        this.spotEntity = spotEntity;
    }

    public SpotEntity getSpotEntity() {
        return spotEntity;
    }

    public void setSpotEntity(SpotEntity spotEntity) {
        this.spotEntity = spotEntity;
    }
}
