/*
 * Binds an ExoPlayerVideoHolder's fields to views found by resource id in the item layout passed
 * as source. It also gives eleven clickable views a debouncing listener that forwards every click
 * to the holder's single onViewClicked method. The constructor does all the lookups and wiring in
 * one pass. unbind() then clears the holder's fields, detaches each listener and drops the stored
 * views. Construction must come before unbind, and unbind can succeed only once per binding.
 */
package com.ralnevia.spot.aa.funcModels.stories.aTopVideoPlayerRV.aViewHolders;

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
import com.ralnevia.spot.aa.funcModels.stories.MyPlayerView;

import de.hdodenhof.circleimageview.CircleImageView;

public class ExoPlayerVideoHolder_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind treats a null here as a second call and
     * throws.
     */
    private ExoPlayerVideoHolder holder;
    /**
     * These View fields keep each clicked view so unbind can remove its listener. Three of them
     * (private send, party send, input) have no field on the holder and are reachable only here.
     */
    private View headCircleView;
    private View laughView;
    private View cryView;
    private View likeView;
    private View emojiView;
    private View reportView;
    private View latestSeenRootView;
    private View streakView;
    private View privateSendView;
    private View partySendView;
    private View inputView;

    @UiThread
    public ExoPlayerVideoHolder_ViewBinding(final ExoPlayerVideoHolder target, View source) {
        this.holder = target;

        target.mTopVideoPlayerListPlayerView = Utils.findRequiredViewAsType(source, R.id.top_video_player_list_player_view, "field 'mTopVideoPlayerListPlayerView'", MyPlayerView.class);
        target.mTopVideoImageCover = Utils.findRequiredViewAsType(source, R.id.top_video_image_cover, "field 'mTopVideoImageCover'", ImageView.class);
        // Reused for each clickable entry: it is looked up untyped, cast for the holder's typed
        // field, then kept untyped in the matching local field and given the listener.
        View view;
        view = Utils.findRequiredView(source, R.id.top_video_head_circle_v, "field 'mTopVideoHeadCircleV' and method 'onViewClicked'");
        target.mTopVideoHeadCircleV = Utils.castView(view, R.id.top_video_head_circle_v, "field 'mTopVideoHeadCircleV'", CircleImageView.class);
        headCircleView = view;
        // All eleven listeners call the same holder method, so onViewClicked has to tell the views
        // apart from its argument, for example by id. The debouncing listener collapses rapid
        // repeated clicks into one call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mTopVideoNickNameTv = Utils.findRequiredViewAsType(source, R.id.nick_name_tv, "field 'mTopVideoNickNameTv'", TextView.class);
        target.mTopVideoLastOnlineTimeTv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'mTopVideoLastOnlineTimeTv'", TextView.class);
        target.mTopVideoTopLl = Utils.findRequiredViewAsType(source, R.id.top_video_top_ll, "field 'mTopVideoTopLl'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.top_video_laugh_img, "field 'mTopVideoLaughImg' and method 'onViewClicked'");
        target.mTopVideoLaughImg = Utils.castView(view, R.id.top_video_laugh_img, "field 'mTopVideoLaughImg'", ImageView.class);
        laughView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.top_video_cry_img, "field 'mTopVideoCryImg' and method 'onViewClicked'");
        target.mTopVideoCryImg = Utils.castView(view, R.id.top_video_cry_img, "field 'mTopVideoCryImg'", ImageView.class);
        cryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.top_video_like_img, "field 'mTopVideoLikeImg' and method 'onViewClicked'");
        target.mTopVideoLikeImg = Utils.castView(view, R.id.top_video_like_img, "field 'mTopVideoLikeImg'", ImageView.class);
        likeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mTopVideoEmojiFrame = Utils.findRequiredViewAsType(source, R.id.top_video_emoji_frame, "field 'mTopVideoEmojiFrame'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.top_video_emoji_img, "field 'mTopVideoEmojiImg' and method 'onViewClicked'");
        target.mTopVideoEmojiImg = Utils.castView(view, R.id.top_video_emoji_img, "field 'mTopVideoEmojiImg'", ImageView.class);
        emojiView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mReplyRl = Utils.findRequiredViewAsType(source, R.id.reply_rl, "field 'mReplyRl'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.top_video_report_icon, "field 'mTopVideoReportIcon' and method 'onViewClicked'");
        target.mTopVideoReportIcon = Utils.castView(view, R.id.top_video_report_icon, "field 'mTopVideoReportIcon'", ImageView.class);
        reportView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mTopVideoRelativeLayout = Utils.findRequiredViewAsType(source, R.id.top_video_relative_layout, "field 'mTopVideoRelativeLayout'", RelativeLayout.class);
        target.mTopVideoLatestSeenIv = Utils.findRequiredViewAsType(source, R.id.top_video_latest_seen_iv, "field 'mTopVideoLatestSeenIv'", CircleImageView.class);
        view = Utils.findRequiredView(source, R.id.top_video_latest_seen_root_ll, "field 'mTopVideoLatestSeenRootLl' and method 'onViewClicked'");
        target.mTopVideoLatestSeenRootLl = Utils.castView(view, R.id.top_video_latest_seen_root_ll, "field 'mTopVideoLatestSeenRootLl'", LinearLayout.class);
        latestSeenRootView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The holder declares this field as a plain View, so no cast step is needed; the same
        // applies to mStreakView and mStreakIcon below.
        target.mUserNameTimeView = Utils.findRequiredView(source, R.id.v_user_name_time, "field 'mUserNameTimeView'");
        view = Utils.findRequiredView(source, R.id.v_streak, "field 'mStreakView' and method 'onViewClicked'");
        // The streak view is both a holder field and a click target, so one reference goes to both
        // the holder and the local field used by unbind.
        target.mStreakView = view;
        streakView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mStreakIcon = Utils.findRequiredView(source, R.id.v_streak_icon, "field 'mStreakIcon'");
        target.mStreakTv = Utils.findRequiredViewAsType(source, R.id.streak_tv, "field 'mStreakTv'", TextView.class);
        // These three views get a click handler but no holder field, which is why their
        // description strings mention only the method.
        privateSendView = Utils.findRequiredView(source, R.id.private_send_fl, "method 'onViewClicked'");
        privateSendView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        partySendView = Utils.findRequiredView(source, R.id.party_send_fl, "method 'onViewClicked'");
        partySendView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        inputView = Utils.findRequiredView(source, R.id.top_video_input_view, "method 'onViewClicked'");
        inputView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        ExoPlayerVideoHolder target = holder;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing holder before anything else makes any later unbind call fail at the check
        // above.
        holder = null;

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
        target.mTopVideoEmojiImg = null;
        target.mReplyRl = null;
        target.mTopVideoReportIcon = null;
        target.mTopVideoRelativeLayout = null;
        target.mTopVideoLatestSeenIv = null;
        target.mTopVideoLatestSeenRootLl = null;
        target.mUserNameTimeView = null;
        target.mStreakView = null;
        target.mStreakIcon = null;
        target.mStreakTv = null;

        // Each anonymous listener refers to the holder, so removing it stops these views from
        // keeping the holder reachable after unbinding.
        headCircleView.setOnClickListener(null);
        headCircleView = null;
        laughView.setOnClickListener(null);
        laughView = null;
        cryView.setOnClickListener(null);
        cryView = null;
        likeView.setOnClickListener(null);
        likeView = null;
        emojiView.setOnClickListener(null);
        emojiView = null;
        reportView.setOnClickListener(null);
        reportView = null;
        latestSeenRootView.setOnClickListener(null);
        latestSeenRootView = null;
        streakView.setOnClickListener(null);
        streakView = null;
        privateSendView.setOnClickListener(null);
        privateSendView = null;
        partySendView.setOnClickListener(null);
        partySendView = null;
        inputView.setOnClickListener(null);
        inputView = null;
    }
}
