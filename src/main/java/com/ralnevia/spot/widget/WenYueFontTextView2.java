/*
 * AppCompatTextView, built only from XML, that applies FontUtil's font and reads one dimension
 * attribute from its WenYueFontTextView2 styleable.
 */
package com.ralnevia.spot.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.ralnevia.spot.R;
import com.ralnevia.spot.utils.FontUtil;

public class WenYueFontTextView2 extends AppCompatTextView {

    /**
     * The styleable attribute at index 0, in whole pixels, or 0 when it is not set.
     */
    int attrDimension = 0;
    public WenYueFontTextView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WenYueFontTextView2);
        // The TypedArray is recycled right after the read, and the font is applied last.
        attrDimension = typedArray.getDimensionPixelSize(0, 0);
        typedArray.recycle();

        applyFont(context);
    }
    private void applyFont(Context context) {
        setTypeface(FontUtil.getFont(context));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
