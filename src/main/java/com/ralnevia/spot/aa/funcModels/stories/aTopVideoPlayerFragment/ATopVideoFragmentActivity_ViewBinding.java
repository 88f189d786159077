/*
 * Connects the activity's two @BindView fields to their views, and later clears them. The
 * constructor looks up each id in the given source view and fails if a view is missing or of the
 * wrong type. unbind nulls both fields and the stored target.
 */
package com.ralnevia.spot.aa.funcModels.stories.aTopVideoPlayerFragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnevia.spot.R;
import com.ralnevia.spot.ui.funcModels.stories.aTopVideoPlayerFragment.viewPagers.ATopVideoViewPager;

public class ATopVideoFragmentActivity_ViewBinding implements Unbinder {
  private ATopVideoFragmentActivity target;

  @UiThread
  public ATopVideoFragmentActivity_ViewBinding(ATopVideoFragmentActivity target, View source) {
    this.target = target;

    target.mAtopVideoViewFragmentPager = Utils.findRequiredViewAsType(source, R.id.atop_video_view_fragment_pager, "field 'mAtopVideoViewFragmentPager'", ATopVideoViewPager.class);
    target.mAtopVideoFragmentRl = Utils.findRequiredViewAsType(source, R.id.atop_video_fragment_rl, "field 'mAtopVideoFragmentRl'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ATopVideoFragmentActivity target = this.target;
    // The first call sets target to null, so a second call throws instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAtopVideoViewFragmentPager = null;
    target.mAtopVideoFragmentRl = null;
  }
}
