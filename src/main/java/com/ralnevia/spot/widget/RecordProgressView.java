/*
 * Draws a circular record button: a filled middle circle and, while progress is known, a ring that
 * grows clockwise from the top. start() runs a ValueAnimator over the set duration whose updates
 * only invalidate; onDraw itself derives the fraction from wall-clock time since start. The
 * animator's start, end and cancel callbacks are passed on to the RecordListener. stop() and
 * reset() both tear the animation down, but only stop() reports a cancel. The duration must be
 * set, by attribute or setDuration, before start() is called.
 */
package com.ralnevia.spot.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.ralnevia.spot.R;

import java.security.InvalidParameterException;

/**
 * 展示长按录制进度
 */
public class RecordProgressView extends View implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {
    /** 进度条画笔 */
    private Paint progressPaint;
    /** 中心圆画笔 */
    private Paint middlePaint;
    private Path circlePath;
    private Path segmentPath;
    private PathMeasure pathMeasure;
    private ValueAnimator animator;
    /** 进度条时长*/
    private long duration = -1;
    /** 进度条宽度比例 */
    private float strokeWeight = 0;
    /** 进度条宽度 */
    private int strokeWidth = -1;
    /** 进度百分比 */
    private float percent = -1;
    /**
     * Milliseconds when start() ran, or -1 when nothing runs; onDraw derives progress only while
     * this is positive.
     */
    private long startTime = -1;
    private RecordListener recordListener;
    /** 进度条与中间的距离 */
    private int middleMargin = 0;

    private static final String TAG = "RecordProgressView";

    public RecordProgressView(Context context) {
        this(context, null);
    }

