package com.ralnevia.spot.utils;

import com.remark.RemarkProtos;

import retrofit2.Response;

/**
 * Streak state of a user, and the own story streak carried back by the server's replies.
 */
public class ResponseHandler {
    /** A streak this close (seconds) to going out shows the hourglass. */
    private static final long HOURGLASS_SECONDS = 5 * 3600;

    /**
     * 1: no streak, 2: the streak went out, 3: burning, 4: burning but about to go out.
     * fireExtinguishAt is in seconds.
     */
    public static int getFireState(long fire, long fireExtinguishAt) {
        if (fire <= 0) {
            return 1;
        }
        long left = fireExtinguishAt - System.currentTimeMillis() / 1000L;
        if (left <= 0) {
            return 2;
        }
        return left < HOURGLASS_SECONDS ? 4 : 3;
    }

    public static StreakInfo2 getStreakInfo(long fire, long fireExtinguishAt) {
        int state = getFireState(fire, fireExtinguishAt);
        return new StreakInfo2(fire, fireExtinguishAt, state == 2 ? 1 : state);
    }

    /** Whether the own story streak is burning. */
    public static boolean isStreakEnabled() {
        int state = getFireState(UserSession.getInstance().getStreakDays(), UserSession.getInstance().getStreakExpireTime());
        return state == 3 || state == 4;
    }

    public static void handle(RemarkProtos.MQTTResponse response) {
        if (response != null && response.hasMessage()) {
            saveOwnStreak(response.getMessage().getFromPerson());
        }
    }

    public static void handleResponse(RemarkProtos.MQTTResponse response) {
        handle(response);
    }

    public static void handleMqttResponse(RemarkProtos.MQTTResponse response) {
        handle(response);
    }

    public static void handleBoomResponse(RemarkProtos.MQTTResponse response) {
        handle(response);
    }

    public static void handleHttpResponse(Response<RemarkProtos.RemarkPB> response) {
        if (response != null && response.body() != null) {
            saveOwnStreak(response.body().getActor());
        }
    }

    /** Stores the story streak when the person is the logged-in user and carries one. */
    private static void saveOwnStreak(RemarkProtos.Person person) {
        if (person == null || !person.hasStoryStreak() || person.getId() != UserSession.getInstance().getUserId()) {
            return;
        }
        PreferenceUtil.getInstance().setFire(person.getStoryStreak().getFire());
        PreferenceUtil.getInstance().setFireExtinguishAt(person.getStoryStreak().getFireExtinguishAt());
        if (person.getLongestStoryStreak() > 0) {
            PreferenceUtil.getInstance().setLongestStoryStreak(person.getLongestStoryStreak());
        }
    }

    public static class StreakInfo2 {
        private final long fire;
        private final long fireExtinguishAt;
        private final int modifier;

        StreakInfo2(long fire, long fireExtinguishAt, int modifier) {
            this.fire = fire;
            this.fireExtinguishAt = fireExtinguishAt;
            this.modifier = modifier;
        }

        public long getFire() { return fire; }

        public long getFireExtinguishAt() { return fireExtinguishAt; }

        /** 1 out, 3 burning, 4 about to go out. */
        public int getModifier() { return modifier; }
    }
}
