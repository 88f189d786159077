/*
 * Connects the views of a stories video screen to fields of a StoriesVideoActivity and sends
 * clicks from fifteen of those views to the activity's single onViewClicked method. The
 * constructor looks up each view by resource id inside a given root view, casts it to the field's
 * type and assigns it, and stops with an error if a view is missing or has the wrong type. Each
 * clickable view is also kept in a private field of this class so unbind can later remove its
 * listener. The constructor must run before unbind, and unbind works only once; a second call
 * throws.
 */
package com.ralnevia.spot.aa.funcModels.stories;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnevia.spot.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Implementing the ButterKnife Unbinder interface lets the activity release everything bound here
 * through a single unbind call, without knowing the individual fields.
 */
public class StoriesVideoActivity_ViewBinding implements Unbinder {
  /**
   * Stays set from construction until unbind; unbind treats a null value as proof the bindings
   * were already cleared.
   */
  private StoriesVideoActivity target;

  /**
   * These fields hold only views that received a click listener, so unbind can remove those
   * listeners without searching the layout again. Views bound only to activity fields are not kept
   * here.
   */
  private View school_like_dis_like_center_countView;
  private View one_day_emoji_imgView;
  private View one_day_laugh_imgView;
  private View one_day_cry_imgView;
  private View one_day_like_imgView;
  private View school_head_llView;
  private View one_day_head_circle_vView;
  private View vote_dislike_ivView;
  private View vote_like_ivView;
  private View report_iconView;
  private View school_own_see_countView;
  private View school_own_latest_seen_rootView;
  private View v_streakView;
  private View private_send_flView;
  private View party_send_flView;

