/*
 * Wires SlideActivity's gallery and close button to their views and routes close-button clicks to
 * onViewClicked. The constructor looks views up by id and fails if any is missing. unbind reverses
 * every step and may run only once.
 */
package com.ralnevia.spot.gameplay.funcModels.slideCard;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnevia.spot.R;
import com.ralnevia.spot.gameplay.funcModels.slideCard.library.GalleryRecyclerView;

public class SlideActivity_ViewBinding implements Unbinder {

  private SlideActivity target;

  private View clickedView;

  @UiThread
  public SlideActivity_ViewBinding(SlideActivity target, View source) {
    this.target = target;

    target.mScaleSmoothSlideGalleryView = Utils.findRequiredViewAsType(source,
        R.id.slide_recycler_view, "field 'mScaleSmoothSlideGalleryView'", GalleryRecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.slide_close_iv, "field 'mSlideCloseIv' and method 'onViewClicked'");
    target.mSlideCloseIv = Utils.castView(view, R.id.slide_close_iv, "field 'mSlideCloseIv'", ImageView.class);
    // Kept so unbind can detach the click listener.
    clickedView = view;
    // DebouncingOnClickListener drops a click that arrives right after another, so a double tap
    // calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    SlideActivity target = this.target;
    // A second unbind finds target null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScaleSmoothSlideGalleryView = null;
    target.mSlideCloseIv = null;

    clickedView.setOnClickListener(null);
    clickedView = null;
  }
}
