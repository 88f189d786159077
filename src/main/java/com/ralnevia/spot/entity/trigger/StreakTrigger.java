/*
 * Builds a level-11 streak TipsTrigger that carries the fire values and is keyed by the sender and
 * the current user.
 */
package com.ralnevia.spot.entity.trigger;

import com.ralnevia.spot.database.TipsTrigger;
import com.ralnevia.spot.utils.UserSession;

public class StreakTrigger extends TipsTrigger{

    public static int STREAK_LEVEL = 11;
    public static String STREAK_TIP = "STREAK_TIP";

    public StreakTrigger(long from, long fire, long fire_extinguish_at) {
        this.setTag(STREAK_TIP);
        this.setLevel(STREAK_LEVEL);
        this.setTips_id(from + "_" + UserSession.getInstance().getUserId());
        this.setFire(fire);
        this.setFire_extinguish_at(fire_extinguish_at);
    }

    /**
     * Rebuilds the constructor's tips id without creating a trigger; for example, from 42 and user
     * 7 gives 42_7.
     */
    public static String getStreakTipsId(long from) {
        return from + "_" + UserSession.getInstance().getUserId();
    }
}
