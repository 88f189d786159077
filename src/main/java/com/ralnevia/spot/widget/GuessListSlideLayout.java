/*
 * Lets a row be swiped left to reveal a trailing menu child. A ViewDragHelper can capture either
 * child, and each drag step on one is mirrored onto the other so they move as a pair.
 * onInterceptTouchEvent and onTouchEvent hand touches to the helper. On release the callback picks
 * an open or closed target for the content child and starts a settle, which computeScroll advances
 * frame by frame. menuWidth, read at each measure pass, sets both the drag bounds and the release
 * thresholds, and the listener is told only when the row settles open.
 */
package com.ralnevia.spot.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.ralnevia.spot.utils.DebugLogStub;

public class GuessListSlideLayout extends LinearLayout {

    private String tag = "GuessListSlideLayout";

    private View contentView;
    private View menuView;
    private int menuWidth;
    private MoveActionListener moveActionListener;


    private final double SETTLE_VELOCITY_THRESHOLD = 200;
    private int draggedX;
    private ViewDragHelper dragHelper;

    public GuessListSlideLayout(Context context) {
        this(context, null);
    }

    public GuessListSlideLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public GuessListSlideLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    @Override
    protected void onFinishInflate() {
        // Children are taken by index, so the layout needs at least two: index 0 is the content
        // and index 1 the menu, which stays hidden until the first drag step makes it visible.
        contentView = getChildAt(0);
        menuView = getChildAt(1);
        menuView.setVisibility(View.GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        menuWidth = menuView.getMeasuredWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        /*
        forward
         */
        if (dragHelper.shouldInterceptTouchEvent(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        /*
        forward
         */
        dragHelper.processTouchEvent(event);
        // Always consuming keeps the later MOVE and UP events of the gesture coming here, which
        // the helper needs in order to track and release the drag.
        return true;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (dragHelper.continueSettling(true)) {
            // re draw until settle complete
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        /*
        return true when capture view
         */
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == contentView || child == menuView;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            DebugLogStub.debug(tag, "onViewPositionChanged()--- " + " ");
            // Holds the latest left of the content child. onViewReleased compares it against
            // negative fractions of menuWidth.
            draggedX = changedView == contentView ? left : contentView.getLeft() + dx;
            /*
            let views move sync
             */
            if (changedView == contentView) {
                // Both children shift by the same dx, so the menu's left edge stays on the
                // content's right edge whichever one the finger holds.
                menuView.offsetLeftAndRight(dx);
            } else {
                contentView.offsetLeftAndRight(dx);
            }

            if (menuView.getVisibility() == View.GONE) {
                menuView.setVisibility(View.VISIBLE);
            }

            invalidate();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            DebugLogStub.debug(tag, "clampViewPositionHorizontal()--- " + " left = " + left);
            if (child == contentView) {
                // Keeps the content between -paddingLeft - menuWidth and 0; with no padding and a
                // 200 px menu it moves only within -200..0 and never slides right of its resting
                // place.
                return Math.min(Math.max(-getPaddingLeft() - menuWidth, left), 0);
            } else {
                // The menu's left edge is kept between its fully revealed position and its
                // position just past the right edge; with no padding, 1080 px content and a 200 px
                // menu that is 880..1080.
                int leftBound = getPaddingLeft() + contentView.getMeasuredWidth() - menuWidth;
                int rightBound = getPaddingLeft() + contentView.getMeasuredWidth() + getPaddingRight();
                return Math.min(Math.max(left, leftBound), rightBound);
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A range above zero lets ViewDragHelper treat horizontal movement past touch slop as
            // a drag even when the touch starts on a clickable child.
            return menuWidth;
        }

        /*
        dispatch release event
         */
        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            DebugLogStub.debug(tag, "onViewReleased()--- " + " ");
            super.onViewReleased(releasedChild, xvel, yvel);
            boolean settleToOpen;
            // Fast flings decide by direction alone: rightward past 200 px/s closes and leftward
            // opens. A release with no velocity opens once the content has passed a fifth of the
            // menu width, and a slow one once it has passed half; with a 200 px menu those marks
            // are -40 and -100.
            if (xvel > SETTLE_VELOCITY_THRESHOLD) {
                settleToOpen = false;
            } else if (xvel < -SETTLE_VELOCITY_THRESHOLD) {
                settleToOpen = true;
            } else if (xvel == 0) {
                DebugLogStub.debug(tag, "onViewReleased()--- " + " xvel = " + xvel);
                DebugLogStub.debug(tag, "onViewReleased()--- " + " draggedX = " + draggedX);
                int dragDistance = -menuWidth / 5;
                DebugLogStub.debug(tag, "onViewReleased()--- " + " dragDistance = " + dragDistance);
                if (draggedX > -menuWidth / 5) {
                    settleToOpen = false;
                } else {
                    settleToOpen = true;
                }
            } else {
                if (draggedX > -menuWidth / 2) {
                    settleToOpen = false;
                } else {
                    settleToOpen = true;
                }
            }

            DebugLogStub.debug(tag, "onViewReleased()--- "  + "  settleToOpen = " + settleToOpen);

            /*
            notify the listener when the menu settles open
             */
            if (settleToOpen && moveActionListener != null) {
                moveActionListener.onMoveAction();
            }

            int finalLeft = settleToOpen ? -menuWidth : 0;

            // Only the content is animated; the menu follows because each settle step goes through
            // onViewPositionChanged, which moves it by the same dx.
            dragHelper.smoothSlideViewTo(contentView, finalLeft, 0);
            ViewCompat.postInvalidateOnAnimation(GuessListSlideLayout.this);
        }
    }

    public void setMoveActionListener(MoveActionListener listener) {
        moveActionListener = listener;
    }

    public interface MoveActionListener {
        void onMoveAction();
    }
}
