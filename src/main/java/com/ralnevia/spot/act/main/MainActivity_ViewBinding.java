/*
 * Binds the main screen's views by id from a root view into eleven fields of MainActivity, and
 * clears them again on unbind. The constructor must run after the layout containing those ids is
 * in place. Each lookup is required: Butter Knife's Utils throws when an id is missing or the view
 * has the wrong class, and the quoted field name in each call shows up in that error. Call unbind
 * once, when the activity no longer needs the views.
 */
package com.ralnevia.spot.act.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnevia.spot.R;
import com.ralnevia.spot.gameplay.funcModels.shot.MoveView;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity only between binding and unbind; null means the bindings are already
   * cleared.
   */
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // The RecyclerView, MoveView, ImageView, TextView and WebView fields are cast to their class,
    // while the other fields get plain Views, so layout changes must keep those ids on views of
    // those classes.
    target.mStoryRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_user_story_list, "field 'mStoryRecyclerView'", RecyclerView.class);
    target.mMoveView = Utils.findRequiredViewAsType(source, R.id.main_move_view, "field 'mMoveView'", MoveView.class);
    target.mBulletPointerView = Utils.findRequiredView(source, R.id.bullet_pointer_view, "field 'mBulletPointerView'");
    target.mBulletIv = Utils.findRequiredViewAsType(source, R.id.bullet_iv, "field 'mBulletIv'", ImageView.class);
    target.mBulletGuideCnView = Utils.findRequiredView(source, R.id.bullet_guide_cn, "field 'mBulletGuideCnView'");
    target.mBulletGuideCnTv = Utils.findRequiredViewAsType(source, R.id.tv_bullet_pop_guide_cn, "field 'mBulletGuideCnTv'", TextView.class);
    target.mBulletGuideEnView = Utils.findRequiredView(source, R.id.bullet_guide_en, "field 'mBulletGuideEnView'");
    target.mBulletGuideEnTv = Utils.findRequiredViewAsType(source, R.id.tv_bullet_pop_guide_en, "field 'mBulletGuideEnTv'", TextView.class);
    target.mStoryGuideView = Utils.findRequiredView(source, R.id.story_guide_root, "field 'mStoryGuideView'");
    target.mGuideContentWebView = Utils.findRequiredViewAsType(source, R.id.info_webView, "field 'mGuideContentWebView'", WebView.class);
    target.mCameraAndGuideRoot = Utils.findRequiredView(source, R.id.camera_root, "field 'mCameraAndGuideRoot'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind fails fast instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are nulled, so this binding never reaches the
    // activity again.
    this.target = null;

    target.mStoryRecyclerView = null;
    target.mMoveView = null;
    target.mBulletPointerView = null;
    target.mBulletIv = null;
    target.mBulletGuideCnView = null;
    target.mBulletGuideCnTv = null;
    target.mBulletGuideEnView = null;
    target.mBulletGuideEnTv = null;
    target.mStoryGuideView = null;
    target.mGuideContentWebView = null;
    target.mCameraAndGuideRoot = null;
  }
}