  @UiThread
  public StoriesVideoActivity_ViewBinding(StoriesVideoActivity target, View source) {
    this.target = target;

    // One scratch variable is reused for every view that needs both a field and a listener, so
    // each of those views is looked up exactly once.
    View view;
    // Views that only need a field use one combined lookup-and-cast call; no reference to them is
    // kept in this class.
    target.mPlayerListPlayerView = Utils.findRequiredViewAsType(source, R.id.player_list_player_view, "field 'mPlayerListPlayerView'", MyPlayerView.class);
    target.mStoriesVideoRl = Utils.findRequiredViewAsType(source, R.id.stories_video_rl, "field 'mStoriesVideoRl'", RelativeLayout.class);
    target.mImageCover = Utils.findRequiredViewAsType(source, R.id.image_cover, "field 'mImageCover'", ImageView.class);
    // An EditText would also pass this cast, since it is a subclass of TextView.
    target.mInputEditText = Utils.findRequiredViewAsType(source, R.id.one_day_input_et, "field 'mInputEditText'", TextView.class);
    // Clickable views are found and cast in two separate steps because the same uncast reference
    // is kept in a private field and receives the listener.
    view = Utils.findRequiredView(source, R.id.school_up_down_center_count_tv, "field 'mSchoolLikeDisLikeCenterCountTv' and method 'onViewClicked'");
    target.mSchoolLikeDisLikeCenterCountTv = Utils.castView(view, R.id.school_up_down_center_count_tv, "field 'mSchoolLikeDisLikeCenterCountTv'", TextView.class);
    school_like_dis_like_center_countView = view;
    // The debouncing listener filters rapid repeated taps, so a quick double tap is not passed on
    // as two calls to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every listener calls the same method with the clicked view, so onViewClicked has to tell
        // the sources apart by the view it receives, for example by its id.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.one_day_emoji_img, "field 'mOneDayEmojiImg' and method 'onViewClicked'");
    target.mOneDayEmojiImg = Utils.castView(view, R.id.one_day_emoji_img, "field 'mOneDayEmojiImg'", ImageView.class);
    one_day_emoji_imgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Bound to a field with no listener, so no private copy is kept and unbind only clears the
    // activity field.
    target.mReplyRl = Utils.findRequiredViewAsType(source, R.id.reply_rl, "field 'mReplyRl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.one_day_laugh_img, "field 'mOneDayLaughImg' and method 'onViewClicked'");
    target.mOneDayLaughImg = Utils.castView(view, R.id.one_day_laugh_img, "field 'mOneDayLaughImg'", ImageView.class);
    one_day_laugh_imgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.one_day_cry_img, "field 'mOneDayCryImg' and method 'onViewClicked'");
    target.mOneDayCryImg = Utils.castView(view, R.id.one_day_cry_img, "field 'mOneDayCryImg'", ImageView.class);
    one_day_cry_imgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.one_day_like_img, "field 'mOneDayLikeImg' and method 'onViewClicked'");
    target.mOneDayLikeImg = Utils.castView(view, R.id.one_day_like_img, "field 'mOneDayLikeImg'", ImageView.class);
    one_day_like_imgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mOneDayEmojiFrame = Utils.findRequiredViewAsType(source, R.id.one_day_emoji_frame, "field 'mOneDayEmojiFrame'", LinearLayout.class);
    target.mBtnShow = Utils.findRequiredViewAsType(source, R.id.btn_show, "field 'mBtnShow'", Button.class);
    target.mSchoolTopHeadIv = Utils.findRequiredViewAsType(source, R.id.school_top_head_iv, "field 'mSchoolTopHeadIv'", ImageView.class);
    target.mSchoolTopTimeTv = Utils.findRequiredViewAsType(source, R.id.school_top_time_tv, "field 'mSchoolTopTimeTv'", TextView.class);
    // Head layout clicks go through the same shared handler as the icon clicks above.
    view = Utils.findRequiredView(source, R.id.school_head_ll, "field 'mSchoolHeadLl' and method 'onViewClicked'");
    target.mSchoolHeadLl = Utils.castView(view, R.id.school_head_ll, "field 'mSchoolHeadLl'", LinearLayout.class);
    school_head_llView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.one_day_head_circle_v, "field 'mOneDayHeadCircleV' and method 'onViewClicked'");
    // The layout must hold a CircleImageView at this id; a plain ImageView would fail the cast
    // here and abort binding.
    target.mOneDayHeadCircleV = Utils.castView(view, R.id.one_day_head_circle_v, "field 'mOneDayHeadCircleV'", CircleImageView.class);
    one_day_head_circle_vView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mOneDayNickNameTv = Utils.findRequiredViewAsType(source, R.id.nick_name_tv, "field 'mOneDayNickNameTv'", TextView.class);
    target.mLastOnlineTimeTv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'mLastOnlineTimeTv'", TextView.class);
    target.mOneDayTopLl = Utils.findRequiredViewAsType(source, R.id.one_day_top_ll, "field 'mOneDayTopLl'", LinearLayout.class);
    // Dislike and like icons each get their own listener but share the handler, so a vote is told
    // apart only by which view is passed in.
    view = Utils.findRequiredView(source, R.id.vote_dislike_iv, "field 'mVoteDisLikeIv' and method 'onViewClicked'");
    target.mVoteDisLikeIv = Utils.castView(view, R.id.vote_dislike_iv, "field 'mVoteDisLikeIv'", ImageView.class);
    vote_dislike_ivView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vote_like_iv, "field 'mVoteLikeIv' and method 'onViewClicked'");
    target.mVoteLikeIv = Utils.castView(view, R.id.vote_like_iv, "field 'mVoteLikeIv'", ImageView.class);
    vote_like_ivView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mSchoolUpAndDownLl = Utils.findRequiredViewAsType(source, R.id.school_up_and_down_ll, "field 'mSchoolUpAndDownLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.report_icon, "field 'mReportIcon' and method 'onViewClicked'");
    target.mReportIcon = Utils.castView(view, R.id.report_icon, "field 'mReportIcon'", ImageView.class);
    report_iconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mSchoolOwnCountTv = Utils.findRequiredViewAsType(source, R.id.school_own_count_tv, "field 'mSchoolOwnCountTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.school_own_see_count, "field 'mSchoolOwnSeeCount' and method 'onViewClicked'");
    target.mSchoolOwnSeeCount = Utils.castView(view, R.id.school_own_see_count, "field 'mSchoolOwnSeeCount'", TextView.class);
    school_own_see_countView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.school_own_latest_seen_root, "field 'mSchoolOwnLatestSeenRoot' and method 'onViewClicked'");
    // Assigned without a cast, so any view class at this id is accepted.
    target.mSchoolOwnLatestSeenRoot = view;
    school_own_latest_seen_rootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mSchoolOwnLatestSeen = Utils.findRequiredViewAsType(source, R.id.school_own_latest_seen, "field 'mSchoolOwnLatestSeen'", CircleImageView.class);
    target.mSchoolOwnFl = Utils.findRequiredViewAsType(source, R.id.school_own_fl, "field 'mSchoolOwnFl'", FrameLayout.class);
    // A plain View with no listener: only the activity field is set and later cleared.
    target.mUserNameTimeView = Utils.findRequiredView(source, R.id.v_user_name_time, "field 'mUserNameTimeView'");
    view = Utils.findRequiredView(source, R.id.v_streak, "field 'mStreakView' and method 'onViewClicked'");
    target.mStreakView = view;
    v_streakView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mStreakIcon = Utils.findRequiredView(source, R.id.v_streak_icon, "field 'mStreakIcon'");
    target.mStreakTv = Utils.findRequiredViewAsType(source, R.id.streak_tv, "field 'mStreakTv'", TextView.class);
    // No activity field is set for this view; it is stored here only so unbind can remove its
    // listener.
    view = Utils.findRequiredView(source, R.id.private_send_fl, "method 'onViewClicked'");
    private_send_flView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The last clickable view; like the one above, it has a listener but no activity field.
    view = Utils.findRequiredView(source, R.id.party_send_fl, "method 'onViewClicked'");
    party_send_flView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * CallSuper requires any subclass that overrides unbind to call this version, or the fields and
   * listeners would stay attached.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copying the target to a local and clearing the field before any other work means a repeated
    // call reaches the guard and throws instead of clearing twice.
    StoriesVideoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Activity fields are set to null so the activity stops holding the view tree; code that reads
    // them after unbind sees null.
    target.mPlayerListPlayerView = null;
    target.mStoriesVideoRl = null;
    target.mImageCover = null;
    target.mInputEditText = null;
    target.mSchoolLikeDisLikeCenterCountTv = null;
    target.mOneDayEmojiImg = null;
    target.mReplyRl = null;
    target.mOneDayLaughImg = null;
    target.mOneDayCryImg = null;
    target.mOneDayLikeImg = null;
    target.mOneDayEmojiFrame = null;
    target.mBtnShow = null;
    target.mSchoolTopHeadIv = null;
    target.mSchoolTopTimeTv = null;
    target.mSchoolHeadLl = null;
    target.mOneDayHeadCircleV = null;
    target.mOneDayNickNameTv = null;
    target.mLastOnlineTimeTv = null;
    target.mOneDayTopLl = null;
    target.mVoteDisLikeIv = null;
    target.mVoteLikeIv = null;
    target.mSchoolUpAndDownLl = null;
    target.mReportIcon = null;
    target.mSchoolOwnCountTv = null;
    target.mSchoolOwnSeeCount = null;
    target.mSchoolOwnLatestSeenRoot = null;
    target.mSchoolOwnLatestSeen = null;
    target.mSchoolOwnFl = null;
    target.mUserNameTimeView = null;
    target.mStreakView = null;
    target.mStreakIcon = null;
    target.mStreakTv = null;

    // Each anonymous listener keeps a reference to the activity it calls. Removing the listeners
    // drops the views' links back to the activity, and nulling the private fields drops this
    // object's links to the views.
    school_like_dis_like_center_countView.setOnClickListener(null);
    school_like_dis_like_center_countView = null;
    one_day_emoji_imgView.setOnClickListener(null);
    one_day_emoji_imgView = null;
    one_day_laugh_imgView.setOnClickListener(null);
    one_day_laugh_imgView = null;
    one_day_cry_imgView.setOnClickListener(null);
    one_day_cry_imgView = null;
    one_day_like_imgView.setOnClickListener(null);
    one_day_like_imgView = null;
    school_head_llView.setOnClickListener(null);
    school_head_llView = null;
    one_day_head_circle_vView.setOnClickListener(null);
    one_day_head_circle_vView = null;
    vote_dislike_ivView.setOnClickListener(null);
    vote_dislike_ivView = null;
    vote_like_ivView.setOnClickListener(null);
    vote_like_ivView = null;
    report_iconView.setOnClickListener(null);
    report_iconView = null;
    school_own_see_countView.setOnClickListener(null);
    school_own_see_countView = null;
    // The view that was bound without a cast is released the same way as the others.
    school_own_latest_seen_rootView.setOnClickListener(null);
    school_own_latest_seen_rootView = null;
    v_streakView.setOnClickListener(null);
    v_streakView = null;
    private_send_flView.setOnClickListener(null);
    private_send_flView = null;
    // The final pair completes the cleanup: all fifteen views bound in the constructor now have no
    // listener and no reference here.
    party_send_flView.setOnClickListener(null);
    party_send_flView = null;
  }
}
