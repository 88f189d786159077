/*
 * Binds the five views that BaseSendListActivity declares with @BindView. The constructor looks
 * each one up by ID in the given root view and assigns it to the activity's field, and unbind
 * clears them again.
 */
package com.ralnevia.spot.act.snap;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnevia.spot.R;

public class BaseSendListActivity_ViewBinding implements Unbinder {
  private BaseSendListActivity target;

  @UiThread
  public BaseSendListActivity_ViewBinding(BaseSendListActivity target, View source) {
    this.target = target;

    target.mStorySendFriendRecyclerView = Utils.findRequiredViewAsType(source, R.id.story_send_friend_list, "field 'mStorySendFriendRecyclerView'", RecyclerView.class);
    target.mSendToPartyRecyclerView = Utils.findRequiredViewAsType(source, R.id.story_send_party_list, "field 'mSendToPartyRecyclerView'", RecyclerView.class);
    target.mPeekSendSpecifyRoot = Utils.findRequiredViewAsType(source, R.id.peek_specify_send_tip_root, "field 'mPeekSendSpecifyRoot'", CardView.class);
    target.mPeekSendSpecifyTipIv = Utils.findRequiredViewAsType(source, R.id.peek_specify_send_tip_iv, "field 'mPeekSendSpecifyTipIv'", ImageView.class);
    target.mPeekSendSpecifyTipTv = Utils.findRequiredViewAsType(source, R.id.peek_specify_send_tip_tv, "field 'mPeekSendSpecifyTipTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseSendListActivity target = this.target;
    // A second call to unbind throws, because target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to the views once the bindings are
    // released.
    target.mStorySendFriendRecyclerView = null;
    target.mSendToPartyRecyclerView = null;
    target.mPeekSendSpecifyRoot = null;
    target.mPeekSendSpecifyTipIv = null;
    target.mPeekSendSpecifyTipTv = null;
  }
}
