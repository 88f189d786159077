/*
 * Sets up a TipsTrigger for a fixed tip at level 6, using the same string as both tag and tips id.
 */
package com.ralnevia.spot.entity.trigger;

import com.ralnevia.spot.database.TipsTrigger;

public class BulletGuideTrigger extends TipsTrigger{
    public static int BULLET_GUIDE_LEVEL = 6;

    public static String BULLET_GUIDE_TIP = "BULLET_GUIDE_TIP";

    public BulletGuideTrigger() {
        this.setTag(BULLET_GUIDE_TIP);
        this.setLevel(BULLET_GUIDE_LEVEL);
        this.setTips_id(BULLET_GUIDE_TIP);
    }
}
