/*
 * ViewPager whose touch handling reports whether a drag is mainly horizontal. Every event goes to
 * the ViewPager first. On down, the time and point are recorded; each move then compares the
 * horizontal and vertical distance from that point and overrides the result. Other actions return
 * the ViewPager's own result.
 */
package com.ralnevia.spot.ui.funcModels.stories.aTopVideoPlayerFragment.viewPagers;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

/**
 * 移动时以竖直方向为主则返回 false，以水平方向为主则返回 true
 */
public class ATopVideoViewPager extends ViewPager {

    public ATopVideoViewPager(@NonNull Context context) {
        this(context, null);
    }

    public ATopVideoViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Public and overwritten on every ACTION_DOWN; moves are measured from these values.
     */
    public long  downTime;
    public float downX;
    public float downY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                downX    = event.getX();
                downY    = event.getY();
                Log.e("ATopVideoViewPager", "onTouchEvent: ACTION_DOWN = ============" + result);
                break;
            case MotionEvent.ACTION_MOVE:
                long currentTime = System.currentTimeMillis();
                currentTime = downTime;
                float moveX = event.getX() - downX;
                float moveY = event.getY() - downY;
                // Example: down at (100,100) and a move to (130,180) gives |30| < |80|, so false;
                // equal distances count as horizontal and give true.
                if (Math.abs(moveX) < Math.abs(moveY)) {
                    result = false;
                }else {
                    result = true;
                }
                Log.e("ATopVideoViewPager", "onTouchEvent: ACTION_MOVE = ============="+result);
                break;
        }
        return result;
    }
}
