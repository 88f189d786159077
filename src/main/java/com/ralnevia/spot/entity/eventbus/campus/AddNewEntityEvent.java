/*
 * Wraps a single SpotEntity in a mutable event object: the constructor stores it and the setter
 * can replace it later.
 */
package com.ralnevia.spot.entity.eventbus.campus;

import com.ralnevia.spot.database.SpotEntity;

public class AddNewEntityEvent {
    private SpotEntity spotEntity;

    public AddNewEntityEvent(SpotEntity spotEntity) {
        this.spotEntity = spotEntity;
    }

    public SpotEntity getSpotEntity() {
        return spotEntity;
    }

    public void setSpotEntity(SpotEntity spotEntity) {
        this.spotEntity = spotEntity;
    }
}
