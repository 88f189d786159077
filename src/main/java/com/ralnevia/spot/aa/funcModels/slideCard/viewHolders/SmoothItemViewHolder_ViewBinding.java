/*
 * Wires SmoothItemViewHolder's annotated fields to views in its item layout and routes taps on the
 * four share icons to onViewClicked. The constructor looks up each view by id, casting it to the
 * field's type, and keeps the four clickable views so unbind can detach their listeners. unbind
 * works once: it nulls the holder reference first, so a second call throws instead of clearing
 * again.
 */
package com.ralnevia.spot.aa.funcModels.slideCard.viewHolders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnevia.spot.R;

public class SmoothItemViewHolder_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared in unbind; null marks the binding as already released.
   */
  private SmoothItemViewHolder target;

  /**
   * These four views are kept only so unbind can remove the click listeners set on them.
   */
  private View wechatView;
  private View qqView;
  private View wechatFriendView;
  private View messageView;

  @UiThread
  public SmoothItemViewHolder_ViewBinding(final SmoothItemViewHolder target, View source) {
    this.target = target;

    // Throws an exception naming the field if the layout has no view with this id or the view has
    // another type.
    target.mSmoothSlideItemBigIv = Utils.findRequiredViewAsType(source, R.id.smooth_slide_item_iv, "field 'mSmoothSlideItemBigIv'", ImageView.class);
    target.mSlideItemTitleTv = Utils.findRequiredViewAsType(source, R.id.slide_item_title_tv, "field 'mSlideItemTitleTv'", TextView.class);
    target.mSlideItemContentTv = Utils.findRequiredViewAsType(source, R.id.slide_item_content_tv, "field 'mSlideItemContentTv'", TextView.class);
    View view;
    // Looked up as a plain View first because it serves both the field and the click handler, then
    // cast for the field.
    view = Utils.findRequiredView(source, R.id.iv_wechat, "field 'mIvWechat' and method 'onViewClicked'");
    target.mIvWechat = Utils.castView(view, R.id.iv_wechat, "field 'mIvWechat'", ImageView.class);
    wechatView = view;
    // ButterKnife's DebouncingOnClickListener ignores further clicks on any bound view until the
    // main thread has run its re-enable step, so a fast double tap yields one onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Passes the tapped view so onViewClicked can switch on its id.
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_qq, "field 'mIvQq' and method 'onViewClicked'");
    target.mIvQq = Utils.castView(view, R.id.iv_qq, "field 'mIvQq'", ImageView.class);
    qqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_wechat_friend, "field 'mIvWechatFriend' and method 'onViewClicked'");
    target.mIvWechatFriend = Utils.castView(view, R.id.iv_wechat_friend, "field 'mIvWechatFriend'", ImageView.class);
    wechatFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_message, "field 'mIvMessage' and method 'onViewClicked'");
    target.mIvMessage = Utils.castView(view, R.id.iv_message, "field 'mIvMessage'", ImageView.class);
    messageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mSmoothSlideBottomLl = Utils.findRequiredViewAsType(source, R.id.smooth_slide_bottom_ll, "field 'mSmoothSlideBottomLl'", LinearLayout.class);
    target.mSmoothSlideItemRl = Utils.findRequiredViewAsType(source, R.id.smooth_slide_item_rl, "field 'mSmoothSlideItemRl'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SmoothItemViewHolder target = this.target;
    // Guards against a second unbind, when the fields would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSmoothSlideItemBigIv = null;
    target.mSlideItemTitleTv = null;
    target.mSlideItemContentTv = null;
    target.mIvWechat = null;
    target.mIvQq = null;
    target.mIvWechatFriend = null;
    target.mIvMessage = null;
    target.mSmoothSlideBottomLl = null;
    target.mSmoothSlideItemRl = null;

    // Detaching the listeners stops these views from holding the anonymous listeners, and through
    // them the holder, after unbind.
    wechatView.setOnClickListener(null);
    wechatView = null;
    qqView.setOnClickListener(null);
    qqView = null;
    wechatFriendView.setOnClickListener(null);
    wechatFriendView = null;
    messageView.setOnClickListener(null);
    messageView = null;
  }
}
