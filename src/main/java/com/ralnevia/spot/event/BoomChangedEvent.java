/*
 * Immutable carrier of a Boom change: a delete flag, the changed Boom list and a list of user ids,
 * all fixed at construction.
 */
package com.ralnevia.spot.event;

import com.ralnevia.spot.database.Boom;

import java.util.List;

public class BoomChangedEvent {


    private final boolean isDelete;
    private final List<Boom> boomListChanged;
    /**
     * Both lists are stored as passed, not copied, so later changes by whoever holds the same list
     * show through here.
     */
    private final List<Long> deletedUserIds;

    public BoomChangedEvent(boolean isDelete, List<Boom> boomListChanged, List<Long> deletedUserIds) {
        this.isDelete = isDelete;
        this.boomListChanged = boomListChanged;
        this.deletedUserIds = deletedUserIds;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public List<Boom> getBooms() {
        return boomListChanged;
    }

    public List<Long> getDeletedUserIds() {
        return deletedUserIds;
    }
}
