/*
 * Connects AEditCardActivity's view fields and its click handler to the inflated layout. The
 * constructor finds each view by ID and fails if one is missing or of the wrong type. It stores
 * each view in the activity's field, and every clickable view gets a debouncing listener that
 * forwards the click to onViewClicked. The clickable views are also kept here so that unbind can
 * clear the activity's fields and remove each listener; unbind may run only once.
 */
package com.ralnevia.spot.aa.funcModels.editCard;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnevia.spot.R;
import com.ralnevia.spot.aa.funcModels.ui.editText.MultiLineEditText;

public class AEditCardActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second unbind call sees null and throws.
   */
  private AEditCardActivity target;

  /**
   * Kept only so unbind can detach the listener; there is one such field for each view bound to
   * onViewClicked.
   */
  private View etSign2Listener;

  private View tvSign2Listener;

  private View etSign3Listener;

  private View tvSign3Listener;

  private View etSign4Listener;

  private View tvSign4Listener;

  private View doneListener;

  private View cancelListener;

  @UiThread
  public AEditCardActivity_ViewBinding(AEditCardActivity target, View source) {
    this.target = target;

    target.mTvSign1 = Utils.findRequiredViewAsType(source, R.id.tv_sign_1, "field 'mTvSign1'", TextView.class);
    // Reused for each clickable lookup, so the same view object receives the field, the listener
    // and the listener-holder field.
    View view;
    // findRequiredView throws if the ID is absent, and castView throws if the view is not a
    // MultiLineEditText; the description strings name the field and method in those errors.
    target.mEtSign2 = Utils.castView(view = Utils.findRequiredView(source, R.id.et_sign_2, "field 'mEtSign2' and method \'onViewClicked\'"), R.id.et_sign_2, "field 'mEtSign2'", MultiLineEditText.class);
    etSign2Listener = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mTvSign2 = Utils.castView(view = Utils.findRequiredView(source, R.id.tv_sign_2, "field 'mTvSign2' and method \'onViewClicked\'"), R.id.tv_sign_2, "field 'mTvSign2'", TextView.class);
    tvSign2Listener = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mEtSign3 = Utils.castView(view = Utils.findRequiredView(source, R.id.et_sign_3, "field 'mEtSign3' and method \'onViewClicked\'"), R.id.et_sign_3, "field 'mEtSign3'", MultiLineEditText.class);
    etSign3Listener = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mTvSign3 = Utils.castView(view = Utils.findRequiredView(source, R.id.tv_sign_3, "field 'mTvSign3' and method \'onViewClicked\'"), R.id.tv_sign_3, "field 'mTvSign3'", TextView.class);
    tvSign3Listener = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mEtSign4 = Utils.castView(view = Utils.findRequiredView(source, R.id.et_sign_4, "field 'mEtSign4' and method \'onViewClicked\'"), R.id.et_sign_4, "field 'mEtSign4'", MultiLineEditText.class);
    etSign4Listener = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mTvSign4 = Utils.castView(view = Utils.findRequiredView(source, R.id.tv_sign_4, "field 'mTvSign4' and method \'onViewClicked\'"), R.id.tv_sign_4, "field 'mTvSign4'", TextView.class);
    tvSign4Listener = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mTvSign5 = Utils.findRequiredViewAsType(source, R.id.tv_sign_5, "field 'mTvSign5'", TextView.class);
    target.mEditContentLl = Utils.findRequiredViewAsType(source, R.id.edit_content_ll, "field 'mEditContentLl'", LinearLayout.class);
    target.mEditAllCardView = Utils.findRequiredViewAsType(source, R.id.edit_all_card_view, "field 'mEditAllCardView'", CardView.class);
    // Bound as a plain View, so no type check is applied.
    target.mVPlaceHolder = Utils.findRequiredView(source, R.id.v_place_holder, "field 'mVPlaceHolder'");
    target.mEditCardScrollView = Utils.findRequiredViewAsType(source, R.id.edit_card_scroll_view, "field 'mEditCardScrollView'", ScrollView.class);
    target.mCardViewPlaceHolder = Utils.findRequiredView(source, R.id.card_view_place_holder, "field 'mCardViewPlaceHolder'");
    // Done and cancel have no fields on the activity; they are looked up only to receive clicks.
    view = Utils.findRequiredView(source, R.id.v_done, "method \'onViewClicked\'");
    doneListener = view;
    // DebouncingOnClickListener ignores further clicks until the pending one has been handled on
    // the main thread, which keeps rapid taps from running the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_fl, "method \'onViewClicked\'");
    cancelListener = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AEditCardActivity target = this.target;
    // Guards against a second unbind, which would otherwise fail on the listener fields already
    // set to null below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvSign1 = null;
    target.mEtSign2 = null;
    target.mTvSign2 = null;
    target.mEtSign3 = null;
    target.mTvSign3 = null;
    target.mEtSign4 = null;
    target.mTvSign4 = null;
    target.mTvSign5 = null;
    target.mEditContentLl = null;
    target.mEditAllCardView = null;
    target.mVPlaceHolder = null;
    target.mEditCardScrollView = null;
    target.mCardViewPlaceHolder = null;

    // Removing the listeners means the views no longer hold references that lead back to the
    // activity after unbinding.
    etSign2Listener.setOnClickListener(null);
    etSign2Listener = null;
    tvSign2Listener.setOnClickListener(null);
    tvSign2Listener = null;
    etSign3Listener.setOnClickListener(null);
    etSign3Listener = null;
    tvSign3Listener.setOnClickListener(null);
    tvSign3Listener = null;
    etSign4Listener.setOnClickListener(null);
    etSign4Listener = null;
    tvSign4Listener.setOnClickListener(null);
    tvSign4Listener = null;
    doneListener.setOnClickListener(null);
    doneListener = null;
    cancelListener.setOnClickListener(null);
    cancelListener = null;
  }
}
