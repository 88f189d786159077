/*
 * Sets up a TipsTrigger for a fixed tip at level 8, using the same string as both tag and tips id.
 */
package com.ralnevia.spot.entity.trigger;

import com.ralnevia.spot.database.TipsTrigger;

public class StoryGuideTrigger extends TipsTrigger{
    public static int STORY_GUIDE_LEVEL = 8;

    public static String STORY_GUIDE_TIP = "STORY_GUIDE_TIP";

    public StoryGuideTrigger() {
        this.setTag(STORY_GUIDE_TIP);
        this.setLevel(STORY_GUIDE_LEVEL);
        this.setTips_id(STORY_GUIDE_TIP);
    }
}
