package com.ralnevia.spot.act.snap;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.danny.framesSquencce.WebpImageView;
import com.ralnevia.spot.R;
import com.ralnevia.spot.aa.common.view.customviews.TuyaView;
import com.ralnevia.spot.aa.common.view.progress.ACustomRecordProgress;
import com.ralnevia.spot.widget.RecordProgressView;
import com.ralnevia.spot.widget.SpotScalePhotoView;

import org.wysaid.view.CameraRecordGLSurfaceView;

/**
 * Binds the views of ANewStoryActivity onto its fields. The superclass binding handles the fields
 * that class declares.
 */
public class ANewStoryActivity_ViewBinding extends BaseSendListActivity_ViewBinding {
  private ANewStoryActivity target;

  private View storyPreviewDoodleColorBtn;

  private View storySendDoodleColorBtn;

  @UiThread
  public ANewStoryActivity_ViewBinding(final ANewStoryActivity target, View source) {
    // The superclass binds its inherited fields before this class binds its own.
    super(target, source);

    this.target = target;

    target.mPreviewAndSendRoot = Utils.findRequiredViewAsType(source, R.id.preview_and_send_root, "field 'mPreviewAndSendRoot'", FrameLayout.class);
    target.mPreviewTuyaView = Utils.findRequiredViewAsType(source, R.id.preview_send_tuya_view, "field 'mPreviewTuyaView'", TuyaView.class);
    target.mEditorRoot = Utils.findRequiredViewAsType(source, R.id.editor_root, "field 'mEditorRoot'", FrameLayout.class);
    target.mStoryPreviewRoot = Utils.findRequiredViewAsType(source, R.id.story_preview_root, "field 'mStoryPreviewRoot'", FrameLayout.class);
    target.mStorySendRoot = Utils.findRequiredViewAsType(source, R.id.story_send_root, "field 'mStorySendRoot'", FrameLayout.class);
    target.mCameraPreviewSV = Utils.findRequiredViewAsType(source, R.id.camera_preview_gl, "field 'mCameraPreviewSV'", CameraRecordGLSurfaceView.class);
    target.mStoryPreviewToolsRoot = Utils.findRequiredViewAsType(source, R.id.story_preview_tools_root, "field 'mStoryPreviewToolsRoot'", FrameLayout.class);
    // findRequiredView throws if the id is missing from the layout. The quoted string names the
    // field in that error.
    target.mStoryPreviewExitIV = Utils.findRequiredView(source, R.id.story_preview_tools_exit_iv, "field 'mStoryPreviewExitIV'");
    target.mCancelAndExitView = Utils.findRequiredView(source, R.id.story_preview_tools_cancel_and_exit_v, "field 'mCancelAndExitView'");
    target.mCaptureTapAndHoldRoot = Utils.findRequiredViewAsType(source, R.id.tap_hold_frame, "field 'mCaptureTapAndHoldRoot'", FrameLayout.class);
    target.mRecordProgressView = Utils.findRequiredViewAsType(source, R.id.record_progress_rpv, "field 'mRecordProgressView'", RecordProgressView.class);
    target.mCaptureVideoTipsTv = Utils.findRequiredViewAsType(source, R.id.capture_video_tips_tv, "field 'mCaptureVideoTipsTv'", TextView.class);
    target.mCaptureImageView = Utils.findRequiredViewAsType(source, R.id.capture_button_iv, "field 'mCaptureImageView'", ImageView.class);
    target.mStoryPreviewDoodleToolsRoot = Utils.findRequiredViewAsType(source, R.id.story_preview_doodle_tools_root, "field 'mStoryPreviewDoodleToolsRoot'", LinearLayout.class);
    target.mStoryPreviewDoodleTextBtn = Utils.findRequiredView(source, R.id.story_preview_doodle_text_button, "field 'mStoryPreviewDoodleTextBtn'");
    target.mStoryPreviewDoodleEmojiBtn = Utils.findRequiredView(source, R.id.story_preview_doodle_emoji_button, "field 'mStoryPreviewDoodleEmojiBtn'");
    // Both doodle colour buttons route clicks to the same onViewClicked(View), which must tell
    // them apart by view. The views are also kept in fields so unbind can detach their listeners.
    View view = Utils.findRequiredView(source, R.id.story_preview_doodle_color_button, "field 'mStoryPreviewDoodleColorBtn' and method 'onViewClicked'");
    target.mStoryPreviewDoodleColorBtn = view;
    storyPreviewDoodleColorBtn = view;
    // The debouncing listener ignores a second click that arrives before the first has been
    // dispatched. This avoids running onViewClicked twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mStoryPreviewDoodleTagBtn = Utils.findRequiredView(source, R.id.story_preview_doodle_tag_button, "field 'mStoryPreviewDoodleTagBtn'");
    target.mStorySendImagePlayView = Utils.findRequiredViewAsType(source, R.id.story_send_image_player, "field 'mStorySendImagePlayView'", SpotScalePhotoView.class);
    target.mStorySendEmptyImagePlayView = Utils.findRequiredViewAsType(source, R.id.story_send_empty_image_player, "field 'mStorySendEmptyImagePlayView'", ViewPager.class);
    target.mStorySendVideoPlayView = Utils.findRequiredViewAsType(source, R.id.story_send_video_player, "field 'mStorySendVideoPlayView'", TextureView.class);
    target.mStorySendExitView = Utils.findRequiredView(source, R.id.story_send_exit_view, "field 'mStorySendExitView'");
    target.mStorySendDoneButton = Utils.findRequiredViewAsType(source, R.id.story_send_done_btn, "field 'mStorySendDoneButton'", Button.class);
    target.mStorySendToolsRoot = Utils.findRequiredViewAsType(source, R.id.story_send_tools_root, "field 'mStorySendToolsRoot'", FrameLayout.class);
    target.mStorySendDoodleToolsRoot = Utils.findRequiredViewAsType(source, R.id.story_send_doodle_tools_root, "field 'mStorySendDoodleToolsRoot'", LinearLayout.class);
    target.mStorySendDoodleTextBtn = Utils.findRequiredView(source, R.id.story_send_doodle_text_button, "field 'mStorySendDoodleTextBtn'");
    target.mStorySendDoodleEmojiBtn = Utils.findRequiredView(source, R.id.story_send_doodle_emoji_button, "field 'mStorySendDoodleEmojiBtn'");
    // Reuses the local variable. The first button is already stored in its own field.
    view = Utils.findRequiredView(source, R.id.story_send_doodle_color_button, "field 'mStorySendDoodleColorBtn' and method 'onViewClicked'");
    target.mStorySendDoodleColorBtn = view;
    storySendDoodleColorBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mStorySendDoodleTagBtn = Utils.findRequiredView(source, R.id.story_send_doodle_tag_button, "field 'mStorySendDoodleTagBtn'");
    target.mStoryDoodleRoot = Utils.findRequiredViewAsType(source, R.id.story_doodle_root, "field 'mStoryDoodleRoot'", FrameLayout.class);
    target.mDoodleTextInputET = Utils.findRequiredViewAsType(source, R.id.doodle_text_input_et, "field 'mDoodleTextInputET'", EditText.class);
    target.mDoodleShowRoot = Utils.findRequiredViewAsType(source, R.id.doodle_show_root, "field 'mDoodleShowRoot'", FrameLayout.class);
    target.mDoodleTextShowTV = Utils.findRequiredViewAsType(source, R.id.doodle_text_show_tv, "field 'mDoodleTextShowTV'", TextView.class);
    target.mStorySendMyselfVBtn = Utils.findRequiredView(source, R.id.story_send_myself_btn, "field 'mStorySendMyselfVBtn'");
    target.mStorySendMyselfIV = Utils.findRequiredViewAsType(source, R.id.story_specify_send_iv, "field 'mStorySendMyselfIV'", ImageView.class);
    target.mStorySendMyselfTipsTV = Utils.findRequiredViewAsType(source, R.id.story_specify_send_tip_tv, "field 'mStorySendMyselfTipsTV'", TextView.class);
    target.mSendToMyselfWiv = Utils.findRequiredViewAsType(source, R.id.send_myself_animator_wiv, "field 'mSendToMyselfWiv'", WebpImageView.class);
    target.mAStoryEt = Utils.findRequiredViewAsType(source, R.id.a_story_et, "field 'mAStoryEt'", EditText.class);
    target.mAStoryPhotoSelectionIv = Utils.findRequiredViewAsType(source, R.id.a_story_photo_selection_iv, "field 'mAStoryPhotoSelectionIv'", ImageView.class);
    target.mAStoryPhotoSelFlContainer = Utils.findRequiredViewAsType(source, R.id.a_story_photo_sel_fl_container, "field 'mAStoryPhotoSelFlContainer'", FrameLayout.class);
    target.mAStorySwitchCameraV = Utils.findRequiredViewAsType(source, R.id.a_story_switch_camera_v, "field 'mAStorySwitchCameraV'", ImageView.class);
    target.mAStorySwitchFlashV = Utils.findRequiredViewAsType(source, R.id.a_story_switch_flash_v, "field 'mAStorySwitchFlashV'", ImageView.class);
    target.mAStoryInputLlContainer = Utils.findRequiredViewAsType(source, R.id.a_story_input_ll_container, "field 'mAStoryInputLlContainer'", LinearLayout.class);
    target.mAStoryPlaceholderTv = Utils.findRequiredViewAsType(source, R.id.A_story_placeholder_tv, "field 'mAStoryPlaceholderTv'", TextView.class);
    target.mAStoryCustomDragRp = Utils.findRequiredViewAsType(source, R.id.a_story_custom_drag_rp, "field 'mAStoryCustomDragRp'", ACustomRecordProgress.class);
    target.mAStoryParentRlContainer = Utils.findRequiredViewAsType(source, R.id.a_story_parent_rl_container, "field 'mAStoryParentRlContainer'", RelativeLayout.class);
    target.mAStoryPrivateSendIv = Utils.findRequiredViewAsType(source, R.id.a_story_private_send_iv, "field 'mAStoryPrivateSendIv'", ImageView.class);
    target.mAStoryTipDownTv = Utils.findRequiredViewAsType(source, R.id.a_story_tip_down_tv, "field 'mAStoryTipDownTv'", TextView.class);
    target.mAStoryCameraShowTv = Utils.findRequiredViewAsType(source, R.id.a_story_camera_show_tv, "field 'mAStoryCameraShowTv'", TextView.class);
    target.mAStoryDragLl = Utils.findRequiredViewAsType(source, R.id.a_story_drag_ll, "field 'mAStoryDragLl'", LinearLayout.class);
    target.mEmptyDoodleTextTipsTv = Utils.findRequiredViewAsType(source, R.id.empty_doodle_text_tips_tv, "field 'mEmptyDoodleTextTipsTv'", TextView.class);
  }

