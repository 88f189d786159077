/*
 * An event that carries the TipsTrigger for a streak tip. Receivers can read the trigger or
 * replace it through its accessors.
 */
package com.ralnevia.spot.entity.eventbus;

import com.ralnevia.spot.database.TipsTrigger;

/**
 * 连接火焰提示事件
 */

public class StreakTipsEvent {
    private TipsTrigger trigger;

    public StreakTipsEvent(TipsTrigger trigger) {
        this.trigger = trigger;
    }

    public TipsTrigger getTrigger() {
        return trigger;
    }

    public void setTrigger(TipsTrigger trigger) {
        this.trigger = trigger;
    }
}
