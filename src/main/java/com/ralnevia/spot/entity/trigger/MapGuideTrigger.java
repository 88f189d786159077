/*
 * Builds a level-10 map-guide TipsTrigger with a separate tips id for each map.
 */
package com.ralnevia.spot.entity.trigger;

import com.ralnevia.spot.database.TipsTrigger;
import com.ralnevia.spot.database.UnlockMap;

public class MapGuideTrigger extends TipsTrigger {
    public static int MAP_GUIDE_LEVEL = 10;

    public static String MAP_GUIDE_TIP = "MAP_GUIDE_TIP";
    public static String MAP_GUIDE_A = "MAP_GUIDE_0";

    public MapGuideTrigger(UnlockMap map) {
        this.setTag(MAP_GUIDE_TIP);
        this.setLevel(MAP_GUIDE_LEVEL);
        // A null map gives MAP_GUIDE_0, the same value as MAP_GUIDE_A, with no name or preview; a
        // map with id 3 gives MAP_GUIDE_3.
        if(map == null) {
            this.setTips_id("MAP_GUIDE_0");
        } else {
            this.setTips_id("MAP_GUIDE_" + map.getMapId());
            this.setMapName(map.getName());
            this.setMapPreView(map.getPreview());
        }
    }
}
