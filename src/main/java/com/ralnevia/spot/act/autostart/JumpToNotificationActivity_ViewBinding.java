/*
 * Connects JumpToNotificationActivity's view fields to views under a root view and sends clicks on
 * the setting and finished buttons to onViewClicked through DebouncingOnClickListener. The
 * constructor resolves each required view by id and type through ButterKnife's Utils, and it keeps
 * the two clickable views so their listeners can be removed later. unbind nulls the target's
 * fields and listeners, and it throws if called a second time.
 */
package com.ralnevia.spot.act.autostart;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnevia.spot.R;

public class JumpToNotificationActivity_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind, which is how a second unbind call is detected.
     */
    private JumpToNotificationActivity target;

    /**
     * These two views are kept only so unbind can detach their click listeners.
     */
    private View settingView;
    private View settingFinishedView;

    @UiThread
    public JumpToNotificationActivity_ViewBinding(final JumpToNotificationActivity target, View source) {
        this.target = target;

        View view;
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mVPart3 = Utils.findRequiredViewAsType(source, R.id.v_part3, "field 'mVPart3'", LinearLayout.class);
        // The setting button is looked up once and used for both the field and the click binding.
        view = Utils.findRequiredView(source, R.id.tv_setting, "field 'mTvSetting' and method 'onViewClicked'");
        target.mTvSetting = Utils.castView(view, R.id.tv_setting, "field 'mTvSetting'", Button.class);
        settingView = view;
        settingView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mJumpIv = Utils.findRequiredViewAsType(source, R.id.jump_iv, "field 'mJumpIv'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.tv_setting_finished, "field 'mTvSettingFinished' and method 'onViewClicked'");
        target.mTvSettingFinished = Utils.castView(view, R.id.tv_setting_finished, "field 'mTvSettingFinished'", Button.class);
        settingFinishedView = view;
        settingFinishedView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mVRoot = Utils.findRequiredViewAsType(source, R.id.v_root, "field 'mVRoot'", ScrollView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        JumpToNotificationActivity target = this.target;
        // A second call throws because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvTitle = null;
        target.mVPart3 = null;
        target.mTvSetting = null;
        target.mJumpIv = null;
        target.mTvSettingFinished = null;
        target.mVRoot = null;

        // Removing the listeners drops their references to the activity.
        settingView.setOnClickListener(null);
        settingView = null;
        settingFinishedView.setOnClickListener(null);
        settingFinishedView = null;
    }
}
