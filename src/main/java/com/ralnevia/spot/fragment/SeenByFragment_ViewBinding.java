/*
 * Binds SeenByFragment's eight view fields to views found in the given source view, and clears
 * them again in unbind. SeenByFragment keeps this instance as its Unbinder and calls unbind from
 * onDestroyView. After that call the fields stay null until the view is created again.
 */
package com.ralnevia.spot.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnevia.spot.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class SeenByFragment_ViewBinding implements Unbinder {
    private SeenByFragment target;

    @UiThread
    public SeenByFragment_ViewBinding(SeenByFragment target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException if the id is absent from source or, for typed
        // fields, if the view has another type, so a layout that drops one of these ids fails at
        // bind time.
        target.mRefreshRoot = Utils.findRequiredViewAsType(source, R.id.seen_by_refresh_root, "field 'mRefreshRoot'",
                SmartRefreshLayout.class);
        target.mSeenByRecyclerView = Utils.findRequiredViewAsType(source, R.id.seen_user_list_view,
                "field 'mSeenByRecyclerView'", RecyclerView.class);
        target.mTotalViewers = Utils.findRequiredViewAsType(source, R.id.total_viewers_tv, "field 'mTotalViewers'",
                TextView.class);
        // The two root containers are bound as plain View, so any view type is accepted for them.
        target.mLikeRoot = Utils.findRequiredView(source, R.id.like_root, "field 'mLikeRoot'");
        target.mDislikeRoot = Utils.findRequiredView(source, R.id.dislike_root, "field 'mDislikeRoot'");
        target.mLikeView = Utils.findRequiredViewAsType(source, R.id.like_tv, "field 'mLikeView'", TextView.class);
        target.mDislikeView = Utils.findRequiredViewAsType(source, R.id.dislike_tv, "field 'mDislikeView'",
                TextView.class);
        target.mLoadingPB = Utils.findRequiredViewAsType(source, R.id.loading_progress_bar, "field 'mLoadingPB'",
                MaterialProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SeenByFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a second unbind throw; since no listeners were attached,
        // only the fields need resetting.
        this.target = null;

        target.mRefreshRoot = null;
        target.mSeenByRecyclerView = null;
        target.mTotalViewers = null;
        target.mLikeRoot = null;
        target.mDislikeRoot = null;
        target.mLikeView = null;
        target.mDislikeView = null;
        target.mLoadingPB = null;
    }
}
