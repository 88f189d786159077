/*
 * Sets up a TipsTrigger for a fixed tip at level 7, using the same string as both tag and tips id.
 */
package com.ralnevia.spot.entity.trigger;

import com.ralnevia.spot.database.TipsTrigger;

public class FreezeGuideTrigger extends TipsTrigger {
    public static int FREEZE_GUIDE_LEVEL = 7;

    public static String FREEZE_GUIDE_TIP = "FREEZE_GUIDE_TIP";

    public FreezeGuideTrigger() {
        this.setTag(FREEZE_GUIDE_TIP);
        this.setLevel(FREEZE_GUIDE_LEVEL);
        this.setTips_id(FREEZE_GUIDE_TIP);
    }
}
