/*
 * Animates an EffectTarget's alpha between two ints over a time window, holding the start value
 * before it and the end value after it.
 */
package com.ralnevia.spot.gameplay.funcModels.shot.bombs.effects;

import android.view.animation.Interpolator;

import com.ralnevia.spot.gameplay.funcModels.shot.bombs.EffectTarget;

public class IntTween implements Effect {

    private int startValue;
    private int endValue;
    private long startTime;
    private long endTime;
    /**
     * Duration is stored as a float, so the progress division below is floating-point.
     */
    private float duration;
    private float delta;
    private Interpolator interpolator;

    public IntTween(int startValue, int endValue, long startTime, long endTime,Interpolator interpolator) {
        this.startValue = startValue;
        this.endValue = endValue;
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = this.endTime - this.startTime;
        this.delta = this.endValue - startValue;
        this.interpolator = interpolator;
    }

    @Override
    public void apply(EffectTarget rect, long time) {
        // Unlike FloatTween, a time equal to endTime goes through the interpolator with progress
        // 1.
        if (time < startTime) {
            rect.alpha = startValue;
        } else if (time > endTime) {
            rect.alpha = endValue;
        } else {
            float factor = interpolator.getInterpolation((time - startTime)*1f / duration);
            // The cast truncates: 0 to 255 over times 0 to 100 at time 50 gives 127.5, stored as
            // 127.
            rect.alpha = (int) (startValue + delta * factor);
        }
    }
}
