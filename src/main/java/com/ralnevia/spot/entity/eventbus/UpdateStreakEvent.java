/*
 * An event that carries the streak data for one user: the fire value, the fire_extinguish_at
 * value, the longest streak, a type number and an optional TipsTrigger. All of it stays mutable
 * through plain getters and setters.
 */
package com.ralnevia.spot.entity.eventbus;

import com.ralnevia.spot.database.TipsTrigger;

/**
 * 连接火焰数据需要更新时发出的事件
 */

public class UpdateStreakEvent {

    private int userId;

    private long fire;

    private long fire_extinguish_at;

    private long longest_streak;

    private int type;


    private TipsTrigger tipsTrigger;


    /**
     * The three long arguments share a type, so swapping fire, fire_extinguish_at and
     * longest_streak would still compile. Callers must keep this order: type, userId, fire,
     * fire_extinguish_at, longest_streak, tipsTrigger.
     */
    public UpdateStreakEvent(int type,
                             int userId,
                             long fire,
                             long fire_extinguish_at,
                             long longest_streak,
                             TipsTrigger tipsTrigger) {
        this.type = type;
        this.userId = userId;
        this.fire = fire;
        this.fire_extinguish_at = fire_extinguish_at;
        this.longest_streak = longest_streak;
        this.tipsTrigger = tipsTrigger;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getFire() {
        return fire;
    }

    public void setFire(long fire) {
        this.fire = fire;
    }

    public long getFire_extinguish_at() {
        return fire_extinguish_at;
    }

    public void setFire_extinguish_at(long fire_extinguish_at) {
        this.fire_extinguish_at = fire_extinguish_at;
    }

    public long getLongest_streak() {
        return longest_streak;
    }

    public void setLongest_streak(long longest_streak) {
        this.longest_streak = longest_streak;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public TipsTrigger getTipsTrigger() {
        return tipsTrigger;
    }

    public void setTipsTrigger(TipsTrigger tipsTrigger) {
        this.tipsTrigger = tipsTrigger;
    }
}
