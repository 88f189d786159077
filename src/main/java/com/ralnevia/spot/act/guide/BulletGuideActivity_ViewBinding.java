/*
 * Binds BulletGuideActivity's animation view and close button by id, and clears both again in
 * unbind.
 */
package com.ralnevia.spot.act.guide;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.ralnevia.spot.R;

public class BulletGuideActivity_ViewBinding implements Unbinder {
  private BulletGuideActivity target;

  @UiThread
  public BulletGuideActivity_ViewBinding(BulletGuideActivity target, View source) {
    this.target = target;

    // Both lookups are required: a missing id or a wrong view type throws here rather than leaving
    // a null field.
    target.mLottieAnimationView = Utils.findRequiredViewAsType(source, R.id.bullet_guide_anim, "field 'mLottieAnimationView'", LottieAnimationView.class);
    target.closeIv = Utils.findRequiredViewAsType(source, R.id.bullet_guide_close, "field 'closeIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BulletGuideActivity target = this.target;
    // A second unbind throws. target is cleared before the fields are nulled, so afterwards this
    // binding no longer holds the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLottieAnimationView = null;
    target.closeIv = null;
  }
}
