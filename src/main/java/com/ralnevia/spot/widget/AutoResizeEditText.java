package com.ralnevia.spot.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;

/**
 * EditText whose text shrinks (down to a minimum) so that everything typed fits in the view.
 */
public class AutoResizeEditText extends AppCompatEditText {

    private float maxTextSize;
    private float minTextSize;
    private boolean enableSizeCache = true;
    private final SparseIntArray sizeCache = new SparseIntArray();
    private final TextPaint testPaint = new TextPaint();

    public AutoResizeEditText(Context context) {
        this(context, null);
    }

    public AutoResizeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSizes();
    }

    public AutoResizeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSizes();
    }

    private void initSizes() {
        maxTextSize = getTextSize();
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
    }

    /** When on, the size found for a text length is reused instead of being searched again. */
    public void setEnableSizeCache(boolean enable) {
        enableSizeCache = enable;
        sizeCache.clear();
        adjustTextSize();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        adjustTextSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        sizeCache.clear();
        if (w != oldw || h != oldh) {
            adjustTextSize();
        }
    }

    private void adjustTextSize() {
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        if (width <= 0 || height <= 0 || maxTextSize <= 0) {
            return;
        }
        String text = getText() == null ? "" : getText().toString();
        int key = text.length();
        int size;
        if (enableSizeCache && sizeCache.get(key) != 0) {
            size = sizeCache.get(key);
        } else {
            // binary search for the largest size whose layout fits the available height
            int lo = (int) minTextSize;
            int hi = (int) maxTextSize;
            size = lo;
            while (lo <= hi) {
                int mid = (lo + hi) >>> 1;
                testPaint.set(getPaint());
                testPaint.setTextSize(mid);
                StaticLayout layout = new StaticLayout(text, testPaint, width, Layout.Alignment.ALIGN_NORMAL,
                        getLineSpacingMultiplier(), getLineSpacingExtra(), true);
                if (layout.getHeight() <= height) {
                    size = mid;
                    lo = mid + 1;
                } else {
                    hi = mid - 1;
                }
            }
            if (enableSizeCache) {
                sizeCache.put(key, size);
            }
        }
        if (size != (int) getTextSize()) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
