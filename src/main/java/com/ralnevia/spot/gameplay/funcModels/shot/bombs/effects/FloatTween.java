/*
 * Animates an EffectTarget's scale between two floats over a fixed time window. Before the window
 * it holds the start value and at or after its end it holds the end value; in between, an
 * Interpolator (linear by default) shapes the progress.
 */
package com.ralnevia.spot.gameplay.funcModels.shot.bombs.effects;

import android.util.Log;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.ralnevia.spot.gameplay.funcModels.shot.bombs.EffectTarget;

public class FloatTween implements Effect {

    private float startValue;
    private float endValue;
    private long startTime;
    private long endTime;
    private long duration;
    private float delta;
    private Interpolator interpolator ;


    public FloatTween(float startValue, float endValue, long startTime,long endTime,Interpolator interpolator) {
        this.startValue = startValue;
        this.endValue = endValue;
        this.startTime = startTime;
        this.endTime = endTime;
        // Duration and delta are fixed at construction, so each apply call needs only one division
        // and one multiply.
        this.duration = this.endTime - this.startTime;
        this.delta = this.endValue - this.startValue;
        this.interpolator = interpolator;
    }
    public FloatTween(float startValue, float endValue, long startTime,long endTime) {
        this(  startValue,  endValue,  startTime,endTime , new LinearInterpolator());
    }

    @Override
    public void apply(EffectTarget rect, long time) {
        // Because the end check uses >=, a zero-length window never reaches the division below.
        if (time < startTime) {
            rect.scale = startValue;
        } else if (time >= endTime) {
            rect.scale = endValue;
        } else {
            // Example: values 1 to 2 over times 0 to 100 with the linear default, time 25 gives
            // factor 0.25 and scale 1.25.
            float factor = interpolator.getInterpolation((time - startTime)*1.0f / duration);
            rect.scale = startValue + delta * factor;
        }
        Log.e("scale", "apply: " + rect.scale);
    }
}
