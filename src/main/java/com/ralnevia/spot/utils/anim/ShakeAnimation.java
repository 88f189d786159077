package com.ralnevia.spot.utils.anim;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Swings a view about a pivot: from the middle angle to the left angle, over to the right angle
 * and back to the middle, once per duration.
 */
public class ShakeAnimation extends Animation {
    private final float middleDegrees;
    private final float leftDegrees;
    private final float rightDegrees;
    private final int pivotXType;
    private final float pivotXValue;
    private final int pivotYType;
    private final float pivotYValue;
    private float pivotX;
    private float pivotY;

    public ShakeAnimation(float middleDegrees, float leftDegrees, float rightDegrees,
                          int pivotXType, float pivotXValue, int pivotYType, float pivotYValue) {
        this.middleDegrees = middleDegrees;
        this.leftDegrees = leftDegrees;
        this.rightDegrees = rightDegrees;
        this.pivotXType = pivotXType;
        this.pivotXValue = pivotXValue;
        this.pivotYType = pivotYType;
        this.pivotYValue = pivotYValue;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        pivotX = resolveSize(pivotXType, pivotXValue, width, parentWidth);
        pivotY = resolveSize(pivotYType, pivotYValue, height, parentHeight);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float degrees;
        if (interpolatedTime <= 0.25f) {
            degrees = middleDegrees + (leftDegrees - middleDegrees) * interpolatedTime * 4;
        } else if (interpolatedTime < 0.75f) {
            degrees = leftDegrees + (rightDegrees - leftDegrees) * (interpolatedTime - 0.25f) * 2;
        } else {
            degrees = rightDegrees + (middleDegrees - rightDegrees) * (interpolatedTime - 0.75f) * 4;
        }
        t.getMatrix().setRotate(degrees, pivotX * getScaleFactor(), pivotY * getScaleFactor());
    }
}
