package com.ralnevia.spot.utils.angle;

import android.graphics.PointF;

/** Direction from one screen point to another. */
public class AngleUtil {
    /** Radians of the direction from -> to, measured from the x axis (screen y grows downwards). */
    public static double radianBetween(PointF from, PointF to) {
        return Math.atan2(to.y - from.y, to.x - from.x);
    }

    public static float radianToAngle(double radian) {
        return (float) Math.toDegrees(radian);
    }
}
