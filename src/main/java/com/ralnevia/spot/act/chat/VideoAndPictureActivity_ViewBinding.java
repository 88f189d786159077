/*
 * Binds VideoAndPictureActivity's view fields from a source view and routes clicks on nine views
 * to the activity's single onClick. Some views are assigned to a field and also wired for clicks,
 * while six are wired for clicks only and have no field. The binding keeps its own reference to
 * every clicked view. unbind uses those references to remove the listeners after nulling the
 * activity's fields, so clicks stop reaching an unbound activity. unbind can run only once.
 */
package com.ralnevia.spot.act.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnevia.spot.R;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class VideoAndPictureActivity_ViewBinding implements Unbinder {
    private VideoAndPictureActivity target;

    /**
     * This and the other View fields exist only so unbind can detach click listeners. For the
     * views with no activity field, these are the only references.
     */
    private View privateSendFlView;

    private View emojiImgView;

    private View emojiFrameView;

    private View streakView;

    private View partySendFlView;

    private View contentFrameView;

    private View laughImgView;

    private View cryImgView;

    private View likeImgView;

    @UiThread
    public VideoAndPictureActivity_ViewBinding(final VideoAndPictureActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws IllegalStateException with the quoted field description if
        // the id is absent or the cast fails.
        target.mHeaderImg = Utils.findRequiredViewAsType(source, R.id.header_img, "field 'mHeaderImg'", ImageView.class);
        target.mNickNameTv = Utils.findRequiredViewAsType(source, R.id.nick_name_tv, "field 'mNickNameTv'", TextView.class);
        target.mLastOnlineTimeTv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'mLastOnlineTimeTv'", TextView.class);
        // Bound as a plain View, so no cast is done.
        target.mInputView = Utils.findRequiredView(source, R.id.input_view, "field 'mInputView'");
        target.mReplyRl = Utils.findRequiredViewAsType(source, R.id.reply_rl, "field 'mReplyRl'", RelativeLayout.class);
        // The emoji image is assigned to mEmojiImg and also sends its clicks to onClick.
        view = Utils.findRequiredView(source, R.id.emoji_img, "field 'mEmojiImg' and method 'onClick'");
        target.mEmojiImg = Utils.castView(view, R.id.emoji_img, "field 'mEmojiImg'", ImageView.class);
        emojiImgView = view;
        // DebouncingOnClickListener passes only the first of rapid repeated clicks to doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The emoji frame is clickable too, so taps on it reach onClick as well.
        view = Utils.findRequiredView(source, R.id.emoji_frame, "field 'mEmojiFrame' and method 'onClick'");
        target.mEmojiFrame = Utils.castView(view, R.id.emoji_frame, "field 'mEmojiFrame'", FrameLayout.class);
        emojiFrameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mLoadingBar = Utils.findRequiredViewAsType(source, R.id.loading_mpb, "field 'mLoadingBar'", MaterialProgressBar.class);
        // The field name is used as spelled on the activity.
        target.mLoadingContianerFrame = Utils.findRequiredView(source, R.id.loading_container_frame, "field 'mLoadingContianerFrame'");
        target.mUserNameTimeView = Utils.findRequiredView(source, R.id.v_user_name_time, "field 'mUserNameTimeView'");
        // The streak view is stored as a plain View field and is also a click source.
        view = Utils.findRequiredView(source, R.id.v_streak, "field 'mStreakView' and method 'onClick'");
        target.mStreakView = view;
        streakView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mStreakIcon = Utils.findRequiredView(source, R.id.v_streak_icon, "field 'mStreakIcon'");
        target.mStreakTv = Utils.findRequiredViewAsType(source, R.id.streak_tv, "field 'mStreakTv'", TextView.class);
        // This view is bound only for clicks and sets no activity field. The error text names just
        // the method.
        view = Utils.findRequiredView(source, R.id.private_send_fl, "method 'onClick'");
        privateSendFlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.party_send_fl, "method 'onClick'");
        partySendFlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Taps on the content frame are also routed to onClick.
        view = Utils.findRequiredView(source, R.id.content_frame, "method 'onClick'");
        contentFrameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The three reaction images are click-only bindings, each feeding the same onClick, which
        // tells them apart by view id.
        view = Utils.findRequiredView(source, R.id.laugh_img, "method 'onClick'");
        laughImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cry_img, "method 'onClick'");
        cryImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.like_img, "method 'onClick'");
        likeImgView = view;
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
        VideoAndPictureActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind call throw.
        this.target = null;

        target.mHeaderImg = null;
        target.mNickNameTv = null;
        target.mLastOnlineTimeTv = null;
        target.mInputView = null;
        target.mReplyRl = null;
        target.mEmojiImg = null;
        target.mEmojiFrame = null;
        target.mLoadingBar = null;
        target.mLoadingContianerFrame = null;
        target.mUserNameTimeView = null;
        target.mStreakView = null;
        target.mStreakIcon = null;
        target.mStreakTv = null;

        // Each listener is removed before its reference is dropped. All nine clickable views are
        // covered, including the six with no activity field.
        emojiImgView.setOnClickListener(null);
        emojiImgView = null;
        emojiFrameView.setOnClickListener(null);
        emojiFrameView = null;
        streakView.setOnClickListener(null);
        streakView = null;
        privateSendFlView.setOnClickListener(null);
        privateSendFlView = null;
        partySendFlView.setOnClickListener(null);
        partySendFlView = null;
        contentFrameView.setOnClickListener(null);
        contentFrameView = null;
        laughImgView.setOnClickListener(null);
        laughImgView = null;
        cryImgView.setOnClickListener(null);
        cryImgView = null;
        likeImgView.setOnClickListener(null);
        likeImgView = null;
    }
}
