package com.ralnevia.spot.aa.common.view.popup;

import android.content.Context;
import android.support.v4.widget.PopupWindowCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * PopupWindow placed relative to an anchor view.
 * Vertical positions: 0 centre, 1 above, 2 below, 3 align top, 4 align bottom.
 * Horizontal positions: 0 centre, 1 left of, 2 right of, 3 align left, 4 align right.
 */
public class CustomPopupWindow extends PopupWindow {

    public CustomPopupWindow(View contentView) {
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setOutsideTouchable(true);
    }

    public void showAt(View anchor, int vertPos, int horizPos) {
        showAtAnchorView(anchor, vertPos, horizPos, 0, 0);
    }

    public void showAtAnchorView(View anchor, int vertPos, int horizPos, int x, int y) {
        View contentView = getContentView();
        contentView.measure(measureSpec(getWidth()), measureSpec(getHeight()));
        int measuredW = contentView.getMeasuredWidth();
        int measuredH = contentView.getMeasuredHeight();
        // showAsDropDown starts below the anchor's bottom-left corner.
        switch (vertPos) {
            case 0:
                y -= anchor.getHeight() / 2 + measuredH / 2;
                break;
            case 1:
                y -= measuredH + anchor.getHeight();
                break;
            case 3:
                y -= anchor.getHeight();
                break;
            case 4:
                y -= measuredH;
                break;
            default:
                break;
        }
        switch (horizPos) {
            case 0:
                x += anchor.getWidth() / 2 - measuredW / 2;
                break;
            case 1:
                x -= measuredW;
                break;
            case 2:
                x += anchor.getWidth();
                break;
            case 4:
                x -= measuredW - anchor.getWidth();
                break;
            default:
                break;
        }
        PopupWindowCompat.showAsDropDown(this, anchor, x, y, Gravity.NO_GRAVITY);
    }

    private static int measureSpec(int size) {
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(size),
                size == ViewGroup.LayoutParams.WRAP_CONTENT ? View.MeasureSpec.UNSPECIFIED : View.MeasureSpec.EXACTLY);
    }

    public static class Builder {
        private final View contentView;

        private Builder(View contentView) {
            this.contentView = contentView;
        }

        public static Builder create(Context context, View contentView) {
            return new Builder(contentView);
        }

        public CustomPopupWindow build() {
            return new CustomPopupWindow(contentView);
        }
    }
}
