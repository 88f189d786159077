/*
 * Binds each annotated view field of ATopPlayVideoFragment to its view in the inflated layout, and
 * clears those fields again on unbind. The constructor, reached through ButterKnife.bind in
 * onCreateView, looks up each id once. unbind nulls the fields, so the fragment stops referring to
 * the old view hierarchy.
 */
package com.ralnevia.spot.aa.funcModels.stories.aTopVideoPlayerFragment.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnevia.spot.R;
import com.ralnevia.spot.aa.funcModels.stories.MyPlayerView;

import de.hdodenhof.circleimageview.CircleImageView;

public class ATopPlayVideoFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind; a second unbind then finds null and throws.
   */
  private ATopPlayVideoFragment target;

  @UiThread
  public ATopPlayVideoFragment_ViewBinding(ATopPlayVideoFragment target, View source) {
    this.target = target;

    target.mTopVideoPlayerListPlayerView = Utils.findRequiredViewAsType(source, R.id.top_video_player_list_player_view, "field 'mTopVideoPlayerListPlayerView'", MyPlayerView.class);
    target.mTopVideoImageCover = Utils.findRequiredViewAsType(source, R.id.top_video_image_cover, "field 'mTopVideoImageCover'", ImageView.class);
    target.mTopVideoHeadCircleV = Utils.findRequiredViewAsType(source, R.id.top_video_head_circle_v, "field 'mTopVideoHeadCircleV'", CircleImageView.class);
    target.mTopVideoNickNameTv = Utils.findRequiredViewAsType(source, R.id.top_video_nick_name_tv, "field 'mTopVideoNickNameTv'", TextView.class);
    target.mTopVideoLastOnlineTimeTv = Utils.findRequiredViewAsType(source, R.id.top_video_last_online_time_tv, "field 'mTopVideoLastOnlineTimeTv'", TextView.class);
    target.mTopVideoTopLl = Utils.findRequiredViewAsType(source, R.id.top_video_top_ll, "field 'mTopVideoTopLl'", LinearLayout.class);
    target.mTopVideoLaughImg = Utils.findRequiredViewAsType(source, R.id.top_video_laugh_img, "field 'mTopVideoLaughImg'", ImageView.class);
    target.mTopVideoCryImg = Utils.findRequiredViewAsType(source, R.id.top_video_cry_img, "field 'mTopVideoCryImg'", ImageView.class);
    target.mTopVideoLikeImg = Utils.findRequiredViewAsType(source, R.id.top_video_like_img, "field 'mTopVideoLikeImg'", ImageView.class);
    target.mTopVideoEmojiFrame = Utils.findRequiredViewAsType(source, R.id.top_video_emoji_frame, "field 'mTopVideoEmojiFrame'", LinearLayout.class);
    target.mTopVideoInputEt = Utils.findRequiredViewAsType(source, R.id.top_video_input_et, "field 'mTopVideoInputEt'", TextView.class);
    target.mTopVideoEmojiImg = Utils.findRequiredViewAsType(source, R.id.top_video_emoji_img, "field 'mTopVideoEmojiImg'", ImageView.class);
    target.mTopVideoInputView = Utils.findRequiredViewAsType(source, R.id.top_video_input_view, "field 'mTopVideoInputView'", LinearLayout.class);
    target.mTopVideoReportIcon = Utils.findRequiredViewAsType(source, R.id.top_video_report_icon, "field 'mTopVideoReportIcon'", ImageView.class);
    target.mTopVideoRelativeLayout = Utils.findRequiredViewAsType(source, R.id.top_video_relativfe_layout, "field 'mTopVideoRelativeLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ATopPlayVideoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so the guard above rejects any later call.
    this.target = null;

    // Nulling the fields lets the old views be collected; a fragment method that touches a view
    // after this gets null.
    target.mTopVideoPlayerListPlayerView = null;
    target.mTopVideoImageCover = null;
    target.mTopVideoHeadCircleV = null;
    target.mTopVideoNickNameTv = null;
    target.mTopVideoLastOnlineTimeTv = null;
    target.mTopVideoTopLl = null;
    target.mTopVideoLaughImg = null;
    target.mTopVideoCryImg = null;
    target.mTopVideoLikeImg = null;
    target.mTopVideoEmojiFrame = null;
    target.mTopVideoInputEt = null;
    target.mTopVideoEmojiImg = null;
    target.mTopVideoInputView = null;
    target.mTopVideoReportIcon = null;
    target.mTopVideoRelativeLayout = null;
  }
}
