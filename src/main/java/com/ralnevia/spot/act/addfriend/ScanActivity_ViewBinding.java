/*
 * Connects ScanActivity's view fields to views under a root view and sends clicks on the return,
 * my-card and permission-settings views to ScanActivity.onClick through DebouncingOnClickListener.
 * The constructor looks up each required view through ButterKnife's Utils, which reports a missing
 * view or a wrong type by naming the field. The constructor also keeps the three clickable views
 * so that unbind can detach their listeners. unbind clears the target's fields and those
 * listeners, and it can succeed only once.
 */
package com.ralnevia.spot.act.addfriend;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnevia.spot.R;

public class ScanActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind call is detected.
     */
    private ScanActivity target;

    /**
     * These three views are kept only so unbind can remove their click listeners.
     */
    private View watchMyCardView;
    private View backView;
    private View settingPermissionView;

    @UiThread
    public ScanActivity_ViewBinding(final ScanActivity target, View source) {
        this.target = target;

        View view;
        // The same view feeds both the field and the click binding, so it is looked up once and
        // then cast.
        view = Utils.findRequiredView(source, R.id.card_watch_my_card, "field 'watchMyCardTv' and method 'onClick'");
        target.watchMyCardTv = Utils.castView(view, R.id.card_watch_my_card, "field 'watchMyCardTv'", TextView.class);
        watchMyCardView = view;
        watchMyCardView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.cardScanningTv = Utils.findRequiredViewAsType(source, R.id.card_scanning, "field 'cardScanningTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.card_return, "field 'backTv' and method 'onClick'");
        target.backTv = view;
        backView = view;
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.scanStateIv = Utils.findRequiredViewAsType(source, R.id.card_scan_state_iv, "field 'scanStateIv'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.to_setting_permission, "field 'toSettingPermission' and method 'onClick'");
        target.toSettingPermission = Utils.castView(view, R.id.to_setting_permission, "field 'toSettingPermission'", TextView.class);
        settingPermissionView = view;
        settingPermissionView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.scanAgainTv = Utils.findRequiredViewAsType(source, R.id.tv_scan_card_again, "field 'scanAgainTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ScanActivity target = this.target;
        // A second call throws because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.watchMyCardTv = null;
        target.cardScanningTv = null;
        target.backTv = null;
        target.scanStateIv = null;
        target.toSettingPermission = null;
        target.scanAgainTv = null;

        // Removing the listeners drops their references to the target activity.
        watchMyCardView.setOnClickListener(null);
        watchMyCardView = null;
        backView.setOnClickListener(null);
        backView = null;
        settingPermissionView.setOnClickListener(null);
        settingPermissionView = null;
    }
}
