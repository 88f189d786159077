/*
 * Connects ReplyActivity's annotated fields to views in a source view and wires both mode rows to
 * onViewClicked. The constructor looks up every view by id and casts it to the field's type. It
 * keeps references to the two clickable rows so unbind can detach their listeners after the
 * activity's fields are nulled. unbind clears everything and can run only once.
 */
package com.ralnevia.spot.act.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnevia.spot.R;

public class ReplyActivity_ViewBinding implements Unbinder {
    private ReplyActivity target;

    private View partySendRlView;

    private View privateSendRlView;

    @UiThread
    public ReplyActivity_ViewBinding(final ReplyActivity target, View source) {
        this.target = target;

        View view;
        // ButterKnife's findRequiredViewAsType throws IllegalStateException naming this field if
        // the id is missing or the view has another type.
        target.mPrivateSendModeTv = Utils.findRequiredViewAsType(source, R.id.private_send_mode_tv, "field 'mPrivateSendModeTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.private_send_rl, "field 'mPrivateSendRl' and method 'onViewClicked'");
        target.mPrivateSendRl = Utils.castView(view, R.id.private_send_rl, "field 'mPrivateSendRl'", RelativeLayout.class);
        privateSendRlView = view;
        // The private row is both a field and a click source. Its clicks go through ButterKnife's
        // DebouncingOnClickListener before reaching onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mPartySendModeTv = Utils.findRequiredViewAsType(source, R.id.party_send_mode_tv, "field 'mPartySendModeTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.party_send_rl, "field 'mPartySendRl' and method 'onViewClicked'");
        target.mPartySendRl = Utils.castView(view, R.id.party_send_rl, "field 'mPartySendRl'", RelativeLayout.class);
        partySendRlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mSwitchSendFl = Utils.findRequiredViewAsType(source, R.id.switch_send_fl, "field 'mSwitchSendFl'", FrameLayout.class);
        target.mEmojiFrame = Utils.findRequiredViewAsType(source, R.id.emoji_frame, "field 'mEmojiFrame'", LinearLayout.class);
        target.mTopVideoEmojiImg = Utils.findRequiredViewAsType(source, R.id.top_video_emoji_img, "field 'mTopVideoEmojiImg'", ImageView.class);
        target.mInputView = Utils.findRequiredView(source, R.id.input_view, "field 'mInputView'");
        // Bound as a TextView, matching the field's declared type.
        target.mInputEt = Utils.findRequiredViewAsType(source, R.id.one_day_input_et, "field 'mInputEt'", TextView.class);
        target.mSendBtn = Utils.findRequiredViewAsType(source, R.id.send_btn, "field 'mSendBtn'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ReplyActivity target = this.target;
        // A second unbind call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPrivateSendModeTv = null;
        target.mPrivateSendRl = null;
        target.mPartySendModeTv = null;
        target.mPartySendRl = null;
        target.mSwitchSendFl = null;
        target.mEmojiFrame = null;
        target.mTopVideoEmojiImg = null;
        target.mInputView = null;
        target.mInputEt = null;
        target.mSendBtn = null;

        // The listeners are removed through the saved view references, because the activity's
        // fields were nulled above.
        privateSendRlView.setOnClickListener(null);
        privateSendRlView = null;
        partySendRlView.setOnClickListener(null);
        partySendRlView = null;
    }
}
