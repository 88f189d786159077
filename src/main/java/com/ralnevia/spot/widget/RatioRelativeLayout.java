/*
 * A RelativeLayout whose height is the width it is offered times a ratio, plus a fixed offset. The
 * ratio comes from a direct attribute or from a width and height pair, and the setters change the
 * ratio or offset and request a new layout.
 */
package com.ralnevia.spot.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ralnevia.spot.R;

/**
 * 当前布局本质上还是个{@link RelativeLayout}， 特殊之处在于可以指定自定义的宽度高度比。
 */
public class RatioRelativeLayout extends RelativeLayout {
		
	/**
	 * 宽度和高度的比例
	 */
	public float widthHeightRatio;

    private float offsetY;

	public RatioRelativeLayout(Context context) {
		super(context);
	}

	public RatioRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		parseAttributes(attrs);
	}

	private void parseAttributes(AttributeSet attrs) {
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RatioRelativeLayout);
		widthHeightRatio = typedArray.getFloat(1, -1);
        // With no direct ratio, attributes 2 and 3 give a width and height pair, e.g. 16 and 9
        // give 0.5625, and only this path reads the offset. If either value is missing the ratio
        // stays -1 and measuring falls back to plain RelativeLayout.
        if (widthHeightRatio == -1) {
            float width = typedArray.getFloat(2, -1f);
            float height = typedArray.getFloat(3, -1f);
            offsetY = typedArray.getDimensionPixelOffset(0, 0);
            if (width > 0 && height > 0) {
                widthHeightRatio = height / width;
            }
        }
        typedArray.recycle();
	}

	public RatioRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RatioRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Also true for NaN, so only a positive ratio changes the height.
		if (!(widthHeightRatio > 0)){
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		
		// 根据ratio得出对应的高度，mode与widthMeasureSpec一致
		int width = (int) (MeasureSpec.getSize(widthMeasureSpec) * widthHeightRatio + offsetY);
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(width, MeasureSpec.getMode(widthMeasureSpec)));
	}

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
        // The new value is used at the measure pass this asks for.
        requestLayout();
    }

    public void setWidthAndHeightScale (float scale) {
        widthHeightRatio = scale;
        requestLayout();
    }
}
