/*
 * Draws a ring-shaped progress arc that starts at the top of the view and grows counter-clockwise
 * as progress goes from 0 to 1. Progress is kept internally as a negative sweep in degrees,
 * converted by setProgress and getProgress, and every setter invalidates so onDraw repaints. A
 * non-transparent ring color paints the arc in that color; otherwise a cached vertical gradient
 * shader is used.
 */
package com.ralnevia.spot.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.view.View;

import com.ralnevia.spot.R;

/**
 * A view to display progress with circular ring.
 */
public class CircularProgressView extends View {
    private String tag = CircularProgressView.class.getSimpleName();

    protected int ringColor, ringWidth;
    protected String progressTitle;
    protected float progress;
    protected final Paint paint;
    protected final RectF arcRect;

    private Rect bounds;
    private LinearGradient gradient;

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = getContext().
                obtainStyledAttributes(attrs, R.styleable.CircularProgressView);
        // Styleable indices 1, 2 and 0 give the ring color, width and title; width defaults to 12
        // pixels, and a transparent color selects the gradient branch in onDraw.
        ringColor = typedArray.getColor(1, Color.TRANSPARENT);
        ringWidth = (int) typedArray.getDimension(2, 12);
        progressTitle = typedArray.getString(0);
        typedArray.recycle();

        progress = 0;

        paint = new Paint();
        paint.setAntiAlias(true);

        arcRect = new RectF();
        bounds = new Rect();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer division applies to the halves: a 200x160 canvas with ringWidth 12 gives radius
        // 74, circleX 26, circleY 6, and an arc rect of (32, 12, 168, 148).
        float radius = Math.min(canvas.getHeight(), canvas.getWidth()) / 2 - ringWidth / 2;
        float circleX = (canvas.getWidth() - 2 * radius) / 2;
        float circleY = (canvas.getHeight() - 2 * radius) / 2;
        float dp2 = ringWidth / 2;
        float diameterX = circleX + 2 * radius;
        float diameterY = circleY + 2 * radius;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        arcRect.set(circleX + dp2, circleY + dp2, diameterX - dp2, diameterY - dp2);
        paint.setColor(Color.TRANSPARENT);
        canvas.drawArc(arcRect, 0, 360, false, paint);
        if (ringColor != Color.TRANSPARENT) {
            paint.setColor(ringColor);
            // The sweep starts at -90, the top, and a negative sweep runs counter-clockwise:
            // progress 0.25 is stored as -90 and draws a quarter ring.
            canvas.drawArc(arcRect, -90, -progress, false, paint);
        } else {
            // Built once from the first draw's vertical extent and reused afterwards.
            if (gradient == null) {
                gradient = new LinearGradient(0, circleY, 0, diameterY, new int[]{Color.parseColor("#FF6a00"), Color.parseColor("#FF6a00")}, null, Shader.TileMode.CLAMP);
            }
            paint.setShader(gradient);
            paint.setColor(Color.parseColor("#FF6a00"));
            canvas.drawArc(arcRect, -90, -progress, false, paint);
        }

        // Shader and style are reset so the paint is back to a plain fill before the next draw.
        paint.setShader(null);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.TRANSPARENT);
    }

    public float getProgress() {
        // Divides out the -360 scaling applied in setProgress, so a stored -270 reads back as
        // 0.75.
        return progress / (-360);
    }

    /**
     * Keep stops code shrinking from removing or renaming this setter.
     */
    @Keep
    public void setProgress(float progress) {
        this.progress = progress * (-360);
        invalidate();
    }

    public int getRingColor() {
        return ringColor;
    }

    public void setRingColor(int ringColor) {
        this.ringColor = ringColor;
        invalidate();
    }

    public void setRingWidth(int ringWidth) {
        this.ringWidth = ringWidth;
        invalidate();
    }

    public int getRingWidth() {
        return ringWidth;
    }

    public void setProgressTitle(String progressTitle) {
        this.progressTitle = progressTitle;
        invalidate();
    }
}
