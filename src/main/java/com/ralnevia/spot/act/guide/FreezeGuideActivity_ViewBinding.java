/*
 * Binds the freeze guide's root and close button and routes close taps to the activity's onClick;
 * unbind undoes both the field assignments and the listener.
 */
package com.ralnevia.spot.act.guide;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnevia.spot.R;

public class FreezeGuideActivity_ViewBinding implements Unbinder {
  private FreezeGuideActivity target;

  private View clickedView;

  @UiThread
  public FreezeGuideActivity_ViewBinding(final FreezeGuideActivity target, View source) {
    this.target = target;

    target.freezeGuideRoot = Utils.findRequiredViewAsType(source, R.id.freeze_guide_root, "field 'freezeGuideRoot'", FrameLayout.class);
    // The close view is looked up once and used for both the field and the click listener.
    View view = Utils.findRequiredView(source, R.id.freeze_guide_close, "field 'freezeCloseIv' and method 'onClick'");
    target.freezeCloseIv = Utils.castView(view, R.id.freeze_guide_close, "field 'freezeCloseIv'", ImageView.class);
    // Kept so unbind can detach the listener, which otherwise keeps a reference to the activity
    // through target.
    clickedView = view;
    // DebouncingOnClickListener ignores a repeat tap that arrives before the first one has been
    // handled, so a double tap does not report and finish twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FreezeGuideActivity target = this.target;
    // A second unbind throws instead of detaching the listener again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.freezeGuideRoot = null;
    target.freezeCloseIv = null;

    // The listener is removed before clickedView is dropped; reversing these steps would lose the
    // reference needed to detach it.
    clickedView.setOnClickListener(null);
    clickedView = null;
  }
}
