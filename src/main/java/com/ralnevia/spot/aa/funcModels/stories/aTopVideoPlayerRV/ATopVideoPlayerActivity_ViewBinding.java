/*
 * Binds the activity's recycler view and parent layout fields to views found by id in a source
 * view, and sets both fields back to null on unbind. The constructor fails with an exception if
 * either view is missing or has another type. unbind may run only once per binding.
 */
package com.ralnevia.spot.aa.funcModels.stories.aTopVideoPlayerRV;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnevia.spot.R;
import com.ralnevia.spot.aa.funcModels.stories.aTopVideoPlayerRV.recyclerViews.TopVideoRecyclerView;

public class ATopVideoPlayerActivity_ViewBinding implements Unbinder {
    private ATopVideoPlayerActivity target;

    @UiThread
    public ATopVideoPlayerActivity_ViewBinding(ATopVideoPlayerActivity target, View source) {
        this.target = target;

        // The quoted field names appear in the error ButterKnife raises when a view is missing or
        // of the wrong type.
        target.mATopVideoPlayerRecyclerView = Utils.findRequiredViewAsType(source, R.id.a_top_video_player_recycler_view, "field 'mATopVideoPlayerRecyclerView'", TopVideoRecyclerView.class);
        target.mTopVideoParentRl = Utils.findRequiredViewAsType(source, R.id.top_video_parent_rl, "field 'mTopVideoParentRl'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ATopVideoPlayerActivity target = this.target;
        // target is cleared on the first call, so a second unbind throws instead of silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mATopVideoPlayerRecyclerView = null;
        target.mTopVideoParentRl = null;
    }
}
