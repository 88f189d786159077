/*
 * Binds ChatCaptureActivity's capture, preview, doodle and send views by resource ID and releases
 * them again. The constructor keeps the activity as target and assigns each field from the root
 * view passed in. unbind nulls the same fields and clears target, so each binding can be unbound
 * once. The class implements Unbinder directly and does not chain to another binding, so it sets
 * only the fields listed in this file.
 */
package com.ralnevia.spot.act.snap;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnevia.spot.R;
import com.ralnevia.spot.widget.RecordProgressView;
import com.ralnevia.spot.widget.SpotScalePhotoView;

import org.wysaid.view.CameraRecordGLSurfaceView;

public class ChatCaptureActivity_ViewBinding implements Unbinder {
  /**
   * Held only so that unbind can reach the activity's fields; it is cleared on the first unbind.
   */
  private ChatCaptureActivity target;

  @UiThread
  public ChatCaptureActivity_ViewBinding(ChatCaptureActivity target, View source) {
    this.target = target;

    // These four frames are the containers that the screen's editor, preview and send stages sit
    // in.
    target.mPreviewAndSendRoot = Utils.findRequiredViewAsType(source, R.id.preview_and_send_root, "field 'mPreviewAndSendRoot'", FrameLayout.class);
    target.mEditorRoot = Utils.findRequiredViewAsType(source, R.id.editor_root, "field 'mEditorRoot'", FrameLayout.class);
    target.mStoryPreviewRoot = Utils.findRequiredViewAsType(source, R.id.story_preview_root, "field 'mStoryPreviewRoot'", FrameLayout.class);
    target.mStorySendRoot = Utils.findRequiredViewAsType(source, R.id.story_send_root, "field 'mStorySendRoot'", FrameLayout.class);
    // The camera preview is cast to CameraRecordGLSurfaceView, so the layout must declare that
    // exact class for this ID.
    target.mCameraPreviewSV = Utils.findRequiredViewAsType(source, R.id.camera_preview_gl, "field 'mCameraPreviewSV'", CameraRecordGLSurfaceView.class);
    // findRequiredView returns a plain View with no type check; fields bound this way can be any
    // view class in the layout.
    target.mFacingIV = Utils.findRequiredView(source, R.id.switch_camera_v, "field 'mFacingIV'");
    target.mSelectPictureIV = Utils.findRequiredViewAsType(source, R.id.photo_selection_iv, "field 'mSelectPictureIV'", ImageView.class);
    target.mFlashModeIV = Utils.findRequiredViewAsType(source, R.id.switch_flash_v, "field 'mFlashModeIV'", ImageView.class);
    target.mStoryPreviewToolsRoot = Utils.findRequiredViewAsType(source, R.id.story_preview_tools_root, "field 'mStoryPreviewToolsRoot'", FrameLayout.class);
    target.mStoryPreviewExitIV = Utils.findRequiredView(source, R.id.story_preview_tools_exit_iv, "field 'mStoryPreviewExitIV'");
    target.mCancelAndExitView = Utils.findRequiredView(source, R.id.story_preview_tools_cancel_and_exit_v, "field 'mCancelAndExitView'");
    target.mCaptureTapAndHoldRoot = Utils.findRequiredViewAsType(source, R.id.tap_hold_frame, "field 'mCaptureTapAndHoldRoot'", FrameLayout.class);
    // The record progress and capture tip views are bound together with the capture button.
    target.mRecordProgressView = Utils.findRequiredViewAsType(source, R.id.record_progress_rpv, "field 'mRecordProgressView'", RecordProgressView.class);
    target.mCaptureVideoTipsTv = Utils.findRequiredViewAsType(source, R.id.capture_video_tips_tv, "field 'mCaptureVideoTipsTv'", TextView.class);
    target.mCapturePhotoTipsTv = Utils.findRequiredViewAsType(source, R.id.capture_picture_tips_tv, "field 'mCapturePhotoTipsTv'", TextView.class);
    target.mCaptureTipsTv = Utils.findRequiredViewAsType(source, R.id.capture_tips_tv, "field 'mCaptureTipsTv'", TextView.class);
    target.mCaptureImageView = Utils.findRequiredViewAsType(source, R.id.capture_button_iv, "field 'mCaptureImageView'", ImageView.class);
    // The preview doodle tool root is a LinearLayout that holds the four doodle buttons bound
    // next.
    target.mStoryPreviewDoodleToolsRoot = Utils.findRequiredViewAsType(source, R.id.story_preview_doodle_tools_root, "field 'mStoryPreviewDoodleToolsRoot'", LinearLayout.class);
    target.mStoryPreviewDoodleTextBtn = Utils.findRequiredView(source, R.id.story_preview_doodle_text_button, "field 'mStoryPreviewDoodleTextBtn'");
    target.mStoryPreviewDoodleEmojiBtn = Utils.findRequiredView(source, R.id.story_preview_doodle_emoji_button, "field 'mStoryPreviewDoodleEmojiBtn'");
    target.mStoryPreviewDoodleColorBtn = Utils.findRequiredView(source, R.id.story_preview_doodle_color_button, "field 'mStoryPreviewDoodleColorBtn'");
    target.mStoryPreviewDoodleTagBtn = Utils.findRequiredView(source, R.id.story_preview_doodle_tag_button, "field 'mStoryPreviewDoodleTagBtn'");
    // The image and video player views must match SpotScalePhotoView, ViewPager and TextureView in
    // the layout.
    target.mStorySendImagePlayView = Utils.findRequiredViewAsType(source, R.id.story_send_image_player, "field 'mStorySendImagePlayView'", SpotScalePhotoView.class);
    target.mStorySendEmptyImagePlayView = Utils.findRequiredViewAsType(source, R.id.story_send_empty_image_player, "field 'mStorySendEmptyImagePlayView'", ViewPager.class);
    target.mStorySendVideoPlayView = Utils.findRequiredViewAsType(source, R.id.story_send_video_player, "field 'mStorySendVideoPlayView'", TextureView.class);
    target.mStorySendExitView = Utils.findRequiredView(source, R.id.story_send_exit_view, "field 'mStorySendExitView'");
    target.mStorySendDoneButton = Utils.findRequiredViewAsType(source, R.id.story_send_done_btn, "field 'mStorySendDoneButton'", Button.class);
    // The friend list uses the same story_send_friend_list ID as the base send-list binding.
    target.mStorySendFriendRecyclerView = Utils.findRequiredViewAsType(source, R.id.story_send_friend_list, "field 'mStorySendFriendRecyclerView'", RecyclerView.class);
    target.mStorySendToolsRoot = Utils.findRequiredViewAsType(source, R.id.story_send_tools_root, "field 'mStorySendToolsRoot'", FrameLayout.class);
    // The send stage has its own doodle tool row, separate from the preview one, and its buttons
    // use their own IDs.
    target.mStorySendDoodleToolsRoot = Utils.findRequiredViewAsType(source, R.id.story_send_doodle_tools_root, "field 'mStorySendDoodleToolsRoot'", LinearLayout.class);
    target.mStorySendDoodleTextBtn = Utils.findRequiredView(source, R.id.story_send_doodle_text_button, "field 'mStorySendDoodleTextBtn'");
    target.mStorySendDoodleEmojiBtn = Utils.findRequiredView(source, R.id.story_send_doodle_emoji_button, "field 'mStorySendDoodleEmojiBtn'");
    target.mStorySendDoodleColorBtn = Utils.findRequiredView(source, R.id.story_send_doodle_color_button, "field 'mStorySendDoodleColorBtn'");
    target.mStorySendDoodleTagBtn = Utils.findRequiredView(source, R.id.story_send_doodle_tag_button, "field 'mStorySendDoodleTagBtn'");
    // The doodle text input and its display label are bound with their containers.
    target.mStoryDoodleRoot = Utils.findRequiredViewAsType(source, R.id.story_doodle_root, "field 'mStoryDoodleRoot'", FrameLayout.class);
    target.mDoodleTextInputET = Utils.findRequiredViewAsType(source, R.id.doodle_text_input_et, "field 'mDoodleTextInputET'", EditText.class);
    target.mDoodleShowRoot = Utils.findRequiredViewAsType(source, R.id.doodle_show_root, "field 'mDoodleShowRoot'", FrameLayout.class);
    target.mDoodleTextShowTV = Utils.findRequiredViewAsType(source, R.id.doodle_text_show_tv, "field 'mDoodleTextShowTV'", TextView.class);
  }

