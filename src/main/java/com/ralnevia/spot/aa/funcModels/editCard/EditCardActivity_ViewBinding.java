/*
 * Binds the edit-card activity's views and click handlers to its fields, in the style of
 * ButterKnife's generated bindings. The constructor looks up each view by id in the given source
 * view and assigns it to the matching field on the target. Six sign views and the done view get a
 * click listener that forwards to the target's single onViewClicked. The constructor must run
 * before the fields are used, and unbind later reverses it by nulling the fields and detaching the
 * listeners it attached.
 */
package com.ralnevia.spot.aa.funcModels.editCard;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnevia.spot.R;
import com.ralnevia.spot.aa.funcModels.ui.editText.MultiLineEditText;
import com.ralnevia.spot.widget.RatioRelativeLayout;

/**
 * Keeps the target and every view that received a listener, because unbind needs both after the
 * constructor has finished.
 */
public class EditCardActivity_ViewBinding implements Unbinder {
    private EditCardActivity target;
    /**
     * Each of these fields holds a view that was given a click listener, so unbind can remove that
     * listener even after the matching target field has been nulled.
     */
    private View viewEtSign2;
    private View viewTvSign2;
    private View viewEtSign3;
    private View viewTvSign3;
    private View viewEtSign4;
    private View viewTvSign4;
    private View viewDone;

    @UiThread
    public EditCardActivity_ViewBinding(final EditCardActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws IllegalStateException when the id is missing or the view
        // has a different type, and the quoted text names the field in that message. The layout
        // and the field types must therefore stay in step.
        target.mTvNick = Utils.findRequiredViewAsType(source, R.id.tv_nick, "field 'mTvNick'", TextView.class);
        target.mTvUsername = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'mTvUsername'", TextView.class);
        target.mIvHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'mIvHead'", ImageView.class);
        target.mCvImgActivity = Utils.findRequiredViewAsType(source, R.id.cv_img_activity, "field 'mCvImgActivity'", CardView.class);
        target.mTvSign1 = Utils.findRequiredViewAsType(source, R.id.tv_sign_1, "field 'mTvSign1'", TextView.class);
        // Clickable views are first fetched as a plain View and then cast. A single lookup then
        // serves both the typed field and the listener, and the quoted text names both the field
        // and the method in the error.
        view = Utils.findRequiredView(source, R.id.et_sign_2, "field 'mEtSign2' and method 'onViewClicked'");
        target.mEtSign2 = Utils.castView(view, R.id.et_sign_2, "field 'mEtSign2'", MultiLineEditText.class);
        viewEtSign2 = view;
        // A DebouncingOnClickListener ignores a tap that arrives while an earlier one is still
        // being dispatched. All seven listeners call the same onViewClicked, so that method must
        // tell the views apart by their id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_sign_2, "field 'mTvSign2' and method 'onViewClicked'");
        target.mTvSign2 = Utils.castView(view, R.id.tv_sign_2, "field 'mTvSign2'", TextView.class);
        viewTvSign2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_sign_3, "field 'mEtSign3' and method 'onViewClicked'");
        target.mEtSign3 = Utils.castView(view, R.id.et_sign_3, "field 'mEtSign3'", MultiLineEditText.class);
        viewEtSign3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_sign_3, "field 'mTvSign3' and method 'onViewClicked'");
        target.mTvSign3 = Utils.castView(view, R.id.tv_sign_3, "field 'mTvSign3'", TextView.class);
        viewTvSign3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_sign_4, "field 'mEtSign4' and method 'onViewClicked'");
        target.mEtSign4 = Utils.castView(view, R.id.et_sign_4, "field 'mEtSign4'", MultiLineEditText.class);
        viewEtSign4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_sign_4, "field 'mTvSign4' and method 'onViewClicked'");
        target.mTvSign4 = Utils.castView(view, R.id.tv_sign_4, "field 'mTvSign4'", TextView.class);
        viewTvSign4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // These three views are bound for reading only and get no listener, so unbind has nothing
        // to detach for them.
        target.mTvSign5 = Utils.findRequiredViewAsType(source, R.id.tv_sign_5, "field 'mTvSign5'", TextView.class);
        target.mEditAllCardView = Utils.findRequiredViewAsType(source, R.id.edit_all_card_view, "field 'mEditAllCardView'", CardView.class);
        view = Utils.findRequiredView(source, R.id.v_done, "field 'mVDone' and method 'onViewClicked'");
        target.mVDone = Utils.castView(view, R.id.v_done, "field 'mVDone'", RatioRelativeLayout.class);
        viewDone = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mEditCardRelativeLayout = Utils.findRequiredViewAsType(source, R.id.edit_card_relative_layout, "field 'mEditCardRelativeLayout'", RelativeLayout.class);
        // The placeholder is kept as a plain View, so no type check is made beyond the view being
        // present.
        target.mVPlaceHolder = Utils.findRequiredView(source, R.id.v_place_holder, "field 'mVPlaceHolder'");
    }

    @Override
    @CallSuper
    public void unbind() {
        // this.target is cleared before any other step, so a second call to unbind throws instead
        // of repeating the work on a target that is already unbound.
        EditCardActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // After this point every bound field on the activity reads as null, so code that runs
        // after unbind must not touch these views.
        target.mTvNick = null;
        target.mTvUsername = null;
        target.mIvHead = null;
        target.mCvImgActivity = null;
        target.mTvSign1 = null;
        target.mEtSign2 = null;
        target.mTvSign2 = null;
        target.mEtSign3 = null;
        target.mTvSign3 = null;
        target.mEtSign4 = null;
        target.mTvSign4 = null;
        target.mTvSign5 = null;
        target.mEditAllCardView = null;
        target.mVDone = null;
        target.mEditCardRelativeLayout = null;
        target.mVPlaceHolder = null;

        // Each anonymous listener captures the target, so clearing the listeners stops the views
        // from keeping the activity reachable after unbind.
        this.viewEtSign2.setOnClickListener(null);
        this.viewEtSign2 = null;
        this.viewTvSign2.setOnClickListener(null);
        this.viewTvSign2 = null;
        this.viewEtSign3.setOnClickListener(null);
        this.viewEtSign3 = null;
        this.viewTvSign3.setOnClickListener(null);
        this.viewTvSign3 = null;
        this.viewEtSign4.setOnClickListener(null);
        this.viewEtSign4 = null;
        this.viewTvSign4.setOnClickListener(null);
        this.viewTvSign4 = null;
        this.viewDone.setOnClickListener(null);
        this.viewDone = null;
    }
}
