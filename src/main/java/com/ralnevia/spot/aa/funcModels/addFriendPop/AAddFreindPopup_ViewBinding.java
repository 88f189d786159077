/*
 * Binds an AAddFreindPopup to the views found under a source view, using the Butterknife library.
 * The constructor fills four view fields on the popup and gives five views a click listener, each
 * calling the popup's onViewClicked. unbind reverses both steps, so it may only run after the
 * constructor, and only once.
 */
package com.ralnevia.spot.aa.funcModels.addFriendPop;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnevia.spot.R;

public class AAddFreindPopup_ViewBinding implements Unbinder {
  private AAddFreindPopup target;

  /**
   * Held only so unbind can remove the listener; the four view fields below serve the same
   * purpose.
   */
  private View bumpView;

  private View wechatView;

  private View invite2View;

  private View qqView;

  private View wechatFriendView;

  @UiThread
  public AAddFreindPopup_ViewBinding(final AAddFreindPopup target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type, and the
    // message names the field it was meant for.
    target.mAddFriendParentLl = Utils.findRequiredViewAsType(source, R.id.add_friend_parent_ll, "field 'mAddFriendParentLl'", LinearLayout.class);
    target.mAddFrinedInvite1Fl = Utils.findRequiredViewAsType(source, R.id.add_frined_invite1_fl, "field 'mAddFrinedInvite1Fl'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.add_friend_bump_ff, "field 'mAddFrinedBumpFl' and method 'onViewClicked'");
    target.mAddFrinedBumpFl = Utils.castView(view, R.id.add_friend_bump_ff, "field 'mAddFrinedBumpFl'", FrameLayout.class);
    bumpView = view;
    // DebouncingOnClickListener is meant to filter out quick repeated clicks before they reach
    // doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_friend_invite2_iv, "field 'mAddFriendInvite2Iv' and method 'onViewClicked'");
    target.mAddFriendInvite2Iv = Utils.castView(view, R.id.add_friend_invite2_iv, "field 'mAddFriendInvite2Iv'", ImageView.class);
    invite2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // This view and the next two set no field on the popup, and every listener passes the clicked
    // view, so onViewClicked must tell them apart by v.
    view = Utils.findRequiredView(source, R.id.add_friend_iv_wechat, "method 'onViewClicked'");
    wechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ad_friend_iv_qq, "method 'onViewClicked'");
    qqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_friend_iv_wechat_friend, "method 'onViewClicked'");
    wechatFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AAddFreindPopup target = this.target;
    // A second call fails here, since the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAddFriendParentLl = null;
    target.mAddFrinedInvite1Fl = null;
    target.mAddFrinedBumpFl = null;
    target.mAddFriendInvite2Iv = null;

    // Removing each listener drops the anonymous class's hold on target, so the popup is no longer
    // reachable through these views.
    bumpView.setOnClickListener(null);
    bumpView = null;
    invite2View.setOnClickListener(null);
    invite2View = null;
    wechatView.setOnClickListener(null);
    wechatView = null;
    qqView.setOnClickListener(null);
    qqView = null;
    wechatFriendView.setOnClickListener(null);
    wechatFriendView = null;
  }
}
