/*
 * Tracks whether the current touch gesture on this RecyclerView is moving the finger downward, and
 * exposes the result in a public flag for other code to read. Both touch hooks reset the flag and
 * record the starting screen Y on ACTION_DOWN. Each ACTION_MOVE then compares against that start
 * point. The event always continues to the normal RecyclerView handling.
 */
package com.ralnevia.spot.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class ScrollDetachRecyclerView extends RecyclerView {

    /**
     * True once a move in the current gesture ends below the point where the finger went down;
     * reset to false on every ACTION_DOWN.
     */
    public boolean isScrollDown = false;

    private float lastTouchY;

    public ScrollDetachRecyclerView(Context context) {
        this(context, null);
    }

    public ScrollDetachRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollDetachRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The start point is reset here as well as in onTouchEvent, so a new gesture starts from a
        // fresh point even if onTouchEvent does not run.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            isScrollDown = false;
            lastTouchY = ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isScrollDown = false;
                lastTouchY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Compares against the ACTION_DOWN point, not the previous move, so a drag that
                // goes up and then back below the start point reads as true.
                isScrollDown = ev.getRawY() > lastTouchY;
                Log.e("SDRecyclerView", "mIsScrollDown == " + isScrollDown);
                break;
        }

        return super.onTouchEvent(ev);
    }
}
