/*
 * Holds one UnlockMap reference; the constructor sets it, and setMap can replace it later.
 */
package com.ralnevia.spot.entity.unlockmap;

import com.ralnevia.spot.database.UnlockMap;

public class UnlockMapEvent {
    private UnlockMap map;

    public UnlockMapEvent(UnlockMap map) {
        this.map = map;
    }

    public UnlockMap getMap() {
        return map;
    }

    public void setMap(UnlockMap map) {
        this.map = map;
    }
}
