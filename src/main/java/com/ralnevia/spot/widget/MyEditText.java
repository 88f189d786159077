/*
 * An edit text that keeps the cursor at the end of the text whenever the selection changes, and
 * swallows a touch-down that lands within 500 ms of the previous one.
 */
package com.ralnevia.spot.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyEditText extends AppCompatEditText {
    private long lastClickTime = 0;

    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        setSelection(getText().length());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            long currentTime = System.currentTimeMillis();
            // The time is updated even for a swallowed tap, so taps at 0, 400 and 800 ms let only
            // the first one through.
            if (currentTime - lastClickTime < 500){
                lastClickTime = currentTime;
                return true;
            }
            lastClickTime = currentTime;
        }
        return super.onTouchEvent(event);
    }
}