  /**
   * May be called only once. The target is cleared first, so a second call fails with
   * IllegalStateException instead of touching already-nulled fields.
   */
  @Override
  public void unbind() {
    ANewStoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field stops the activity from holding its views after unbind.
    target.mPreviewAndSendRoot = null;
    target.mPreviewTuyaView = null;
    target.mEditorRoot = null;
    target.mStoryPreviewRoot = null;
    target.mStorySendRoot = null;
    target.mCameraPreviewSV = null;
    target.mStoryPreviewToolsRoot = null;
    target.mStoryPreviewExitIV = null;
    target.mCancelAndExitView = null;
    target.mCaptureTapAndHoldRoot = null;
    target.mRecordProgressView = null;
    target.mCaptureVideoTipsTv = null;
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
    target.mStorySendMyselfVBtn = null;
    target.mStorySendMyselfIV = null;
    target.mStorySendMyselfTipsTV = null;
    target.mSendToMyselfWiv = null;
    target.mAStoryEt = null;
    target.mAStoryPhotoSelectionIv = null;
    target.mAStoryPhotoSelFlContainer = null;
    target.mAStorySwitchCameraV = null;
    target.mAStorySwitchFlashV = null;
    target.mAStoryInputLlContainer = null;
    target.mAStoryPlaceholderTv = null;
    target.mAStoryCustomDragRp = null;
    target.mAStoryParentRlContainer = null;
    target.mAStoryPrivateSendIv = null;
    target.mAStoryTipDownTv = null;
    target.mAStoryCameraShowTv = null;
    target.mAStoryDragLl = null;
    target.mEmptyDoodleTextTipsTv = null;

    // The anonymous listeners capture target. Clearing them means the views no longer keep the
    // activity reachable.
    storyPreviewDoodleColorBtn.setOnClickListener(null);
    storyPreviewDoodleColorBtn = null;
    storySendDoodleColorBtn.setOnClickListener(null);
    storySendDoodleColorBtn = null;

    // The superclass clears its own fields last, after this class's bindings are released.
    super.unbind();
  }
}