  /**
   * Reads target into a local first, so the fields can be cleared after this.target is set to
   * null.
   */
  @Override
  @CallSuper
  public void unbind() {
    ChatCaptureActivity target = this.target;
    // A repeat call reaches this check and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here, in the same order.
    target.mPreviewAndSendRoot = null;
    target.mEditorRoot = null;
    target.mStoryPreviewRoot = null;
    target.mStorySendRoot = null;
    target.mCameraPreviewSV = null;
    target.mFacingIV = null;
    target.mSelectPictureIV = null;
    target.mFlashModeIV = null;
    target.mStoryPreviewToolsRoot = null;
    target.mStoryPreviewExitIV = null;
    target.mCancelAndExitView = null;
    target.mCaptureTapAndHoldRoot = null;
    target.mRecordProgressView = null;
    target.mCaptureVideoTipsTv = null;
    target.mCapturePhotoTipsTv = null;
    target.mCaptureTipsTv = null;
    target.mCaptureImageView = null;
    target.mStoryPreviewDoodleToolsRoot = null;
    target.mStoryPreviewDoodleTextBtn = null;
    target.mStoryPreviewDoodleEmojiBtn = null;
    target.mStoryPreviewDoodleColorBtn = null;
    target.mStoryPreviewDoodleTagBtn = null;
    target.mStorySendImagePlayView = null;
    target.mStorySendEmptyImagePlayView = null;
    target.mStorySendVideoPlayView = null;
    target.mStorySendExitView = null;
    target.mStorySendDoneButton = null;
    target.mStorySendFriendRecyclerView = null;
    target.mStorySendToolsRoot = null;
    target.mStorySendDoodleToolsRoot = null;
    target.mStorySendDoodleTextBtn = null;
    target.mStorySendDoodleEmojiBtn = null;
    target.mStorySendDoodleColorBtn = null;
    target.mStorySendDoodleTagBtn = null;
    target.mStoryDoodleRoot = null;
    target.mDoodleTextInputET = null;
    target.mDoodleShowRoot = null;
    target.mDoodleTextShowTV = null;
  }
}
