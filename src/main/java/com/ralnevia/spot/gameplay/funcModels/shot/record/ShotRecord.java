package com.ralnevia.spot.gameplay.funcModels.shot.record;

/**
 * When and where (screen x, y) a user's marker was last hit.
 */
public class ShotRecord {
    private long time;
    private float[] position;

    public ShotRecord(long time, float[] position) {
        this.time = time;
        this.position = position;
    }

    public long getTime() {
        return time;
    }

    public float[] getPosition() {
        return position;
    }
}
