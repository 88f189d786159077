/*
 * TextView that outlines its text by drawing it twice in onDraw: first filled in the current text
 * colour, then stroked at strokeWidth in strokeColor. The colour and width come from the
 * StrokedTextAttrs styleable in XML, or from the setters. When the width is 0, it draws like a
 * plain TextView. Every constructor path also applies FontUtil's typeface.
 */
package com.ralnevia.spot.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.ralnevia.spot.R;
import com.ralnevia.spot.utils.FontUtil;

/**
 * 描边文字
 */
@SuppressLint("AppCompatCustomView")
public class StrokeText2 extends TextView {

    public StrokeText2(Context context) {
        this(context, null);
    }

    private int strokeColor;
    private float strokeWidth;

    public StrokeText2(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokeText2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public StrokeText2(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, @Nullable AttributeSet attrs) {
        setTypeface(FontUtil.getFont(getContext()));
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StrokedTextAttrs);
            // Styleable indices 0 and 1 hold the colour and width; the defaults are the current
            // text colour and width 0, so XML without these attributes draws no outline.
            strokeColor = typedArray.getColor(0, getCurrentTextColor());
            strokeWidth = typedArray.getDimensionPixelSize(1, 0);
            typedArray.recycle();
        } else {
            strokeColor = getCurrentTextColor();
            // Without attributes, dpToPx(0) yields a width of 0.
            strokeWidth = dpToPx(context, 0);
        }
    }

    public void setStrokeColor(int strokeColor) {
        // The view is redrawn only when the value actually changes.
        boolean shouldInvalidate = (this.strokeColor != strokeColor);
        this.strokeColor = strokeColor;
        if (shouldInvalidate) {
            invalidate();
        }
    }

    /**
     * The int pixel width is stored as a float for Paint.setStrokeWidth.
     */
    public void setStrokeWidth(int strokeWidth) {
        boolean shouldInvalidate = (this.strokeWidth != strokeWidth);
        this.strokeWidth = strokeWidth;
        if (shouldInvalidate) {
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The style is set to FILL at the start because the stroke pass leaves the shared paint in
        // STROKE. For the second pass the text colour is swapped to strokeColor, then the saved
        // colour is restored.
        if (strokeWidth > 0) {
            Paint paint = getPaint();
            paint.setStyle(Paint.Style.FILL);
            super.onDraw(canvas);
            int textColor = getCurrentTextColor();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            setTextColor(strokeColor);
            super.onDraw(canvas);
            setTextColor(textColor);
        } else {
            super.onDraw(canvas);
        }
    }

    /**
     * For example, 2dp at density 3.0 gives 6 px; the cast drops any fraction.
     */
    public int dpToPx(Context context, float dp) {
        Resources r = context.getResources();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return (int) (px);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
