/*
 * Connects CapturePictureActivity's view fields to the views in its layout by id, and routes
 * clicks on seven of those views to its onClick. The constructor looks up each required view and
 * fails with an exception naming the field if one is missing. It wraps each click handler in a
 * DebouncingOnClickListener, which drops repeat clicks that arrive before the previous one is
 * handled. unbind reverses this by nulling the activity's view fields and removing the click
 * listeners; a second call throws because target is already cleared.
 */
package com.ralnevia.spot.act.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnevia.spot.R;
import com.ralnevia.spot.widget.RecordProgressView;

import org.wysaid.view.CameraRecordGLSurfaceView;

public class CapturePictureActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind nulls it, which is how a repeated unbind is detected.
   */
  private CapturePictureActivity target;

  /**
   * Clickable views are kept here so unbind can still remove their listeners after the activity's
   * fields are cleared.
   */
  private View viewCloseV;

  private View viewHeaderImg;

  private View viewEmojiV;

  private View viewEditV;

  private View viewTagV;

  private View viewSwitchCameraV;

  private View viewTextV;

  @UiThread
  public CapturePictureActivity_ViewBinding(CapturePictureActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType both finds the view and checks it is the declared type, so a layout
    // with the wrong widget fails here rather than later.
    target.mPreview = Utils.findRequiredViewAsType(source, R.id.camera_v, "field 'mPreview'", CameraRecordGLSurfaceView.class);
    view = Utils.findRequiredView(source, R.id.close_v, "field 'mCloseV' and method 'onClick'");
    target.mCloseV = view;
    viewCloseV = view;
    // Each click handler only forwards the view to target.onClick, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.header_img, "field 'mHeaderImg' and method 'onClick'");
    // The header view is found first as a plain View for the click wiring, then cast to ImageView
    // for the typed field.
    target.mHeaderImg = Utils.castView(view, R.id.header_img, "field 'mHeaderImg'", ImageView.class);
    viewHeaderImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_v, "field 'mTextV' and method 'onClick'");
    target.mTextV = view;
    viewTextV = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.emoji_v, "field 'mEmojiV' and method 'onClick'");
    target.mEmojiV = view;
    viewEmojiV = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_v, "field 'mEditV' and method 'onClick'");
    target.mEditV = view;
    viewEditV = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tag_v, "field 'mTagV' and method 'onClick'");
    target.mTagV = view;
    viewTagV = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views with no click handling are only looked up and assigned.
    target.mRightBottomLl = Utils.findRequiredView(source, R.id.right_bottom_ll, "field 'mRightBottomLl'");
    view = Utils.findRequiredView(source, R.id.switch_camera_v, "field 'mSwitchCameraV' and method 'onClick'");
    target.mSwitchCameraV = view;
    viewSwitchCameraV = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mRecordV = Utils.findRequiredViewAsType(source, R.id.record_progress_rpv, "field 'mRecordV'", RecordProgressView.class);
    target.mCapturePhotoTipsTv = Utils.findRequiredViewAsType(source, R.id.capture_picture_tips_tv, "field 'mCapturePhotoTipsTv'", TextView.class);
    target.mCaptureVideoTipsTv = Utils.findRequiredViewAsType(source, R.id.capture_video_tips_tv, "field 'mCaptureVideoTipsTv'", TextView.class);
    target.mCaptureTipsTv = Utils.findRequiredViewAsType(source, R.id.capture_tips_tv, "field 'mCaptureTipsTv'", TextView.class);
    target.mCancelV = Utils.findRequiredView(source, R.id.cancel_and_exit_v, "field 'mCancelV'");
    target.mTapAndHoldV = Utils.findRequiredView(source, R.id.tap_hold_frame, "field 'mTapAndHoldV'");
  }

  /**
   * Must be called at most once per binding; the check below throws on a second call.
   */
  @Override
  @CallSuper
  public void unbind() {
    CapturePictureActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPreview = null;
    target.mCloseV = null;
    target.mHeaderImg = null;
    target.mTextV = null;
    target.mEmojiV = null;
    target.mEditV = null;
    target.mTagV = null;
    target.mRightBottomLl = null;
    target.mSwitchCameraV = null;
    target.mRecordV = null;
    target.mCapturePhotoTipsTv = null;
    target.mCaptureVideoTipsTv = null;
    target.mCaptureTipsTv = null;
    target.mCancelV = null;
    target.mTapAndHoldV = null;

    // Listeners are removed through the saved references because the activity's fields were nulled
    // above.
    viewCloseV.setOnClickListener(null);
    viewCloseV = null;
    viewHeaderImg.setOnClickListener(null);
    viewHeaderImg = null;
    viewTextV.setOnClickListener(null);
    viewTextV = null;
    viewEmojiV.setOnClickListener(null);
    viewEmojiV = null;
    viewEditV.setOnClickListener(null);
    viewEditV = null;
    viewTagV.setOnClickListener(null);
    viewTagV = null;
    viewSwitchCameraV.setOnClickListener(null);
    viewSwitchCameraV = null;
  }
}
