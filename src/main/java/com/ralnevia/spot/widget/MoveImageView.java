/*
 * Pans an enlarged copy of the image back and forth inside the view as a looping animation. A
 * Handler message, re-sent every 22 ms, moves an offset by 2 px. onDraw translates the canvas by
 * that offset and draws the drawable at 7/6 of the view's size, and onLayout recomputes how far it
 * may travel. startAnimation begins the loop, while stopAnimation and detaching from the window
 * drop the pending message.
 */
package com.ralnevia.spot.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;

import com.ralnevia.spot.R;

public class MoveImageView extends AppCompatImageView {

    private Drawable drawable;
    /**
     * The single-argument constructor reads no attributes, so there this stays false and the image
     * pans horizontally.
     */
    private boolean vertical;
    private boolean horizontalReversed;
    private boolean verticalReversed;
    private int offsetX = 0;
    private int offsetY = 0;
    private int moveRange;
    private int step = 2;
    private float scale = 7f / 6f;

    private Handler animHandler;

    public MoveImageView(Context context) {
        super(context);
        animHandler = new AnimHandler();
    }

    public MoveImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public MoveImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MoveImageView);
        // Attribute index 0 holds the orientation, default 1: 1 pans vertically, 2 horizontally,
        // and any other value leaves the horizontal default.
        int orientation = a.getInt(0, 1);
        a.recycle();
        if (orientation == 1) {
            vertical = true;
        } else if (orientation == 2) {
            vertical = false;
        }

        animHandler = new AnimHandler();
    }

    public void startAnimation() {
        animHandler.post(new Runnable() {
            @Override
            public void run() {
                // Removing any queued message first keeps a repeated start call from running two
                // loops side by side.
                animHandler.removeMessages(1);
                animHandler.sendEmptyMessage(1);
            }
        });
    }

    public void stopAnimation() {
        animHandler.removeMessages(1);
    }

    private class AnimHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (vertical) {
                if (verticalReversed) {
                    // The offset swings between 0 and the view size minus moveRange: for a 600 px
                    // tall view moveRange is 700, so offsetY runs 0, -2, ... -100, climbs back to
                    // 0 and turns again. The climb turns only at exactly 0, which it reaches
                    // because it always moves in whole steps from 0.
                    if (offsetY > getMeasuredHeight() - moveRange) {
                        offsetY -= step;
                    } else {
                        offsetY += step;
                        verticalReversed = false;
                    }
                } else {
                    if (offsetY == 0) {
                        offsetY -= step;
                        verticalReversed = true;
                    } else {
                        offsetY += step;
                    }
                }
            } else {
                if (horizontalReversed) {
                    if (offsetX > getMeasuredWidth() - moveRange) {
                        offsetX -= step;
                    } else {
                        offsetX += step;
                        horizontalReversed = false;
                    }
                } else {
                    if (offsetX == 0) {
                        offsetX -= step;
                        horizontalReversed = true;
                    } else {
                        offsetX += step;
                    }
                }
            }
            invalidate();
            animHandler.sendEmptyMessageDelayed(1, 22);

            Log.d("debug", " -->  ss   == handleMessage ");
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (vertical) {
            canvas.translate(0, offsetY);
        } else {
            canvas.translate(offsetX, 0);
        }
        // The scaled bounds are applied again just before drawing, so the panned copy uses them
        // whatever bounds super.onDraw left on the drawable.
        drawable = getDrawable();
        updateBounds();
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (vertical) {
            // Length of the scaled drawable along the axis of travel; its excess over the view's
            // size is the travel distance.
            moveRange = (int) (getMeasuredHeight() * scale);
        } else {
            moveRange = (int) (getMeasuredWidth() * scale);
        }
        updateBounds();
    }

    private void updateBounds() {
        drawable = getDrawable();
        if (drawable != null) {
            if (vertical) {
                drawable.setBounds(0, 0, (int) (getMeasuredWidth() * scale), moveRange);
            } else {
                drawable.setBounds(0, 0, moveRange, (int) (getMeasuredHeight() * scale));
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animHandler != null) {
            animHandler.removeMessages(1);
        }
    }
}
