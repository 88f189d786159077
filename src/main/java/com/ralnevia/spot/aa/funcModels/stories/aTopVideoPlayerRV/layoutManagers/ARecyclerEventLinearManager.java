/*
 * A linear layout manager whose horizontal scrolling can be switched on and off at run time. Its
 * smooth scrolls move at a fixed time per pixel, scaled by screen density.
 */
package com.ralnevia.spot.aa.funcModels.stories.aTopVideoPlayerRV.layoutManagers;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

public class ARecyclerEventLinearManager extends LinearLayoutManager {
    /**
     * Starts true. TopVideoRecyclerView turns it off on every touch down and turns it back on only
     * when a drag is judged horizontal.
     */
    private boolean horizontalScrollEnabled = true;

    public ARecyclerEventLinearManager(Context context) {
        super(context);
    }

    public ARecyclerEventLinearManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public ARecyclerEventLinearManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {

            // 每像素滚动所需的毫秒数，数值越大滚动越慢
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel. At 480 dpi this gives 50 / 480 ≈ 0.104 ms, so a 1080 px
                // scroll takes about 112 ms.
                return 50f / displayMetrics.densityDpi;
            }
        };
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    public void setHorizontalScrollEnabled(boolean horizontalScrollEnabled) {
        this.horizontalScrollEnabled = horizontalScrollEnabled;
    }

    @Override
    public boolean canScrollHorizontally() {
        // Horizontal scrolling needs both the flag and a horizontal orientation; with a vertical
        // orientation the flag changes nothing.
        return horizontalScrollEnabled & super.canScrollHorizontally();
    }
}