    public RecordProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RecordProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // 进度条画笔
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(Color.BLUE);
        progressPaint.setStyle(Paint.Style.STROKE);
        // 中心圆画笔
        middlePaint = new Paint();
        middlePaint.setAntiAlias(true);
        middlePaint.setColor(Color.WHITE);
        // 主要的Path
        circlePath = new Path();
        segmentPath = new Path();
        // pathMeasure
        pathMeasure = new PathMeasure();
        // attrs
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RecordProgressView, defStyleAttr, defStyleRes);
        // progress color
        int progressColor = typedArray.getColor(3, progressPaint.getColor());
        progressPaint.setColor(progressColor);
        // middle color
        int middleColor = typedArray.getColor(1, middlePaint.getColor());
        middlePaint.setColor(middleColor);
        // middle margin
        middleMargin = typedArray.getDimensionPixelSize(2, middleMargin);
        // duration
        duration = typedArray.getInteger(0, -1);
        // stroke weight
        strokeWeight = typedArray.getFloat(5, strokeWeight);
        // A positive strokeWidth takes priority over strokeWeight when drawing; when neither is
        // positive the ring is never drawn.
        strokeWidth = typedArray.getDimensionPixelSize(4, strokeWidth);
        typedArray.recycle();
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public void setMiddleColor(int color) {
        middlePaint.setColor(color);
        invalidate();
    }

    public void setMiddleMargin(int middleMargin) {
        this.middleMargin = middleMargin;
        invalidate();
    }

    public void setStrokeWeight(float weight) {
        strokeWeight = weight;
        invalidate();
    }

    public void setOnRecordListener(RecordListener listener) {
        recordListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null && animator.isRunning()) {
            // Only update listeners are removed, so cancel() still reaches onAnimationCancel and
            // onAnimationEnd, and the listener hears onRecordCancel followed by onRecordEnd.
            animator.removeAllUpdateListeners();
            animator.cancel();
        }

    }

    public void setDuration(long duration) {
        if (!(duration > 0)) {
            throw new InvalidParameterException("duration must be bigger than zero!");
        }
        this.duration = duration;
    }

    public void setPercent(float percent) {
        // Out-of-range values are ignored. While an animation runs, onDraw replaces this with the
        // time-based value on every frame.
        if (percent >= 0f && percent <= 1f) {
            this.percent = percent;
            invalidate();
        }
    }

    public void start() {
        if (!(duration > 0)) {
            throw new InvalidParameterException("should initial duration first!");
        }
        if (animator != null) {
            // Listeners are detached before a previous run is cancelled, so restarting produces no
            // cancel or end callback for it.
            animator.removeAllListeners();
            animator.cancel();
        }
        startTime = System.currentTimeMillis();
        animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(duration);
        animator.addUpdateListener(this);
        animator.addListener(this);
        animator.start();
    }

    public void stop() {
        percent = -1;
        if (animator != null) {
            // Listeners are removed first so cancel() triggers no onAnimationCancel; the listener
            // then hears exactly one onRecordCancel, and only when an animator existed.
            animator.removeAllListeners();
            if (animator.isRunning()) {
                animator.cancel();
            }
            if (recordListener != null) {
                recordListener.onRecordCancel();
            }
        }
        animator = null;
        startTime = -1;
        invalidate();
    }

    public void reset() {
        // Same teardown as stop(), except that the listener is not told.
        percent = -1;
        if (animator != null && animator.isRunning()) {
            animator.removeAllListeners();
            animator.cancel();
        }
        animator = null;
        startTime = -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int radius = Math.min(getWidth(), getHeight()) / 2;
        // For a 200 x 200 view with weight 0.05 and no strokeWidth, the radius is 100 and the
        // stroke 10, so with a 5 px margin the middle circle has radius 85.
        float strokePixelWidth = strokeWidth <= 0 ? radius * 2 * strokeWeight : strokeWidth;
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius - strokePixelWidth - middleMargin, middlePaint);
        if (startTime > 0 && animator != null && (strokeWidth > 0 || strokeWeight > 0)) {
            // Progress is elapsed wall-clock time over the animator's duration, capped at 1; 1500
            // ms into a 3000 ms run gives 0.5.
            percent = Math.min (1.0f, (System.currentTimeMillis() - startTime) * 1.0f / animator.getDuration());
        }

        if (percent >= 0 && (strokeWidth > 0 || strokeWeight > 0)) {
            // 由于我们要从顶部位置开始绘制弧线，所以我们首先要旋转画布，以便与起始角度的坐标系保持一致
            canvas.save();
            canvas.rotate(-90, getWidth() / 2, getHeight() / 2);
            drawProgress(canvas, percent);
            canvas.restore();
        }
    }

    private void drawProgress(Canvas canvas, float percent) {
        circlePath.reset();
        segmentPath.reset();
        int radius = Math.min(getWidth(), getHeight()) / 2;
        float strokePixelWidth = strokeWidth <= 0 ? radius * 2 * strokeWeight : strokeWidth;
        progressPaint.setStrokeWidth(strokePixelWidth);
        // The ring path runs through the middle of the stroke, at 95 px in the 200 px example, so
        // the stroke's outer edge meets the view's bounds.
        circlePath.addCircle(getWidth() / 2, getHeight() / 2, radius - strokePixelWidth / 2,   Path.Direction.CW);
        // 计算出一段圆弧
        pathMeasure.setPath(circlePath, false);
        // The arc covers the first percent of the circle's length, and startWithMoveTo makes it a
        // separate open segment.
        pathMeasure.getSegment(0, percent * pathMeasure.getLength(), segmentPath, true);
        canvas.drawPath(segmentPath, progressPaint);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if (recordListener != null) {
            recordListener.onRecordStart();
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        invalidate();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Fires when the run completes and also after the cancel done in onDetachedFromWindow.
        if (recordListener != null) {
            recordListener.onRecordEnd();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        if (recordListener != null) {
            recordListener.onRecordCancel();
        }
    }

    public interface RecordListener {
        void onRecordStart();
        void onRecordEnd();
        void onRecordCancel();
    }
}
