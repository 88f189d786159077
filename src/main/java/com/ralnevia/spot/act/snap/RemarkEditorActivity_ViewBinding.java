/*
 * Connects RemarkEditorActivity's seven annotated view fields to the matching views in a layout,
 * and clears them again on unbind.
 */
package com.ralnevia.spot.act.snap;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnevia.spot.R;

public class RemarkEditorActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null afterwards marks the binding as cleared.
   */
  private RemarkEditorActivity target;

  @UiThread
  public RemarkEditorActivity_ViewBinding(RemarkEditorActivity target, View source) {
    this.target = target;

    // Each lookup finds the view by id in source and checks its type; the quoted field name goes
    // into the error raised when a required view is missing or has the wrong type.
    target.mPictureIV = Utils.findRequiredViewAsType(source, R.id.snap_photo_iv, "field 'mPictureIV'", ImageView.class);
    target.mEmptyPictureVP = Utils.findRequiredViewAsType(source, R.id.peek_empty_picture_vp, "field 'mEmptyPictureVP'", ViewPager.class);
    target.mVideoSnapTV = Utils.findRequiredViewAsType(source, R.id.snap_video_tv, "field 'mVideoSnapTV'", TextureView.class);
    target.mEditorExitIV = Utils.findRequiredViewAsType(source, R.id.exit_iv, "field 'mEditorExitIV'", ImageView.class);
    target.mSendDoneBtn = Utils.findRequiredViewAsType(source, R.id.remark_send_done_btn, "field 'mSendDoneBtn'", Button.class);
    target.mRemarkSendIV = Utils.findRequiredViewAsType(source, R.id.remark_send_iv, "field 'mRemarkSendIV'", ImageView.class);
    target.mFriendRecyclerView = Utils.findRequiredViewAsType(source, R.id.friend_list, "field 'mFriendRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RemarkEditorActivity target = this.target;
    // A second unbind throws, since the target has already been dropped.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields is what lets loadFriends see a cleared list view and skip showing
    // friends.
    target.mPictureIV = null;
    target.mEmptyPictureVP = null;
    target.mVideoSnapTV = null;
    target.mEditorExitIV = null;
    target.mSendDoneBtn = null;
    target.mRemarkSendIV = null;
    target.mFriendRecyclerView = null;
  }
}
