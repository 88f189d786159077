/*
 * Binds the story guide's root, content image and close button, and routes close taps to the
 * activity's onClick. unbind clears all three fields and detaches the listener.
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

public class StoryGuideActivity_ViewBinding implements Unbinder {
  private StoryGuideActivity target;

  private View clickedView;

  @UiThread
  public StoryGuideActivity_ViewBinding(final StoryGuideActivity target, View source) {
    this.target = target;

    // All lookups are required: a missing id or a wrong view type throws here rather than leaving
    // a null field.
    target.storyGuideRoot = Utils.findRequiredViewAsType(source, R.id.story_guide_root, "field 'storyGuideRoot'", FrameLayout.class);
    target.storyGuideContentIv = Utils.findRequiredViewAsType(source, R.id.story_guide_content, "field 'storyGuideContentIv'", ImageView.class);
    // The close view is looked up once and used for both the field and the click listener.
    View view = Utils.findRequiredView(source, R.id.story_guide_close, "field 'storyGuideCloseIv' and method 'onClick'");
    target.storyGuideCloseIv = Utils.castView(view, R.id.story_guide_close, "field 'storyGuideCloseIv'", ImageView.class);
    // Kept so unbind can detach the listener, which otherwise keeps a reference to the activity
    // through target.
    clickedView = view;
    // The debouncing listener ignores a repeat tap that arrives before the first one has been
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
    StoryGuideActivity target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.storyGuideRoot = null;
    target.storyGuideContentIv = null;
    target.storyGuideCloseIv = null;

    // The listener is removed before clickedView is dropped, since the reference is needed to
    // detach it.
    clickedView.setOnClickListener(null);
    clickedView = null;
  }
}
