/*
 * On every global layout, measures the space inside the refresh layout that the recycler view
 * leaves uncovered, and asks the ChatMessageAdapter to add a footer of that height.
 */
package com.ralnevia.spot.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import com.ralnevia.spot.adapter.ChatMessageAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Passes the height that the recyclerView leaves unfilled inside the refresh layout
 * on to the adapter.
 */
public class RecyclerHeightAdjuster implements ViewTreeObserver.OnGlobalLayoutListener {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    public RecyclerHeightAdjuster(SmartRefreshLayout refreshLayout, RecyclerView recyclerView) {
        this.refreshLayout = refreshLayout;
        this.recyclerView = recyclerView;
    }

    @Override
    public void onGlobalLayout() {

        // Example: a height of 1000, paddings of 20 and 20 and a 700 list give 260, so
        // addFooter(260) runs; a result of 0 or 1 adds nothing.
        int availableHeight = refreshLayout.getHeight() - refreshLayout.getPaddingTop()
                - refreshLayout.getPaddingBottom() - recyclerView.getHeight();

        if (availableHeight > 1) {
            ((ChatMessageAdapter) recyclerView.getAdapter()).addFooter(availableHeight);
        }
    }
}
