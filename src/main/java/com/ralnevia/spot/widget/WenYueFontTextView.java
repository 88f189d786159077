/*
 * AppCompatTextView that applies FontUtil's font at construction; only the XML constructor taking
 * a Context and an AttributeSet exists.
 */
package com.ralnevia.spot.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.ralnevia.spot.utils.FontUtil;

public class WenYueFontTextView extends AppCompatTextView {

    public WenYueFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);
    }
    private void applyFont(Context context) {
        setTypeface(FontUtil.getFont(context));
    }

}
