/*
 * AppCompatTextView that styles one substring of its current text, chosen by setStreakContent,
 * with an orange colour, an asset font and an absolute pixel size, and can animate that size.
 * startSizeAnimation drives the "streakSize" property from 30sp down to 16sp over 200 ms. Each
 * frame calls setStreakSize, which rebuilds the spans on the current text. A running animation is
 * cancelled when a new one starts and when the view is detached.
 */
package com.ralnevia.spot.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.FloatProperty;
import android.util.Property;
import android.util.TypedValue;

/**
 * 实现steak文字的大小动画效果
 */

public class StreakTextView extends AppCompatTextView {
    /**
     * Starts as the view's text size; setStreakContent sets it to 16sp in pixels.
     */
    private float streakSize = getTextSize();
    private ObjectAnimator animator;
    private String streakContent;
    /**
     * The character range of the styled substring within the current text, set by
     * setStreakContent.
     */
    private int streakStart;
    private int streakEnd;
    public static final Property<StreakTextView, Float> STREAK_SIZE = new FloatProperty<StreakTextView>("streakSize") {

        @Override
        public void setValue(StreakTextView object, float value) {
            object.setStreakSize(value);
        }

        @Override
        public Float get(StreakTextView object) {
            return object.getStreakSize();
        }
    };

    public StreakTextView(Context context) {
        super(context);
        init();
    }
    /**
     * The content is looked for inside the text already set, and its first occurrence becomes the
     * range. For example, text "Day 12 streak" with content "12" gives start 4 and end 6, styled
     * at 16sp.
     */
    public void setStreakContent(String content){
        streakSize = getTextSize();
        streakContent = content;
        streakStart = getText().toString().indexOf(content);
        streakEnd   = streakStart + content.length();
        streakSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f,
                getResources().getDisplayMetrics());
        setStreakContentStyle(streakSize);

    }

    /**
     * Works on a copy of the current text that keeps any spans it already carries, then sets that
     * copy back as the text.
     */
    private void setStreakContentStyle(float size){
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(getText());
        ForegroundColorSpan span0 = new ForegroundColorSpan(Color.parseColor("#FF6A00"));
        stringBuilder.setSpan(span0, streakStart,streakEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        Typeface mTypeface = null;
        try {
            // The font is loaded from assets on every call; if loading throws, the range keeps its
            // colour and size spans but gets no font span.
            mTypeface = Typeface.createFromAsset(getContext().getAssets(), "WENYUE.ttf");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(mTypeface != null) {
            CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan("", mTypeface);
            stringBuilder.setSpan(typefaceSpan, streakStart, streakEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        // The size is in pixels, with the fraction dropped by the int cast.
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan((int)size);
        stringBuilder.setSpan(absoluteSizeSpan, streakStart, streakEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        setText(stringBuilder);
    }
    private void init(){

    }

    public StreakTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StreakTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setStreakSize(float size){
        setStreakContentStyle(size);
    }

    public float getStreakSize(){
        return streakSize;
    }

    /**
     * The animation runs from the 30sp size back down to 16sp, so the substring pops large and
     * then shrinks to its resting size. ObjectAnimator finds setStreakSize and getStreakSize by
     * the property name.
     */
    public void startSizeAnimation(){
        float oldSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f,
                getResources().getDisplayMetrics());
        float newSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30f,
                getResources().getDisplayMetrics());
        cancelAnimation();
        animator = ObjectAnimator.ofFloat(StreakTextView.this, "streakSize", newSize, oldSize);
        animator.setDuration(200);
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops animation frames once the view has left the window.
        cancelAnimation();
    }

    public void cancelAnimation(){
        if (animator != null){
            animator.cancel();
            animator = null;
        }
    }

}
