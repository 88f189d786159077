/*
 * Runs a two-mode camera-and-send screen. In capture mode (`mode` 0) a GL camera preview takes a
 * photo on tap, records video while the round button is long-pressed and dragged, or takes an
 * image picked from the gallery. The result becomes `mediaSource`, and `switchMode` moves to send
 * mode (`mode` 1), where the image or looping video is shown with an editable text overlay.
 * Tapping a target runs `sendTo`: `prepareMedia` writes the media, doodle and first-frame files,
 * then the work goes to `TaskManager` as a story or peek task, or is shared to WeChat. Keyboard
 * state, send state and drag state live in fields shared by many listeners. `onCreate` binds the
 * views, wires every listener and only then calls `updateModeViews`, which depends on the pager
 * adapter and keyboard helpers already existing.
 */
package com.ralnevia.spot.act.snap;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.RequestOptions;
import com.danny.framesSquencce.WebpImageView;
import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.R;
import com.ralnevia.spot.aa.common.ui.DensityUtil;
import com.ralnevia.spot.aa.common.view.customviews.TuyaView;
import com.ralnevia.spot.aa.common.view.progress.ACustomRecordProgress;
import com.ralnevia.spot.aa.funcModels.ui.blur.BlurBuilder;
import com.ralnevia.spot.act.snap.model.EntityItem;
import com.ralnevia.spot.act.snap.model.ShareItem;
import com.ralnevia.spot.act.snap.model.SnapItem;
import com.ralnevia.spot.act.snap.model.StoryMedia;
import com.ralnevia.spot.database.Friends;
import com.ralnevia.spot.database.FriendsDao;
import com.ralnevia.spot.database.GreenDaoDBHelper;
import com.ralnevia.spot.database.PeekTypeLocal;
import com.ralnevia.spot.display.PixelSize;
import com.ralnevia.spot.display.ScreenSizeManager;
import com.ralnevia.spot.entity.PeekRequestParam;
import com.ralnevia.spot.entity.StoryRequestParam;
import com.ralnevia.spot.entity.eventbus.wx.WxAuthEvent;
import com.ralnevia.spot.friends.SpotFriendManager;
import com.ralnevia.spot.manager.ImageSaver;
import com.ralnevia.spot.manager.MediaType2;
import com.ralnevia.spot.report.DayReport;
import com.ralnevia.spot.report.InviteReport;
import com.ralnevia.spot.report.OthersReport;
import com.ralnevia.spot.report.PartyReport;
import com.ralnevia.spot.report.PrivateChatReport;
import com.ralnevia.spot.task.ChatType;
import com.ralnevia.spot.task.TaskManager;
import com.ralnevia.spot.task.upload.MiniProgramShareTask;
import com.ralnevia.spot.task.upload.peek.PeekTask;
import com.ralnevia.spot.task.upload.story.StoryTask;
import com.ralnevia.spot.utils.ActivityNavigator;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.DeviceUtils;
import com.ralnevia.spot.utils.LogUtil;
import com.ralnevia.spot.utils.MainHandler;
import com.ralnevia.spot.utils.OnMultiClickListener;
import com.ralnevia.spot.utils.SoftKeyboardStateHelper;
import com.ralnevia.spot.utils.ToastUtils;
import com.ralnevia.spot.utils.UserSession;
import com.ralnevia.spot.utils.ViewUtils;
import com.ralnevia.spot.utils.callback.GetMinProgramCodeCallBack;
import com.ralnevia.spot.utils.ImageLoader;
import com.ralnevia.spot.widget.RecordProgressView;
import com.ralnevia.spot.widget.SharePicBuilder;
import com.ralnevia.spot.widget.SpotScalePhotoView;
import com.github.chrisbanes.photoview.PhotoView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.wysaid.view.CameraGLSurfaceView;
import org.wysaid.view.CameraRecordGLSurfaceView;

/**
 * Fields such as `friendList`, `friendAdapter`, `partyAdapter`, `myselfItem`, `chatType`,
 * `pendingCount` and `doodleText` are not declared here, so they come from `BaseSendListActivity`,
 * together with `isSpecified`, `hideLists`, `loadFriendList` and `loadPartyList`.
 */
public class ANewStoryActivity extends BaseSendListActivity {

    @BindView(R.id.story_preview_root)
    FrameLayout mStoryPreviewRoot;
    @BindView(R.id.story_preview_doodle_tools_root)
    LinearLayout mStoryPreviewDoodleToolsRoot;
    @BindView(R.id.doodle_show_root)
    FrameLayout mDoodleShowRoot;
    @BindView(R.id.preview_and_send_root)
    FrameLayout mPreviewAndSendRoot;
    @BindView(R.id.editor_root)
    FrameLayout mEditorRoot;
    @BindView(R.id.doodle_text_show_tv)
    TextView mDoodleTextShowTV;
    @BindView(R.id.doodle_text_input_et)
    EditText mDoodleTextInputET;
    @BindView(R.id.story_preview_doodle_text_b)
    View mStoryPreviewDoodleTextBtn;
    @BindView(R.id.story_preview_doodle_emoji_b)
    View mStoryPreviewDoodleEmojiBtn;
    @BindView(R.id.story_preview_doodle_color_b)
    View mStoryPreviewDoodleColorBtn;
    @BindView(R.id.story_preview_doodle_tag_b)
    View mStoryPreviewDoodleTagBtn;
    @BindView(R.id.story_preview_exit_iv)
    View mStoryPreviewExitIV;
    @BindView(R.id.preview_switch_flash)
    ImageView mAStorySwitchFlashV;
    @BindView(R.id.preview_select_photo)
    ImageView mAStoryPhotoSelectionIv;
    @BindView(R.id.preview_switch_camera)
    ImageView mAStorySwitchCameraV;
    @BindView(R.id.story_doodle_root)
    FrameLayout mStoryDoodleRoot;
    @BindView(R.id.story_send_root)
    FrameLayout mStorySendRoot;
    @BindView(R.id.story_send_doodle_tools_root)
    LinearLayout mStorySendDoodleToolsRoot;
    @BindView(R.id.story_send_image_play_view)
    SpotScalePhotoView mStorySendImagePlayView;
    @BindView(R.id.story_send_empty_image_play_view)
    ViewPager mStorySendEmptyImagePlayView;
    @BindView(R.id.story_send_video_play_view)
    TextureView mStorySendVideoPlayView;
    @BindView(R.id.story_send_doodle_text_b)
    View mStorySendDoodleTextBtn;
    @BindView(R.id.story_send_doodle_emoji_b)
    View mStorySendDoodleEmojiBtn;
    @BindView(R.id.story_send_doodle_color_b)
    View mStorySendDoodleColorBtn;
    @BindView(R.id.story_send_doodle_tag_b)
    View mStorySendDoodleTagBtn;
    @BindView(R.id.story_send_exit)
    View mStorySendExitView;
    @BindView(R.id.story_send_myself_iv)
    ImageView mStorySendMyselfIV;
    @BindView(R.id.story_send_myself_tips_tv)
    TextView mStorySendMyselfTipsTV;
    @BindView(R.id.story_send_myself_v_btn)
    View mStorySendMyselfVBtn;
    @BindView(R.id.a_story_et)
    EditText mAStoryEt;
    @BindView(R.id.doodle_empty_show_tv)
    TextView mEmptyDoodleTextTipsTv;
    @BindView(R.id.capture_cancel_tv)
    View mCancelAndExitView;
    @BindView(R.id.capture_video_tab_tv)
    TextView mCaptureVideoTipsTv;
    @BindView(R.id.preview_texture_view)
    CameraRecordGLSurfaceView mCameraPreviewSV;
    @BindView(R.id.a_story_camera_show_tv)
    TextView mAStoryCameraShowTv;
    @BindView(R.id.story_send_doodle_finish_b)
    Button mStorySendDoneButton;
    @BindView(R.id.snap_camera_tab_iv)
    ImageView mCaptureImageView;
    @BindView(R.id.story_preview_toolbar)
    FrameLayout mStoryPreviewToolsRoot;
    @BindView(R.id.story_send_toolbar)
    FrameLayout mStorySendToolsRoot;
    @BindView(R.id.preview_send_tuya_view)
    TuyaView mPreviewTuyaView;
    @BindView(R.id.camera_record_progress_view)
    RecordProgressView mRecordProgressView;
    @BindView(R.id.capture_tap_and_hold_ll)
    FrameLayout mCaptureTapAndHoldRoot;
    @BindView(R.id.tap_and_hold_tv)
    TextView mAStoryTipDownTv;
    @BindView(R.id.a_story_parent_rl)
    RelativeLayout mAStoryParentRlContainer;
    @BindView(R.id.a_story_photo_sel_fl)
    FrameLayout mAStoryPhotoSelFlContainer;
    @BindView(R.id.a_story_custom_drag_rp)
    ACustomRecordProgress mAStoryCustomDragRp;
    @BindView(R.id.a_story_drag_ll)
    LinearLayout mAStoryDragLl;
    @BindView(R.id.a_story_placeholder_tv)
    TextView mAStoryPlaceholderTv;
    @BindView(R.id.a_story_input_ll_container)
    LinearLayout mAStoryInputLlContainer;
    @BindView(R.id.snap_send_myself_wiv)
    WebpImageView mSendToMyselfWiv;
    @BindView(R.id.a_story_private_send_iv)
    ImageView mAStoryPrivateSendIv;
    /**
     * Read from the "exit_directly" extra. When true, the exit view and the back key in send mode
     * finish the activity instead of returning to capture mode.
     */
    private boolean exitDirectly = false;
    /**
     * The captured or picked media, or null while in capture mode. Type 0 is an image and type 1 a
     * video. A null uri with type 0, created when the intent asks to open in send mode, makes the
     * send screen show the colour pager instead of a picture.
     */
    private StoryMedia mediaSource = null;
    /**
     * One player serves the whole activity. It is reset and prepared again each time a surface
     * appears or a video is opened, and it is released only in `onDestroy`.
     */
    private final MediaPlayer videoPlayer = new MediaPlayer();
    private Surface previewSurface;
    private TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // The `Surface` is stored so that `prepareVideoPlayer` can tell whether a texture
            // exists yet. Whichever of the two runs last prepares the player.
            previewSurface = new Surface(surface);
            // A texture made again (after the app was in the background) finds the player prepared.
            videoPlayer.reset();
            videoPlayer.setSurface(previewSurface);
            try {
                videoPlayer.setDataSource(mediaSource.getPath());
                videoPlayer.setLooping(true);
                videoPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Returning true lets the view release the SurfaceTexture; the Surface wrapping it is
            // released here.
            if (previewSurface != null) {
                previewSurface.release();
                previewSurface = null;
            }
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };
    /**
     * Async preparation ends here. `startPlayback` then does nothing in capture mode, so a video
     * prepared during a mode change does not start under the camera preview.
     */
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            startPlayback();
        }
    };
    /**
     * Bound to the main looper. Message 0 carries the newest gallery photo path from the
     * background `loadLatestPhotoTask` so that Glide loads it into the gallery button on the UI
     * thread. The handler also runs posted runnables such as `restoreToolsRunnable`.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String path = (String) msg.obj;
                    Glide.with(context)
                            .load(path)
                            .into(mAStoryPhotoSelectionIv);
                    break;
            }
        }
    };
    /**
     * 0 is capture/preview mode and 1 is send mode. Only `handleIntent` and `switchMode` change
     * it.
     */
    private int mode = 0;
    /**
     * True while a soft keyboard is open for text entry. The keyboard listeners set it, not
     * `showKeyboard`, and `showKeyboard`, `hideKeyboard` and `onBackPressed` branch on it.
     */
    private boolean doodleInputActive = false;
    private InputMethodManager inputMethodManager;
    private SoftKeyboardStateHelper keyboardWatcher;
    /**
     * Snapshot of the overlay text taken when the keyboard opens in send mode. It is null when the
     * text was empty, so `isDoodleTextChanged` can compare the text on close.
     */
    private String doodleText2 = null;
    /**
     * Keyboard height in pixels, measured by the global layout listener in `setupInputListeners`
     * while the capture input is visible.
     */
    private int softKeyboardHeight;
    private PreviewPagerAdapter emptyPagerAdapter;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideKeyboard();
        }
    };
    /**
     * Bottom margins saved when the send-mode keyboard opens and written back when it closes, so
     * the lifted views return to their layout positions.
     */
    private int savedFlashBottomMargin = 0;
    private int savedUnusedBottomMargin = 0;
    private int savedCaptureBottomMargin = 0;
    private int savedDoodleToolsBottomMargin = 0;
    private IWXAPI wxApi;
    private TuyaView tuyaView;

    /**
     * Posted 100 ms after a finger touches the overlay text. If something was already sent, it
     * makes the targets selectable again, shows the send-to-myself button and swaps the done
     * button back to exit, so the moved or edited overlay can be sent again.
     */
    private Runnable restoreToolsRunnable = new Runnable() {
        @Override
        public void run() {
            if (sendPending) {
                refreshSelectable();
                myselfItem.visible = true;
                mStorySendMyselfVBtn.setVisibility(View.VISIBLE);
                mSendToMyselfWiv.setVisibility(View.GONE);
                setSendButtonsVisible(false);
                sendPending = false;
            }
        }
    };
    private String pendingText = null;
    private boolean sendPending = false;
    /**
     * Cycles the flash mode. From the default index 2 ("off"), (2 + 1) % 3 = 0 gives "auto", then
     * 1 gives "on", then back to 2.
     */
    private View.OnClickListener switchFlashClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int next = (flashModeIndex + 1) % flashModes.length;
            setFlashMode(next, false);
        }
    };
    private GestureDetector gestureDetector = null;
    /**
     * `gestureDetector` is created in `setupCamera` before this listener is attached, so it is
     * never null when a touch arrives.
     */
    private View.OnTouchListener previewTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return gestureDetector.onTouchEvent(event);
        }
    };
    private View.OnClickListener switchCameraClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mCameraPreviewSV.switchCamera();
        }
    };
    /**
     * Request code 200 is matched in `onActivityResult`, which turns the picked image into
     * `mediaSource`.
     */
    private View.OnClickListener pickPhotoClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, 200);
            overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
        }
    };
    /**
     * Runs on the application thread pool. It asks the media store for images whose bucket id
     * equals the hash code of the lower-cased DCIM/Camera path, newest first by date taken. Only
     * the first row is used.
     */
    private Runnable loadLatestPhotoTask = new Runnable() {
        @Override
        public void run() {
            Cursor cursor = null;
            try {
                cursor = getApplicationContext().getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media.DATA},
                        "bucket_id = ?",
                        new String[]{String.valueOf((Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath()
                                + File.separator
                                + "Camera").toLowerCase().hashCode())},
                        "datetaken DESC");
                String path = "";
                if (cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
                // Nothing is posted when the bucket is empty, so the gallery button keeps its
                // default image.
                if (!TextUtils.isEmpty(path)) {
                    Message msg = mainHandler.obtainMessage(0);
                    msg.obj = path;
                    msg.arg1 = -1;
                    mainHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                Log.d("ANewStoryActivity", "Get latest picture fail: " + e.getMessage());
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
    };
    /**
     * Index into the parallel arrays `flashModes` and `flashIcons`. The default 2 means flash off
     * when capture mode is first shown.
     */
    private int flashModeIndex = 2;
    String[] flashModes = {"auto", "on", "off"};
    private int[] flashIcons = {
            R.drawable.peek_flash_auto,
            R.drawable.peek_flash_on,
            R.drawable.peek_flash_off
    };
    /**
     * True from `setRecordingPath` until `resetRecordingState`. It stops `initFriendRecycler` from
     * starting a second recording and gates the progress-end callback.
     */
    private boolean recording = false;
    private long recordStartTime = -1;
    private final PointF touchDownPoint = new PointF();
    /**
     * Makes `globalLayoutListener` do its work on the first layout pass only, after the views have
     * real positions and sizes.
     */
    private boolean cancelLocationCached = false;
    private final Point screenPoint = new Point();
    /**
     * Scratch rectangles and location buffer reused on every drag move by `updateSelfItem` to
     * avoid allocating per touch event.
     */
    private final Rect cancelRect = new Rect();
    private final Rect dragRect = new Rect();
    /**
     * Top-left of the capture button root as first laid out. After a recording ends or is dropped,
     * the root is animated or reset back here.
     */
    private final Point initialDragPosition = new Point();
    private final int[] locationBuffer = new int[2];
    private boolean unusedFlagAm = false;
    /**
     * The first `animateToolsIn` call comes from `onCreate` before any layout pass, when measured
     * sizes and `initialDragPosition` are still zero, so that call is skipped.
     */
    private boolean skipFirstLayout = true;
    /**
     * Records the cancel view's screen rectangle and converts the capture root from gravity-based
     * placement to fixed left/top margins with its measured size. Later code can then move it, and
     * restore it, purely by margins.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Log.d("ssss", "OnGlobalLayoutListenerm, mHasCalcInitialLocation == " + cancelLocationCached);
            if (cancelLocationCached)
                return;

            mCancelAndExitView.getLocationOnScreen(locationBuffer);
            cancelRect.set(locationBuffer[0],
                    locationBuffer[1],
                    locationBuffer[0] + mCancelAndExitView.getMeasuredWidth(),
                    locationBuffer[1] + mCancelAndExitView.getMeasuredHeight());

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mCaptureTapAndHoldRoot.getLayoutParams();
            initialDragPosition.set(mCaptureTapAndHoldRoot.getLeft(), mCaptureTapAndHoldRoot.getTop());

            lp.leftMargin = initialDragPosition.x;
            lp.topMargin = initialDragPosition.y;
            lp.width = mCaptureTapAndHoldRoot.getMeasuredWidth();
            lp.height = mCaptureTapAndHoldRoot.getMeasuredHeight();
            lp.gravity = Gravity.START | Gravity.TOP;
            mCaptureTapAndHoldRoot.setLayoutParams(lp);

            cancelLocationCached = true;
        }
    };
    /**
     * Outputs of `prepareMedia`, passed to the story, peek and share tasks. `resetDoodleText`
     * clears them, and the share path reuses them when they are already set.
     */
    private String mediaPath = null;
    private String doodlePath = null;
    private String framePath = null;
    private String mediaDuration = null;
    private int mediaType = 0; // 0->image, 1->video
    private String recordingVideoPath;
    private AnimatorSet captureAnimator;
    /**
     * Set to 1 by the private-send icon. It picks the report branch in `reportRandomPeek` and is
     * passed to the mini-program share report.
     */
    private int sendFromPrivateFlag = 0;
    private long unusedLongAx = -1;
    /**
     * Set in `onPause` and read when the capture keyboard closes, to decide whether to copy the
     * typed text onto the overlay.
     */
    private boolean pausedFlag = false;
    /**
     * Last keyboard height acted on. The layout listener changes the UI only when the measured
     * height differs from it.
     */
    private int lastSoftKeyboardHeight = 0;
    /**
     * Raw values are screen coordinates used to measure tap movement. The local values are the
     * finger's offset inside the button, used to keep that offset while dragging.
     */
    private float rawDownX;
    private float downX;
    private float rawDownY;
    private float downY;
    /**
     * 0 after a new touch-down or mode switch, 1 after a quick tap, and 3 once a long press has
     * started recording or a drag is in progress. Release with a value of 2 or more finishes the
     * recording.
     */
    private int dragState = 0;
    private long touchDownTime = 0;
    private ActivityHandler activityHandler = new ActivityHandler(this);
    /**
     * True when the media came from the gallery picker. It chooses the source labels in reports
     * and is cleared after each peek report and when the send screen is exited.
     */
    private boolean fromLocalAlbum;
    private boolean unusedFlagAj = false;
    /**
     * Share bitmaps kept between shares: a blurred thumbnail of the media and the rendered
     * mini-program card. `shareWx2` rebuilds them only when the source path changes or they are
     * missing.
     */
    Bitmap miniProgramThumbBitmap = null;
    Bitmap miniProgramBitmap = null;
    private int shareType;
    /**
     * Set on each `shareWx2` call to decide whether the share picture must be built again rather
     * than taken from cache.
     */
    boolean shareNeedsRegenerate = false;
    String shareTitle;
    /**
     * Rendered timeline share image and the media path the blurred thumbnail was built from.
     */
    Bitmap cachedShareBitmap;
    String cachedSharePath;
    /**
     * Id of the last share. `onWxAuthEvent` reuses it to send the mini-program message again with
     * the user's name.
     */
    String shareUrl;
    /**
     * Fades the empty-text hint over 300 ms and hides it at the end. The `isFinishing` check skips
     * the animation when the delayed post lands after the activity started to close.
     */
    private Runnable hideHintRunnable = new Runnable() {
        @Override
        public void run() {
            if (isFinishing())
                return;

            AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
            fadeOut.setDuration(300);
            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mEmptyDoodleTextTipsTv.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            mEmptyDoodleTextTipsTv.startAnimation(fadeOut);
        }
    };

    /**
     * Runs the base handling first, then reads this screen's extras. With no extras, every field
     * keeps its default, which means capture mode.
     */
    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);

        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        // The "come_from" value later chooses the report branch (0, 2 or 3) in `reportSendPeek`
        // and `reportRandomPeek`.
        pendingCount = extras.getInt("come_from", 0);
        mode = extras.getInt("key_status", 0);
        // Starting in send mode needs a non-null `mediaSource`, so a placeholder image with no uri
        // is created. `setupSendPreview` shows the colour pager for it.
        if (mode == 1) {
            mediaSource = new StoryMedia(null, 0);
        }
        exitDirectly = extras.getBoolean("exit_directly", false);

    }

    /**
     * Returns true only when the current media is an image (type 0), false for a video or no
     * media. It decides between the image and video paths in preview and preparation.
     */
    private boolean addRandomItem() {
        if (mediaSource == null) {
            return false;
        }
        return mediaSource.type == 0;
    }

    /**
     * Chooses among three previews: a loaded image, the colour pager for an image with no uri, or
     * the video texture. A video with no uri shows none of them.
     */
    private void setupSendPreview() {
        // Show media preview
        if (addRandomItem()) {
            mStorySendVideoPlayView.setVisibility(View.GONE);
            if (mediaSource.uri != null) {
                mStorySendImagePlayView.setVisibility(View.VISIBLE);
                mStorySendEmptyImagePlayView.setVisibility(View.GONE);
                mStorySendImagePlayView.loadImage(this, mediaSource.uri);
            } else {
                mStorySendEmptyImagePlayView.setVisibility(View.VISIBLE);
                mStorySendImagePlayView.setVisibility(View.GONE);
                // Normally already created by `setupSendViews` during `onCreate`, so this branch
                // only runs when that has not happened.
                if (emptyPagerAdapter == null) {
                    emptyPagerAdapter = new PreviewPagerAdapter(getApplicationContext());
                    mStorySendEmptyImagePlayView.setAdapter(emptyPagerAdapter);
                }
            }
        } else {
            mStorySendImagePlayView.setVisibility(View.GONE);
            mStorySendEmptyImagePlayView.setVisibility(View.GONE);
            if (mediaSource.uri != null) {
                mStorySendVideoPlayView.setVisibility(View.VISIBLE);
                // Only does work when the texture surface already exists. Otherwise
                // `onSurfaceTextureAvailable` prepares the player once the now-visible texture
                // view creates its surface.
                prepareVideoPlayer();
            }
        }
    }

    /**
     * Returns early with no surface. Playback starts later through `preparedListener` once
     * `prepareAsync` completes; `setDataSource` failures are only printed.
     */
    private void prepareVideoPlayer() {
        Log.d("ANewStoryActivity", "openMediaPlayer");
        if (previewSurface == null) {
            return;
        }
        try {
            videoPlayer.reset();
            videoPlayer.setDataSource(mediaSource.getPath());
            videoPlayer.setLooping(true);
            videoPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from `onResume` and on preparation. Skipping capture mode keeps a leftover send-mode
     * video from playing behind the camera.
     */
    private void startPlayback() {
        if (isPreviewMode()) {
            return;
        }

        if (videoPlayer != null && !videoPlayer.isPlaying()) {
            videoPlayer.start();
        }
    }

    private void pausePlayback() {
        if (videoPlayer != null && videoPlayer.isPlaying()) {
            videoPlayer.pause();
        }
    }

    /**
     * Used when leaving send mode. A stopped player must be reset before it can be prepared again,
     * and `prepareVideoPlayer` does that.
     */
    private void stopPlayback() {
        if (videoPlayer != null && videoPlayer.isPlaying()) {
            videoPlayer.stop();
        }
    }

    /**
     * Only `onDestroy` calls this. After `release` the player cannot be used again.
     */
    private void releasePlayer() {
        if (videoPlayer != null) {
            if (videoPlayer.isPlaying()) {
                videoPlayer.stop();
            }
            videoPlayer.release();
        }
    }

    private boolean isPreviewMode() {
        return mode == 0;
    }

    /**
     * Toggles between the two modes. Returning to capture drops the media, the overlay text and
     * the prepared paths, cancels a pending `restoreToolsRunnable` and stops video. With
     * `updateUi` false, only the state changes.
     */
    private void switchMode(boolean updateUi) {
        dragState = 0;
        mode = isPreviewMode() ? 1 : 0;

        if (mode == 0) {
            clearMediaSource();
            resetDoodleText();
            // Without this, a runnable posted by a text touch could fire after returning to
            // capture mode and change send-screen views that are hidden.
            mainHandler.removeCallbacks(restoreToolsRunnable);
            stopPlayback();
        } else {
            OthersReport.reportEnterSnapEdit();
        }

        if (updateUi) {
            updateModeViews();
        }
    }

    private void clearMediaSource() {
        mediaSource = null;
    }

    /**
     * Also clears the prepared file paths, so the next media starts from empty outputs and
     * `prepareMedia` builds new files.
     */
    private void resetDoodleText() {
        mDoodleTextShowTV.setVisibility(View.GONE);
        mDoodleTextInputET.setVisibility(View.GONE);
        mDoodleTextInputET.setText("");
        mDoodleTextShowTV.setRotation(0);
        mDoodleTextShowTV.setScaleX(1.0f);
        mDoodleTextShowTV.setScaleY(1.0f);
        mDoodleTextShowTV.setTranslationX(0);
        mDoodleTextShowTV.setTranslationY(0);
        doodleText2 = null;
        mediaPath = null;
        doodlePath = null;
        framePath = null;
        mediaDuration = null;
        mediaType = 0;
    }

    /**
     * The overlay counts as having text when the display view is non-empty. `prepareMedia` uses
     * this to decide whether to render a separate doodle PNG for videos.
     */
    private boolean hasDoodleText() {
        return !TextUtils.isEmpty(mDoodleTextShowTV.getText().toString());
    }

    /**
     * Wires the text buttons, the overlay touch and tap, and the send-to-myself button.
     */
    private void bindClickListeners() {
        mStoryPreviewDoodleTextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the shown overlay into the editor before toggling, so editing continues
                // from the current text.
                mDoodleTextInputET.setText(mDoodleTextShowTV.getText().toString());
                if (doodleInputActive) {
                    hideKeyboard();
                } else {
                    showKeyboard();
                }
            }
        });

        mStorySendDoodleTextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDoodleTextInputET.setText(mDoodleTextShowTV.getText().toString());
                if (doodleInputActive) {
                    hideKeyboard();
                } else {
                    showKeyboard();
                }
            }
        });

        // The touch listener posts `restoreToolsRunnable` on each touch-down and leaves the rest
        // of the gesture to its base class.
        mDoodleTextShowTV.setOnTouchListener(new LongPressTouchListener());
        mDoodleTextShowTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard();
            }
        });

        // With a fixed recipient, sends a peek to `myselfItem.friendId` and closes the screen.
        // Otherwise it posts a story, hides the button, plays the sent animation and swaps exit
        // for done. `setDelayTime(2000)` is passed to the listener.
        mStorySendMyselfVBtn.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (isSpecified()) {
                    // Read before `myselfItem.visible` is cleared below, because
                    // `isSendToMyselfDone` depends on that flag.
                    boolean isSendToMyselfDone = isSendToMyselfDone();
                    List<Integer> friendIdList = new ArrayList<>();
                    friendIdList.add(myselfItem.friendId);
                    sendTo(1, friendIdList, isSendToMyselfDone, null, PeekTypeLocal.Normal, null);
                    finish();
                } else {
                    boolean isSendToMyselfDone = isSendToMyselfDone();
                    myselfItem.visible = false;
                    mStorySendMyselfVBtn.setVisibility(View.GONE);
                    mSendToMyselfWiv.setVisibility(View.VISIBLE);
                    mSendToMyselfWiv.playAnimation(0);
                    setSendButtonsVisible(true);
                    sendTo(0, null, isSendToMyselfDone, null, null, null);
                }
            }
        }.setDelayTime(2000));

        // Animation index 0 is the one started by `playAnimation(0)` above. When it ends, the view
        // is hidden again.
        mSendToMyselfWiv.setFinishedListener(new WebpImageView.OnWebpFinishListener() {
            @Override
            public void onAnimationFinished(int index) {
                if (index == 0) {
                    mSendToMyselfWiv.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Only shows the editor and requests the keyboard. `doodleInputActive` becomes true later, in
     * the keyboard-opened callback.
     */
    private void showKeyboard() {
        if (!doodleInputActive) {
            mStoryDoodleRoot.setVisibility(View.VISIBLE);
            mDoodleTextInputET.setVisibility(View.VISIBLE);
            mDoodleTextInputET.requestFocus();
            inputMethodManager.showSoftInput(mDoodleTextInputET, 0);
        }
    }

    /**
     * Does nothing when no keyboard is known to be open.
     */
    private void hideKeyboard() {
        if (doodleInputActive) {
            inputMethodManager.hideSoftInputFromWindow(mDoodleTextInputET.getWindowToken(), 0);
        }
    }

    /**
     * Handles the keyboard for send-mode text. Both callbacks return early while the capture-mode
     * input container is visible, because `setupInputListeners` handles the keyboard there.
     */
    private void setupKeyboardListener() {
        inputMethodManager = (InputMethodManager) mDoodleTextInputET.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        mStoryDoodleRoot.setOnClickListener(clickListener);

        keyboardWatcher = new SoftKeyboardStateHelper(getWindow().getDecorView());
        keyboardWatcher.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {

            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                if (mAStoryParentRlContainer.getVisibility() == View.VISIBLE)
                    return;

                doodleInputActive = true;
                if (mStoryDoodleRoot.getVisibility() != View.VISIBLE) {
                    mStoryDoodleRoot.setVisibility(View.VISIBLE);
                }

                if (mDoodleTextInputET.getVisibility() != View.VISIBLE) {
                    mDoodleTextInputET.setVisibility(View.VISIBLE);
                    mDoodleTextInputET.requestFocus();
                }
                int color = context.getResources().getColor(R.color.spot_dark);
                mStoryPreviewToolsRoot.setBackgroundColor(color);
                mStorySendToolsRoot.setBackgroundColor(color);
                // Each bottom margin is saved, then raised by the keyboard height. For example, a
                // 24 px margin with an 800 px keyboard becomes 824 px, and closing restores 24 px.
                FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) mStoryPreviewExitIV.getLayoutParams();
                savedFlashBottomMargin = flp.bottomMargin;
                flp.bottomMargin += keyboardHeightInPx;
                mStoryPreviewExitIV.setLayoutParams(flp);

                FrameLayout.LayoutParams flp2 = (FrameLayout.LayoutParams) mCaptureTapAndHoldRoot.getLayoutParams();
                savedCaptureBottomMargin = flp2.bottomMargin;
                flp2.bottomMargin += keyboardHeightInPx;
                mCaptureTapAndHoldRoot.setLayoutParams(flp2);

                FrameLayout.LayoutParams flp3 = (FrameLayout.LayoutParams) mStoryPreviewDoodleToolsRoot.getLayoutParams();
                savedDoodleToolsBottomMargin = flp3.bottomMargin;
                flp3.bottomMargin += keyboardHeightInPx;
                mStoryPreviewDoodleToolsRoot.setLayoutParams(flp3);

                mStoryPreviewDoodleTextBtn.setBackgroundResource(R.drawable.capture_picture_text_pressed);
                mStorySendDoodleTextBtn.setBackgroundResource(R.drawable.capture_picture_text_pressed);
                mCaptureTapAndHoldRoot.setVisibility(View.GONE);
                // The target lists are hidden while typing and shown again on close through
                // `updateListVisibility`.
                hideLists();
                // With `doodleInputActive` now true, this hides the display view while the editor
                // is shown. `saveDoodleText` then snapshots the text for the change check on
                // close.
                updateDoodleText(mDoodleTextInputET);
                saveDoodleText();
            }

            @Override
            public void onSoftKeyboardClosed() {
                if (mAStoryParentRlContainer.getVisibility() == View.VISIBLE)
                    return;

                doodleInputActive = false;
                if (mStoryDoodleRoot.getVisibility() == View.VISIBLE) {
                    mStoryDoodleRoot.setVisibility(View.GONE);
                }
                if (mDoodleTextInputET.getVisibility() == View.VISIBLE) {
                    mDoodleTextInputET.setVisibility(View.GONE);
                }
                mStoryPreviewToolsRoot.setBackgroundColor(Color.TRANSPARENT);
                mStorySendToolsRoot.setBackgroundColor(Color.TRANSPARENT);
                // Restores the margins saved at open. If the keyboard closes without having opened
                // here, the saved values are still their defaults of 0.
                FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) mStoryPreviewExitIV.getLayoutParams();
                flp.bottomMargin = savedFlashBottomMargin;
                mStoryPreviewExitIV.setLayoutParams(flp);

                FrameLayout.LayoutParams flp2 = (FrameLayout.LayoutParams) mCaptureTapAndHoldRoot.getLayoutParams();
                flp2.bottomMargin = savedCaptureBottomMargin;
                mCaptureTapAndHoldRoot.setLayoutParams(flp2);

                FrameLayout.LayoutParams flp3 = (FrameLayout.LayoutParams) mStoryPreviewDoodleToolsRoot.getLayoutParams();
                flp3.bottomMargin = savedDoodleToolsBottomMargin;
                mStoryPreviewDoodleToolsRoot.setLayoutParams(flp3);
                mCaptureTapAndHoldRoot.setVisibility(View.GONE);

                mStoryPreviewDoodleTextBtn.setBackgroundResource(R.drawable.capture_picture_text);
                mStorySendDoodleTextBtn.setBackgroundResource(R.drawable.capture_picture_text);
                updateListVisibility();
                // The display view gets the typed text, and `commitDoodleText` re-enables sending
                // if the text changed after something was already sent.
                updateDoodleText(mDoodleTextInputET);
                commitDoodleText();
            }
        });
    }

    /**
     * While typing, the display view is hidden. Otherwise it mirrors the editor and is hidden when
     * the text is empty.
     */
    private void updateDoodleText(EditText editText) {
        if (doodleInputActive) {
            mDoodleTextShowTV.setVisibility(View.GONE);
        } else {
            String s = editText.getText().toString();
            if (TextUtils.isEmpty(s)) {
                mDoodleTextShowTV.setText("");
                mDoodleTextShowTV.setVisibility(View.GONE);
            } else {
                mDoodleTextShowTV.setText(s);
                mDoodleTextShowTV.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Content already sent did not include the new text. Making the targets selectable again and
     * clearing `sendPending` lets the user send the updated version.
     */
    private void commitDoodleText() {
        if (isDoodleTextChanged()) {
            refreshSelectable();
            myselfItem.visible = true;
            mStorySendMyselfVBtn.setVisibility(View.VISIBLE);
            mSendToMyselfWiv.setVisibility(View.GONE);
            setSendButtonsVisible(false);
            sendPending = false;
        }
    }

    /**
     * A null snapshot matches empty input. A snapshot of null with input "" is unchanged; a
     * snapshot of "hi" with input "hi!" is changed.
     */
    private boolean isDoodleTextChanged() {
        String s = mDoodleTextInputET.getText().toString();
        return !(TextUtils.isEmpty(doodleText2) ? TextUtils.isEmpty(s) : doodleText2.equals(s));
    }

    /**
     * True in send mode once something has been sent from this screen, either because the myself
     * button is hidden or because `sendPending` is set. `sendTo` passes it to `prepareMedia` so
     * files already written are reused.
     */
    private boolean isSendToMyselfDone() {
        if (isPreviewMode())
            return false;
        else if (!myselfItem.visible)
            return true;
        else return sendPending;
    }

    /**
     * Ignored in capture mode. An empty text is stored as null so `isDoodleTextChanged` treats
     * empty and missing alike.
     */
    private void saveDoodleText() {
        if (!isPreviewMode()) {
            doodleText2 = mDoodleTextInputET.getText().toString();
            if (TextUtils.isEmpty(doodleText2)) {
                doodleText2 = null;
            }
        }
    }

    /**
     * The recording size is preset to twice the screen size; a 1080x1920 screen gives 2160x3840.
     * The picture size comes from the current `ScreenSizeManager` size.
     */
    private void setupCamera() {
        int width = DeviceUtils.getScreenWidth(getApplicationContext());
        int height = DeviceUtils.getScreenHeight(getApplicationContext());
        PixelSize currentSize = ScreenSizeManager.getInstance().getCurrentSize();
        mCameraPreviewSV.presetRecordingSize(2 * width, 2 * height);
        DeviceUtils.setPreviewSize(getApplicationContext(), mCameraPreviewSV);
        mCameraPreviewSV.setPictureSize(currentSize.getWidth(), currentSize.getHeight(), true);
        mCameraPreviewSV.setFitFullView(true);
        mCameraPreviewSV.setZOrderOnTop(true);
        mCameraPreviewSV.setZOrderMediaOverlay(true);
        mCameraPreviewSV.presetCameraForward(true);

        mAStorySwitchFlashV.setOnClickListener(switchFlashClick);
        mAStorySwitchCameraV.setOnClickListener(switchCameraClick);
        mAStoryPhotoSelectionIv.setOnClickListener(pickPhotoClick);
        mStoryPreviewExitIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Created before the touch listener is attached, because `previewTouchListener` uses it
        // without a null check.
        gestureDetector = new GestureDetector(getApplicationContext(), new TapGestureListener());
        mCameraPreviewSV.setOnTouchListener(previewTouchListener);

    }

    /**
     * Sends one peek to a random group of friends. Fewer than 4 friends in the database opens a
     * separate screen instead.
     */
    private void sendRandomFriendPeek() {
        boolean isSendToMyselfDone = isSendToMyselfDone();

        List<Integer> friendIdList = new ArrayList<>();
        List<Friends> friendItemBeans = GreenDaoDBHelper.getInstance().getFriendsDao().queryBuilder()
                .orderDesc(FriendsDao.Properties.Time_for_sort)
                .list();
        int realFriendSize = friendItemBeans.size();
        if (realFriendSize < 4) {
            ActivityNavigator.openHandleLessFriend(this);
            return;
        }
        // Shuffling and then taking the first `randomIndex` friends gives a random subset without
        // repeats.
        Collections.shuffle(friendItemBeans);
        Random random = new Random();

        // picks between 2 and (friend count - 1) friends
        int randomIndex = random.nextInt(realFriendSize - 2) + 2;
        // Each chosen friend is sent only if a visible friend item (viewType 4) for that id exists
        // and is not the fixed user. Chosen friends that fail this are skipped, so fewer ids than
        // `randomIndex` can be sent.
        for (int i = 0; i < randomIndex; i++) {
            Friends friendsBean = friendItemBeans.get(i);
            if (friendsBean != null) {
                int userId = friendsBean.getUser_id();
                LogUtil.info("ANewStoryActivity", "onRandomItemClick: 随机第" + i + "号，id 为" + userId);
                for (SnapItem item : friendList) {
                    if (item.viewType == 4) {
                        if (SpotFriendManager.getInstance().getFixedUserId() != item.friendId) {
                            if (item.friendId == userId && item.visible) {
                                friendIdList.add(userId);
                                LogUtil.info("ANewStoryActivity", "onRandomItemClick: 满足当前条件 id为： " + userId);
                                item.visible = false;
                                item.animate = true;
                                // Stops at the first matching item so one friend adds one id. Type
                                // 6 items met before the match are hidden and marked to animate.
                                break;
                            }
                        }
                    } else if (item.viewType == 6) {
                        item.visible = false;
                        item.animate = true;
                    }
                }
            }
        }
        // A full refresh, because any number of items may have changed visibility in the loop.
        friendAdapter.notifyDataSetChanged();
        setSendButtonsVisible(true);
        sendTo(1, friendIdList, isSendToMyselfDone, null, PeekTypeLocal.RandomNormal, null);

    }

    /**
     * Sets up send-mode views once. Tapping a colour page, the video or the image opens the text
     * editor.
     */
    private void setupSendViews() {
        if (emptyPagerAdapter == null) {
            emptyPagerAdapter = new PreviewPagerAdapter(getApplicationContext());
            emptyPagerAdapter.setItemClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showKeyboard();
                }
            });
            mStorySendEmptyImagePlayView.setAdapter(emptyPagerAdapter);
        }

        mStorySendExitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches clear the gallery flag. A direct-exit launch closes the screen;
                // otherwise it returns to capture mode, which also drops the media.
                if (exitDirectly) {
                    fromLocalAlbum = false;
                    finish();
                } else {
                    fromLocalAlbum = false;
                    switchMode(true);
                }

            }
        });

        mStorySendDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Attached before any texture exists, so the first surface or the first prepare already
        // finds the listeners in place.
        videoPlayer.setOnPreparedListener(preparedListener);
        mStorySendVideoPlayView.setSurfaceTextureListener(surfaceTextureListener);

        mStorySendVideoPlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard();
            }
        });

        mStorySendImagePlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard();
            }
        });
    }

    /**
     * `force` re-applies the current mode, as `updateModeViews` does when capture mode is shown
     * again. The modulo keeps any index inside the arrays; index 4 maps to 1, which is "on".
     */
    private void setFlashMode(int index, boolean force) {
        if (force || flashModeIndex != index) {
            flashModeIndex = index;
            mCameraPreviewSV.setFlashLightMode(flashModes[index % flashModes.length]);
            mAStorySwitchFlashV.setImageResource(flashIcons[index % flashModes.length]);
        }
    }

    /**
     * The media store query runs off the main thread, and its result returns through
     * `mainHandler`.
     */
    private void loadLatestPhoto() {
        MyApplication.getThreadPool().execute(loadLatestPhotoTask);
    }

    /**
     * Shows the views for the current mode. Capture mode copies the overlay text into the capture
     * input and re-applies the flash; send mode copies the trimmed capture input into both overlay
     * views, loads the target lists and clears `sendPending`.
     */
    private void updateModeViews() {
        if (isPreviewMode()) {
            mStoryPreviewRoot.setVisibility(View.VISIBLE);
            mStorySendRoot.setVisibility(View.GONE);
            mStoryPreviewToolsRoot.setVisibility(View.VISIBLE);
            mStorySendToolsRoot.setVisibility(View.GONE);
            mCameraPreviewSV.setVisibility(View.VISIBLE);
            mAStorySwitchCameraV.setVisibility(View.VISIBLE);
            mAStoryPhotoSelectionIv.setVisibility(View.VISIBLE);
            mAStorySwitchFlashV.setVisibility(View.VISIBLE);
            mAStoryParentRlContainer.setVisibility(View.VISIBLE);

            String doodleText = mDoodleTextShowTV.getText().toString();
            mAStoryEt.setText(doodleText);
            mDoodleTextShowTV.setVisibility(View.GONE);
            // Forces the flash mode and icon again, in case the camera was reopened since it was
            // last set.
            setFlashMode(flashModeIndex, true);
            loadLatestPhoto();
            animateToolsIn();
        } else {
            mStoryPreviewRoot.setVisibility(View.GONE);
            mStorySendRoot.setVisibility(View.VISIBLE);
            mStoryPreviewToolsRoot.setVisibility(View.GONE);
            mAStoryParentRlContainer.setVisibility(View.GONE);
            mStorySendToolsRoot.setVisibility(View.VISIBLE);
            // Trimmed so that text made only of spaces leaves the overlay empty, which also lets
            // `showDoodleHint` show its tip.
            String s = mAStoryEt.getText().toString().trim();
            mDoodleTextShowTV.setText(s);
            mDoodleTextInputET.setText(s);
            mDoodleTextShowTV.setVisibility(View.VISIBLE);
            setupSendPreview();
            loadFriendList();
            loadPartyList();
            sendPending = false;
            showDoodleHint();
        }

    }

    private void resumeCamera() {
        mCameraPreviewSV.onResume();
    }

    /**
     * Stops the shared camera instance and releases the GL view before pausing it. `onResume`
     * calls `resumeCamera` to bring the preview back.
     */
    private void pauseCamera() {
        org.wysaid.camera.CameraInstance.getInstance().stopCamera();
        mCameraPreviewSV.release((CameraGLSurfaceView.ReleaseOKCallback) null);
        mCameraPreviewSV.onPause();
    }

    /**
     * Takes a picture. The bitmap arrives in the callback and is handed to `saveCapturedPhoto`.
     */
    private void setCaptureCallback() {
        mCameraPreviewSV.takeShot(new CameraGLSurfaceView.TakePictureCallback() {
            @Override
            public void takePictureOK(final Bitmap bmp) {
                saveCapturedPhoto(bmp);
            }
        });
    }

    /**
     * Posting to `mainHandler` keeps the file save and the mode switch on the main thread. A null
     * bitmap is ignored, and a failed save shows a toast and stays in capture mode.
     */
    private void saveCapturedPhoto(final Bitmap bmp) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (bmp != null) {
                    String path = ImageSaver.saveImage(bmp, Bitmap.CompressFormat.PNG, "" + System.currentTimeMillis());
                    if (TextUtils.isEmpty(path)) {
                        ToastUtils.show(getString(R.string.peek_picture_save_error), Toast.LENGTH_LONG);
                        return;
                    }
                    mediaSource = new StoryMedia(Uri.fromFile(new File(path)), 0);
                    switchMode(true);
                }
            }
        });
    }

    /**
     * A second call while the view is recording does nothing. The output path is named after the
     * current time, and the flags are set at once without waiting for the start callback.
     */
    private void startVideoRecording() {
        if (mCameraPreviewSV.isRecording()) {
            return;
        }
        String path = ImageSaver.buildImagePath(MediaType2.VIDEO, "" + System.currentTimeMillis());
        mCameraPreviewSV.startRecording(path, new CameraRecordGLSurfaceView.StartRecordingCallback() {
            @Override
            public void startRecordingOver(boolean success) {
            }
        });
        setRecordingPath(path);
        showRecordUi();
    }

    /**
     * Ends the recording with no callback, so the file does not become media. Used when the drag
     * is dropped on the cancel area and in `onPause`; it then slides the button back and fades the
     * tools in.
     */
    private void stopVideoRecording() {
        if (mCameraPreviewSV.isRecording()) {
            mCameraPreviewSV.endRecording(null, false);
        }
        resetRecordingState();
        startCaptureAnimation(true);
    }

    /**
     * The path is read before `resetRecordingState` nulls it. `PendingRecordCallback` keeps it
     * until recording has finished writing, then opens send mode.
     */
    private void stopRecordingAndSend() {
        String path = recordingVideoPath;
        resetRecordingState();
        if (mCameraPreviewSV.isRecording()) {
            mCameraPreviewSV.endRecording(new PendingRecordCallback(path));
        }
    }

    /**
     * Shows the progress, tips and cancel target, hides the exit button and fades the tools out.
     */
    private void showRecordUi() {
        mRecordProgressView.setVisibility(View.VISIBLE);
        mCaptureVideoTipsTv.setVisibility(View.VISIBLE);
        mStoryPreviewExitIV.setVisibility(View.GONE);
        mCancelAndExitView.setVisibility(View.VISIBLE);
        mRecordProgressView.setPercent(0);
        animateToolsOut();
    }

    /**
     * Marks recording as active. `recordStartTime` is reset to -1 by `resetRecordingState`.
     */
    private void setRecordingPath(String path) {
        recording = true;
        recordingVideoPath = path;
        recordStartTime = System.currentTimeMillis();
    }

    /**
     * The 300 ms fade matches the fade-in in `startCaptureAnimation`.
     */
    private void animateToolsOut() {
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(mAStorySwitchFlashV, "alpha", 1.0f, 0.0f);
        ObjectAnimator animator5 = ObjectAnimator.ofFloat(mAStoryPhotoSelectionIv, "alpha", 1.0f, 0.0f);
        ObjectAnimator animator6 = ObjectAnimator.ofFloat(mAStorySwitchCameraV, "alpha", 1.0f, 0.0f);
        ObjectAnimator animator7 = ObjectAnimator.ofFloat(mStoryPreviewDoodleToolsRoot, "alpha", 1.0f, 0.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animator4, animator5, animator6, animator7);
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    private void resetRecordingState() {
        recording = false;
        recordingVideoPath = null;
        recordStartTime = -1;
    }

    /**
     * Puts the capture root back at its first laid-out position with its measured size, and resets
     * the cancel icon, tips, progress and tool opacity that a recording may have left changed.
     */
    private void animateToolsIn() {
        if (skipFirstLayout) {
            skipFirstLayout = false;
            return;
        }

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mCaptureTapAndHoldRoot.getMeasuredWidth(),
                mCaptureTapAndHoldRoot.getMeasuredHeight());
        lp.leftMargin = initialDragPosition.x;
        lp.topMargin = initialDragPosition.y;
        lp.gravity = Gravity.START | Gravity.TOP;
        mCaptureTapAndHoldRoot.setLayoutParams(lp);

        mCancelAndExitView.setVisibility(View.GONE);
        mCancelAndExitView.setBackgroundResource(R.drawable.capture_trash_icon);
        mStoryPreviewExitIV.setVisibility(View.VISIBLE);
        mCaptureVideoTipsTv.setVisibility(View.INVISIBLE);
        mRecordProgressView.setPercent(0);

        mAStorySwitchFlashV.setAlpha(1.0f);
        mAStoryPhotoSelectionIv.setAlpha(1.0f);
        mAStorySwitchCameraV.setAlpha(1.0f);
        mStoryPreviewDoodleToolsRoot.setAlpha(1.0f);
    }

    /**
     * Fades the tools back in over 300 ms. With `animateMove`, it also slides the capture root
     * from its current margins to `initialDragPosition`. The touch listener ignores touches while
     * this runs, and the end callback snaps the layout to its final state.
     */
    private void startCaptureAnimation(boolean animateMove) {
        captureAnimator = new AnimatorSet();
        captureAnimator.setDuration(300);
        captureAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                resetCaptureLayout();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        ObjectAnimator animator4 = ObjectAnimator.ofFloat(mAStorySwitchFlashV, "alpha", 0.0f, 1.0f);
        ObjectAnimator animator5 = ObjectAnimator.ofFloat(mAStoryPhotoSelectionIv, "alpha", 0.0f, 1.0f);
        ObjectAnimator animator6 = ObjectAnimator.ofFloat(mAStorySwitchCameraV, "alpha", 0.0f, 1.0f);
        ObjectAnimator animator7 = ObjectAnimator.ofFloat(mStoryPreviewDoodleToolsRoot, "alpha", 0.0f, 1.0f);

        if (animateMove) {
            mDoodleTextShowTV.setVisibility(View.GONE);
            final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mCaptureTapAndHoldRoot.getLayoutParams();
            ValueAnimator xAnimator = ValueAnimator.ofInt(lp.leftMargin, initialDragPosition.x);
            xAnimator.setDuration(captureAnimator.getDuration());
            xAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The same layout params object is changed on each frame, and
                    // `setLayoutParams` is needed so the new margin triggers a layout.
                    lp.leftMargin = (Integer) animation.getAnimatedValue();
                    mCaptureTapAndHoldRoot.setLayoutParams(lp);
                }
            });
            ValueAnimator yAnimator = ValueAnimator.ofInt(lp.topMargin, initialDragPosition.y);
            yAnimator.setDuration(captureAnimator.getDuration());
            yAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    lp.topMargin = (Integer) animation.getAnimatedValue();
                    mCaptureTapAndHoldRoot.setLayoutParams(lp);
                }
            });
            captureAnimator.playTogether(xAnimator, yAnimator, animator4, animator5, animator6, animator7);
        } else {
            captureAnimator.playTogether(animator4, animator5, animator6, animator7);
        }
        captureAnimator.start();
    }

    /**
     * Sets fresh layout params at the first laid-out position, so the button's final place does
     * not depend on where the drag ended.
     */
    private void resetCaptureLayout() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mCaptureTapAndHoldRoot.getMeasuredWidth(),
                mCaptureTapAndHoldRoot.getMeasuredHeight());
        lp.leftMargin = initialDragPosition.x;
        lp.topMargin = initialDragPosition.y;
        lp.gravity = Gravity.START | Gravity.TOP;
        mCaptureTapAndHoldRoot.setLayoutParams(lp);

        mCancelAndExitView.setVisibility(View.GONE);
        mCancelAndExitView.setBackgroundResource(R.drawable.capture_trash_icon);
        mStoryPreviewExitIV.setVisibility(View.VISIBLE);
        mCaptureVideoTipsTv.setVisibility(View.INVISIBLE);
        mRecordProgressView.setPercent(0);
    }

    /**
     * Edges are inclusive, so rectangles that only touch count as overlapping. For example,
     * a.right = 100 and b.left = 100 gives true.
     */
    private boolean rectsIntersect(Rect a, Rect b) {
        return a.left <= b.right && a.right >= b.left
                && a.top <= b.bottom && a.bottom >= b.top;
    }

    /**
     * Registers the one-time global layout work that caches the cancel area and sets up the
     * capture root margins.
     */
    private void watchCancelArea() {
        ViewUtils.observeGlobalLayout(mStoryPreviewExitIV, globalLayoutListener);
    }

    /**
     * Item types: 2 posts a story, 4 sends a peek to one friend, 5 posts a story to an entity, 6
     * sends a random peek, and 7 shares to WeChat. Hidden items are ignored except type 7, which
     * can be shared repeatedly.
     */
    @Override
    protected void onFriendItemClicked(final SnapItem item, int viewType, int position) {
        if (7 != viewType && !item.visible) {
            return;
        }

        if (6 == viewType) {
            sendRandomFriendPeek();
        } else {
            // Read before the item is hidden. The first send prepares new files and later sends
            // reuse them.
            boolean isSendToMyselfDone = isSendToMyselfDone();
            item.visible = false;
            item.animate = true;
            friendAdapter.notifyItemChanged(position);
            setSendButtonsVisible(true);

            if (2 == viewType) {
                sendTo(0, null, isSendToMyselfDone, null, null, null);
            } else if (4 == viewType) {
                List<Integer> friendIdList = new ArrayList<>();
                friendIdList.add(item.friendId);
                sendTo(1, friendIdList, isSendToMyselfDone, null, PeekTypeLocal.Normal, null);
            } else if (5 == viewType) {
                EntityItem entityItem = (EntityItem) item;
                sendTo(0, null, isSendToMyselfDone, entityItem.entity.getId(), null, null);
            } else if (7 == viewType) {
                sendTo(2, null, isSendToMyselfDone, null, null, item);
            }
        }
    }

    /**
     * Renders the whole preview root, image and overlay together, into a bitmap of the small or
     * large target size and saves it as WebP named by the current time.
     */
    private String buildPreviewPath() {
        PixelSize currPixelSize;
        if (ScreenSizeManager.getInstance().isSmallScreen()) {
            currPixelSize = ScreenSizeManager.getInstance().getSmallSize();
        } else {
            currPixelSize = ScreenSizeManager.getInstance().getLargeSize();
        }
        {
            Bitmap bitmap = captureViewBitmap(mPreviewAndSendRoot, currPixelSize.getWidth(), currPixelSize.getHeight());
            return ImageSaver.saveWebp(bitmap, "" + System.currentTimeMillis());
        }
    }

    /**
     * Fills `mediaPath`, `mediaType` and, for video, `doodlePath`, `framePath` and
     * `mediaDuration`. With `forShare` true, existing paths are kept, so repeat sends reuse files.
     * It returns whether a media path exists; if neither branch runs, `mediaPath` keeps its
     * earlier value.
     */
    private boolean prepareMedia(boolean needFirstFrame, boolean forShare) {
        if (addRandomItem()) {
            if (forShare) {
                if (TextUtils.isEmpty(mediaPath)) {
                    mediaPath = buildPreviewPath();
                }
            } else {
                // Outside reuse, the composited image is rendered again, so it includes the latest
                // overlay position and text.
                mediaPath = buildPreviewPath();
            }
            mediaType = 0;
        } else if (mediaSource != null && mediaSource.uri != null) {
            Bitmap doodleBitmap = null;
            if (forShare) {
                if (TextUtils.isEmpty(mediaPath)) {
                    mediaPath = mediaSource.getPath();
                }
                // For a video, the overlay is saved as its own PNG and sent beside the untouched
                // video file rather than drawn into it.
                if (hasDoodleText() && TextUtils.isEmpty(doodlePath)) {
                    doodleBitmap = captureViewBitmap(mDoodleShowRoot, mDoodleShowRoot.getWidth(), mDoodleShowRoot.getHeight());
                    doodlePath = ImageSaver.saveImage(doodleBitmap, Bitmap.CompressFormat.PNG, "" + System.currentTimeMillis());
                }

                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                mmr.setDataSource(mediaPath);
                // Duration is kept as the retriever's millisecond string. `sendStory` and
                // `shareMiniProgram` parse it to an int.
                mediaDuration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (needFirstFrame && TextUtils.isEmpty(framePath)) {
                    Bitmap firstFrameBitmap = mmr.getFrameAtTime();
                    if (!TextUtils.isEmpty(doodlePath)) {
                        if (doodleBitmap == null) {
                            doodleBitmap = BitmapFactory.decodeFile(doodlePath);
                        }
                        // The overlay is drawn stretched from its full size onto the frame's full
                        // size, so the first-frame image shows the text where it appears over the
                        // video.
                        Canvas canvas = new Canvas(firstFrameBitmap);
                        //重绘bitmap的方法
                        canvas.drawBitmap(firstFrameBitmap, new Matrix(), null);
                        Rect src = new Rect(0, 0, doodleBitmap.getWidth(), doodleBitmap.getHeight());
                        Rect dst = new Rect(0, 0, firstFrameBitmap.getWidth(), firstFrameBitmap.getHeight());
                        //开始绘制水印
                        canvas.drawBitmap(doodleBitmap, src, dst, null);
                    }
                    // The composited first frame is used as the story cover and as the source
                    // image for video shares.
                    framePath = ImageSaver.saveImage(firstFrameBitmap, Bitmap.CompressFormat.PNG, "" + System.currentTimeMillis());
                }
                try {
                    mmr.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                mediaPath = mediaSource.getPath();
                // Cleared first so a video with no overlay does not send an overlay file left from
                // an earlier send.
                doodlePath = null;
                if (hasDoodleText()) {
                    doodleBitmap = captureViewBitmap(mDoodleShowRoot, mDoodleShowRoot.getWidth(), mDoodleShowRoot.getHeight());
                    doodlePath = ImageSaver.saveImage(doodleBitmap, Bitmap.CompressFormat.PNG, "" + System.currentTimeMillis());
                }

                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                mmr.setDataSource(mediaPath);
                mediaDuration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (needFirstFrame) {
                    Bitmap firstFrameBitmap = mmr.getFrameAtTime();
                    if (!TextUtils.isEmpty(doodlePath) && doodleBitmap != null) {
                        Canvas canvas = new Canvas(firstFrameBitmap);
                        //重绘bitmap的方法
                        canvas.drawBitmap(firstFrameBitmap, new Matrix(), null);
                        Rect src = new Rect(0, 0, doodleBitmap.getWidth(), doodleBitmap.getHeight());
                        Rect dst = new Rect(0, 0, firstFrameBitmap.getWidth(), firstFrameBitmap.getHeight());
                        //开始绘制水印
                        canvas.drawBitmap(doodleBitmap, src, dst, null);
                    }
                    framePath = ImageSaver.saveImage(firstFrameBitmap, Bitmap.CompressFormat.PNG, "" + System.currentTimeMillis());
                }
                try {
                    mmr.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mediaType = 1;
        }
        return mediaPath != null;
    }

    // sendType: 0 -> story, 1 -> peek, 2 -> share
    private void sendTo(int sendType, List<Integer> friendIds, boolean hideSendButton, String recordId, PeekTypeLocal peekTypeLocal, final SnapItem itemList) {
        // Story and share need a first-frame image, and peeks do not. The `hideSendButton` value,
        // meaning something was already sent, is passed as `forShare` so files already prepared
        // are reused. A failed preparation shows a toast and resets the buttons.
        boolean success = prepareMedia(sendType == 0 || sendType == 2, hideSendButton);
        if (success) {
            if (sendType == 0) {
                sendStory(mediaPath, mediaType, doodlePath, framePath, mediaDuration, recordId);
            } else if (sendType == 1) {
                sendPeek2(mediaPath, mediaType, friendIds, doodlePath, framePath, peekTypeLocal);
            } else if (sendType == 2) {
                ShareItem shareItem = (ShareItem) itemList;
                loadTarget(shareItem.sortOrder);
            }
            LogUtil.debug("ANewStoryActivity", "send()---  mMediaFilePath = " + mediaPath);
            LogUtil.debug("ANewStoryActivity", "send()---  mMediaType = " + mediaType);
            LogUtil.debug("ANewStoryActivity", "send()---  mDoodleFilePath = " + doodlePath);
            // Marks that content from this screen has been sent, which later makes
            // `isSendToMyselfDone` return true.
            sendPending = true;
        } else {
            showToast(getString(R.string.toast_story_send_error_unknown_file_tip));
        }
    }

    /**
     * Hides and animates the tapped party item, then sends it a peek like a friend.
     */
    @Override
    protected void onPartyItemClicked(SnapItem item, int viewType, int position) {
        item.visible = false;
        item.animate = true;
        partyAdapter.notifyItemChanged(position);
        setSendButtonsVisible(true);
        sendAdapterItem(item);
    }

    private void sendAdapterItem(SnapItem item) {
        List<Integer> friendIdList = new ArrayList<>();
        friendIdList.add(item.friendId);
        // Passes the current `sendPending` as the reuse flag, so only the first send prepares
        // files, then marks the send as pending.
        sendTo(1, friendIdList, sendPending, null, PeekTypeLocal.Normal, null);
        sendPending = true;
    }

    /**
     * Reports the story send, entity submissions separately from plain ones with the overlay's
     * character and line counts, then queues a `StoryTask` with the files, optional entity id,
     * duration and location.
     */
    private void sendStory(String mediaPath, int mediaType, String doodlePath, String framePath, String duration, String entityId) {
        if (!TextUtils.isEmpty(entityId)) {
            DayReport.reportSubmitToSpot();
        } else {
            int textLineNumber = 0;
            int textCnt = 0;
            if (mDoodleTextShowTV != null) {
                String text = mDoodleTextShowTV.getText().toString();
                if (!AppUtils.isEmptyString(text)) {
                    textCnt = text.length();
                }
                textLineNumber = mDoodleTextShowTV.getLineCount();
            }
            String fromSpot;
            if (fromLocalAlbum) {
                fromSpot = "相机胶卷";
            } else {
                fromSpot = "相机拍摄";
            }

            DayReport.reportSendDay(fromSpot, mediaType == 0 ? "图片" : "视频", textLineNumber, textCnt);
        }
        StoryRequestParam param = new StoryRequestParam(mediaPath, mediaType, doodlePath, framePath);
        if (!TextUtils.isEmpty(entityId)) {
            param.entity_id = entityId;
        }
        if (!TextUtils.isEmpty(duration)) {
            param.doodle_duration = Integer.parseInt(duration);
        }
        // Fallback coordinates are used when either session value cannot be parsed, for example
        // when it is null or not a number.
        float latNum = 90;
        float longNum = 120;
        try {
            latNum = Float.parseFloat(UserSession.getInstance().getLatitude());
            longNum = Float.parseFloat(UserSession.getInstance().getLongitude());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        param.latitude = latNum;
        param.longitude = longNum;
        TaskManager.getInstance().send(new StoryTask(), param);
    }

    /**
     * Queues one `PeekTask` per recipient. `chatType` is rewritten to the enum ordinal of the
     * chosen chat type, which the report methods then compare against.
     */
    private void sendPeek2(String mediaPath, int mediaType, List<Integer> friendIdList, String doodlePath, String framePath, PeekTypeLocal peekTypeLocal) {
        int peekType = peekTypeLocal.getFinalValue();
        for (Integer friendId : friendIdList) {
            PeekRequestParam param = new PeekRequestParam(mediaPath, mediaType, doodlePath);
            param.toUserId = friendId;
            param.peekType = peekType;
            if (chatType == ANewStoryActivity.GROUP_CHAT_TYPE) {
                param.mChatType = ChatType.GROUP_CHAT;
                chatType = ChatType.GROUP_CHAT.ordinal();
            } else {
                chatType = ChatType.PRIVATE_CHAT.ordinal();
            }
            TaskManager.getInstance().send(new PeekTask(), param);
        }

        LogUtil.debug("ANewStoryActivity", "sendPeek()---   DataReportUtil   peekType.isRandom() = " + peekTypeLocal.isRandom());
        // 1 for any type other than video and 2 for video (type 1). This is the value the report
        // branches test.
        int media;
        if (mediaType == 0 || mediaType != 1) {
            media = 1;
        } else {
            media = 2;
        }

        if (peekTypeLocal.isRandom()) {
            reportRandomPeek(media, friendIdList.size());
        } else {
            // 1 when the first recipient is the signed-in user, 2 otherwise.
            int sendType = friendIdList.get(0).intValue() == UserSession.getInstance().getUserId() ? 1 : 2;
            reportSendPeek(media, sendType);
        }
    }


    /**
     * Besides the toast, it swaps the done button back to exit, unless the activity is already
     * finishing.
     */
    private void showToast(final String message) {
        if (!isFinishing()) {
            setSendButtonsVisible(false);
        }
        ToastUtils.show(message, Toast.LENGTH_LONG);
    }

    /**
     * After a send, the done button replaces the exit view. `false` restores exit.
     */
    private void setSendButtonsVisible(boolean visible) {
        if (visible) {
            mStorySendExitView.setVisibility(View.GONE);
            mStorySendDoneButton.setVisibility(View.VISIBLE);
        } else {
            mStorySendExitView.setVisibility(View.VISIBLE);
            mStorySendDoneButton.setVisibility(View.GONE);
        }
    }

    /**
     * Draws a laid-out view into an ARGB_4444 bitmap of the requested size by scaling the canvas.
     * A 540x960 view drawn into 1080x1920 uses scale 2.0 on both axes. The view needs a non-zero
     * width and height.
     */
    public static Bitmap captureViewBitmap(View view, int bitmapWidth, int bitmapHeight) {
        // 1. 创建用于保存截屏的Bitmap对象
        Bitmap screenshot = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_4444);
        // 2. 为bitmap申请画布
        Canvas canvas = new Canvas(screenshot);

        // 3. 计算缩放的值
        float wScale = (((float) bitmapWidth) / ((float) view.getWidth()));
        float hScale = (((float) bitmapHeight) / ((float) view.getHeight()));

        // 4. 缩放画布
        canvas.scale(wScale, hScale);

        // 5. 把view中的内容绘制在画布上
        view.draw(canvas);

        return screenshot;
    }

    /**
     * Looks up the same view ButterKnife binds to `mPreviewTuyaView`.
     */
    private void bindPreviewTuya() {
        tuyaView = (TuyaView) findViewById(R.id.preview_send_tuya_view);
    }

    /**
     * Either colour button shows the drawing view and turns drawing on.
     */
    @OnClick(
            {
                    R.id.story_preview_doodle_color_button,
                    R.id.story_send_doodle_color_button
            }
    )
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.story_preview_doodle_color_button || id == R.id.story_send_doodle_color_button) {
            tuyaView.setVisibility(View.VISIBLE);
            tuyaView.setDrawMode(true);
        }
    }

    /**
     * Builds the launch intent. The chat id is added only when positive and is narrowed to int.
     * Only "come_from" is read by this class's own `handleIntent`.
     */
    public static void launchForResult(Activity activity, long chatId, int requestCode, int comeFrom, int chatType, String doodleText) {
        Intent intent = new Intent(activity, ANewStoryActivity.class);
        intent.putExtra("come_from", comeFrom);
        intent.putExtra("send_to_chat_type", chatType);
        if (chatId > 0) {
            intent.putExtra("send_to_user_id", (int) chatId);
        }
        if (!TextUtils.isEmpty(doodleText)) {
            intent.putExtra("send_to_doodle_text", doodleText);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The order matters: views are bound first, the pager adapter and listeners are set up, and
     * only then does `updateModeViews` show the starting mode.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);
        PixelSize currentSize = ScreenSizeManager.getInstance().getCurrentSize();
        int width = DeviceUtils.getScreenWidth(getApplicationContext());
        int height = DeviceUtils.getScreenHeight(getApplicationContext());
        // The screen height is replaced by one matching the current capture size's aspect ratio. A
        // 1080 px width with a 720x1280 size gives a height of 1920.
        height = (int) (width * ((float) currentSize.getHeight() / (float) currentSize.getWidth()));
        FrameLayout frameLayoutRoot = (FrameLayout) findViewById(R.id.content_root);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) frameLayoutRoot.getLayoutParams();
        lp.width = width;
        lp.height = height;
        frameLayoutRoot.setLayoutParams(lp);
        initUi();
        setupCamera();
        setupSendViews();
        bindClickListeners();
        watchCancelArea();
        setupKeyboardListener();
        updateModeViews();
        bindPreviewTuya();
        registerWx();
        // Text handed in by the launcher is pre-filled into the capture input.
        if (!TextUtils.isEmpty(doodleText)) {
            mAStoryEt.setText(doodleText);
        }
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    /**
     * Returns the `act_story` layout id to the base class.
     */
    @Override
    protected int onVideoReleased() {
        return R.layout.act_story;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * The camera resumes in both modes. `startPlayback` plays only in send mode.
     */
    @Override
    public void onResume() {
        super.onResume();
        resumeCamera();
        startPlayback();
    }

    /**
     * Any recording in progress is ended without keeping the file, and `pausedFlag` stays set for
     * the capture keyboard check.
     */
    @Override
    public void onPause() {
        super.onPause();
        pauseCamera();
        pausePlayback();
        stopVideoRecording();
        pausedFlag = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Releases the player, drops pending handler work, frees the cached share bitmaps and
     * unregisters from EventBus, where `registerWx` registered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer();
        mainHandler.removeMessages(0);
        MainHandler.getHandler().removeCallbacks(hideHintRunnable);
        if (miniProgramThumbBitmap != null) {
            miniProgramThumbBitmap.recycle();
            cachedSharePath = null;
        }
        if (cachedShareBitmap != null) {
            cachedShareBitmap.recycle();
            cachedShareBitmap = null;
        }
        if (miniProgramBitmap != null) {
            miniProgramBitmap.recycle();
            miniProgramBitmap = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            LogUtil.debug("ANewStoryActivity", "onDestroy()   EventBus.getDefault().unregister ");
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Back first closes the keyboard, then leaves send mode for capture unless the screen was
     * opened to exit directly, and only then falls back to default handling.
     */
    @Override
    public void onBackPressed() {
        if (doodleInputActive) {
            hideKeyboard();
            return;
        }
        if (!isPreviewMode() && !exitDirectly) {
            switchMode(true);
            return;
        }
        super.onBackPressed();
    }

    /**
     * Request 200 comes from `pickPhotoClick`. A successful pick is treated as an image (type 0)
     * and opens send mode with the gallery flag set.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 200:
                if (RESULT_OK == resultCode && data.getData() != null) {
                    fromLocalAlbum = true;
                    mediaSource = new StoryMedia(data.getData(), 0);
                    switchMode(true);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }

    }

    /**
     * `setupSendTarget` needs `myselfItem` and `chatType` already filled in from the intent, so it
     * runs from `onCreate` after the base setup.
     */
    private void initUi() {
        setupSendTarget();
        setupInputListeners();
        setupDragListeners();
    }

    /**
     * With a fixed recipient, the lists are hidden and a single target card styled for group or
     * private chat is shown. The avatar is loaded twice: as a bitmap for the capture button and
     * into the myself image view. Otherwise the button posts to the user's own story.
     */
    private void setupSendTarget() {
        if (isSpecified()) {
            hideLists();
            mStorySendMyselfTipsTV.setVisibility(View.GONE);
            mPeekSendSpecifyRoot.setVisibility(View.VISIBLE);
            ImageLoader.with(this).load(myselfItem.imageUrl).apply(RequestOptions.circleCropTransform()).into(new SimpleTarget() {
                @Override
                public void onResourceReady(Object resource, Transition transition) {
                    onDrawableReady((Drawable) resource, transition);
                }

                // Called only from `onResourceReady`. The cast assumes the circle-cropped result
                // is a `BitmapDrawable`.
                public void onDrawableReady(Drawable resource, Transition<? super Drawable> transition) {
                    Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                    mAStoryCustomDragRp.setBitmap(bitmap);

                }
            });
            ImageLoader.with(this).load(myselfItem.imageUrl).apply(RequestOptions.circleCropTransform()).into(mStorySendMyselfIV);
            if (chatType == ChatType.GROUP_CHAT.ordinal()) {
                mPeekSendSpecifyRoot.setCardBackgroundColor(getResources().getColor(R.color.send_to_button_group));
                mPeekSendSpecifyTipIv.setImageResource(R.drawable.emoji_party);
                mPeekSendSpecifyTipTv.setText(R.string.send_to_tips_group);
                mPeekSendSpecifyTipTv.setTextColor(Color.BLACK);
            } else {
                mPeekSendSpecifyRoot.setCardBackgroundColor(getResources().getColor(R.color.send_to_button_private));
                mPeekSendSpecifyTipIv.setImageResource(R.drawable.emoji_ghost);
                mPeekSendSpecifyTipTv.setText(R.string.send_to_tips_private);
                mPeekSendSpecifyTipTv.setTextColor(Color.WHITE);
            }
        } else {
            mPeekSendSpecifyRoot.setVisibility(View.GONE);
            mStorySendMyselfIV.setBackgroundResource(R.drawable.ic_oneday_send);
            mStorySendMyselfTipsTV.setVisibility(View.VISIBLE);
            mStorySendMyselfTipsTV.setText(R.string.share_to_oneday);
        }
    }

    private FrameLayout contentFrame;

    /**
     * Handles the keyboard for the capture-mode text input. Height is measured on each layout
     * while that container is visible, and the UI changes only when the height changes.
     */
    private void setupInputListeners() {
        mAStoryPrivateSendIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFromPrivateFlag = 1;
            }
        });
        mAStoryEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mAStoryEt.setCursorVisible(true);
                mAStoryPlaceholderTv.setVisibility(View.VISIBLE);
                return false;
            }
        });

        contentFrame = (FrameLayout) findViewById(android.R.id.content);
        contentFrame.getChildAt(0).getViewTreeObserver().
                addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        if (mAStoryParentRlContainer.getVisibility() != View.VISIBLE)
                            return;
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        int heightDiff2;
                        try {
                            Class immClass2 = imm.getClass();
                            // Reads the keyboard height through a non-public `InputMethodManager`
                            // method by reflection. Any failure falls back to 0, and the
                            // window-frame difference is used instead.
                            Method method = immClass2.getDeclaredMethod("getInputMethodWindowVisibleHeight");
                            method.setAccessible(true);
                            heightDiff2 = (Integer) method.invoke(imm);
                        } catch (Exception e) {
                            e.printStackTrace();
                            heightDiff2 = 0;
                        }
                        View rootView = getWindow().getDecorView();
                        Rect r = new Rect();
                        rootView.getWindowVisibleDisplayFrame(r);
                        int visibleBottom = r.bottom;
                        int visibleTop = r.top;
                        int heightDiff = rootView.getRootView().getHeight() - (visibleBottom - visibleTop);
                        // Above 200 px, the smaller of the two measurements is used; otherwise the
                        // frame difference alone is used. For example, 700 and 760 give 700, while
                        // 0 and 760 give 760.
                        if (heightDiff2 > 200) {
                            softKeyboardHeight = heightDiff2 < heightDiff ? heightDiff2 : heightDiff;

                        } else if (heightDiff2 <= 200) {
                            softKeyboardHeight = heightDiff;
                        }
                        LogUtil.verbose("ANewStoryActivity", "onGlobalLayout: heightDifference" + heightDiff + "mMeasureSoftKBHeight =  " + softKeyboardHeight);

                        if (lastSoftKeyboardHeight != softKeyboardHeight) {
                            // Over 200 px counts as an open keyboard. The placeholder grows to the
                            // keyboard height to push the input up, and the capture button
                            // container is lifted by the same amount.
                            if (softKeyboardHeight > 200) {
                                mAStoryPlaceholderTv.setVisibility(View.VISIBLE);
                                doodleInputActive = true;
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mAStoryPlaceholderTv.getLayoutParams();
                                layoutParams.height = softKeyboardHeight;
                                mAStoryPlaceholderTv.setLayoutParams(layoutParams);
                                mAStoryPlaceholderTv.postInvalidate();
                                isValidUserId(softKeyboardHeight);

                            } else {
                                // Closed keyboard: the button goes back to its base margin. The
                                // typed text is copied onto the overlay only after a capture
                                // gesture has started and the activity has not been paused.
                                isValidUserId(0);
                                mAStoryEt.setCursorVisible(false);
                                mAStoryPlaceholderTv.setVisibility(View.GONE);
                                if (dragState != 0 && !pausedFlag) {
                                    pausedFlag = false;
                                    mDoodleTextShowTV.setText(mAStoryEt.getText().toString().trim());
                                    mDoodleTextShowTV.setVisibility(View.VISIBLE);
                                }
                                doodleInputActive = false;
                            }
                            lastSoftKeyboardHeight = softKeyboardHeight;
                        }

                    }
                });
    }

    /**
     * Sets the capture button container's bottom margin to 36 dp plus the keyboard height. At
     * density 3 with an 800 px keyboard, that is 108 + 800 = 908 px.
     */
    private void isValidUserId(int softKeyboardHeight) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mAStoryDragLl.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.bottomMargin = DensityUtil.dpToPx(this, 36) + softKeyboardHeight;
        mAStoryDragLl.setLayoutParams(layoutParams);
    }

    /**
     * One button does three jobs: a click takes a photo, a long press starts recording, and
     * dragging after the long press moves the button and can drop the recording on the cancel
     * area. The touch listener returns false so the click and long-click listeners still fire.
     */
    private void setupDragListeners() {
        mAStoryCustomDragRp.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                dragState = 3;
                initFriendRecycler();
                LogUtil.verbose("ANewStoryActivity", "onLongClick: onTouch 常按常按");
                return true;
            }
        });

        mAStoryCustomDragRp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput(mAStoryEt, ANewStoryActivity.this);
                setCaptureCallback();
                LogUtil.verbose("ANewStoryActivity", "onLongClick: onTouch 点击点击");
            }
        });

        mAStoryCustomDragRp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches are ignored while the button slides back, so a new gesture cannot start
                // from a moving layout.
                if (captureAnimator != null && captureAnimator.isRunning()) {
                    return false;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        dragState = 0;
                        rawDownX = event.getRawX();
                        rawDownY = event.getRawY();
                        downX = event.getX();
                        downY = event.getY();
                        LogUtil.verbose("ANewStoryActivity", "onTouch : ACTION_DOWN: 触摸的位置 getx = " + event.getX()
                                + " getY()  = " + event.getY()
                                + " getRawX = " + rawDownX
                                + " getRawY = " + rawDownY
                                + " 按钮的宽度 ： = " + mAStoryCustomDragRp.getWidth()
                                + " 按钮的高度 ： " + mAStoryCustomDragRp.getHeight());
                        touchDownTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        float dx = event.getRawX() - rawDownX;
                        float dy = event.getRawY() - rawDownY;

                        // A release within 200 ms that moved under 10 px on both axes is a tap. A
                        // drag from (100, 100) to (105, 104) in 150 ms gives state 1. After a long
                        // press (state 3), release finishes the recording.
                        if ((System.currentTimeMillis() - touchDownTime < 200) && Math.abs(dx) < 10 && Math.abs(dy) < 10) {
                            dragState = 1;
                        } else {
                            if (dragState >= 2) {
                                addSpotItems();
                            }
                        }
                        LogUtil.verbose("ANewStoryActivity", "onTouch: ACTION_UP");
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int cuurentX = (int) event.getRawX();
                        int cuurentY = (int) event.getRawY();
                        // 触摸点屏幕上的绝对位置
                        int mLastDownX = (int) (cuurentX - downX);
                        // The left edge is the finger's screen x minus its offset inside the
                        // button. The top edge is adjusted by the container height minus the
                        // button height, so the button itself keeps the finger's vertical offset.
                        int mLastDownY = (int) (cuurentY - mAStoryDragLl.getHeight() + mAStoryCustomDragRp.getHeight() - downY);
                        int mLastCX = mAStoryCustomDragRp.getWidth() + cuurentX - (int) downX;
                        int mLastCY = mAStoryCustomDragRp.getHeight() + cuurentY - (int) downY;
                        // Moves happen only after the long press has set state 3. `updateSelfItem`
                        // then checks whether the button now overlaps the cancel area.
                        if (dragState == 2 || dragState == 3) {
                            dragState = 3;
                            LogUtil.verbose("ANewStoryActivity", "onTouch:cuurentX  = " + cuurentX + " mLastDownX = " + mLastDownX);
                            mAStoryDragLl.layout(mLastDownX, mLastDownY, mLastCX, mLastCY);
                            updateSelfItem();
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Starts video capture from a long press unless recording is already under way. When the
     * progress ring reports its end while recording, the recording is finished as if the finger
     * had been lifted.
     */
    public void initFriendRecycler() {
        if (recording) {
            return;
        }
        mAStoryCameraShowTv.setVisibility(View.VISIBLE);
        mAStoryTipDownTv.setVisibility(View.INVISIBLE);
        mAStoryInputLlContainer.setVisibility(View.GONE);
        hideSoftInput(mAStoryEt, this);
        mAStoryCustomDragRp.start();
        mAStoryCustomDragRp.setOnRecordStatusListenergy(new ACustomRecordProgress.RecordStatusListener() {
            @Override
            public void onRecordEnd() {
                if (recording) {
                    addSpotItems();
                }
            }
        });
        LogUtil.verbose("ANewStoryActivity", "onTouch: long Touch");

        if (!recording) {
            startVideoRecording();
        }
        updateDoodleText(mAStoryEt);

    }

    /**
     * Restores the input row and stops the progress. The cancel view's tag, set while the button
     * overlaps it, means drop the recording; otherwise the capture container is hidden and the
     * video goes to send mode.
     */
    public void addSpotItems() {
        mAStoryCameraShowTv.setVisibility(View.GONE);
        mAStoryTipDownTv.setVisibility(View.VISIBLE);
        mAStoryCustomDragRp.stop();
        mAStoryInputLlContainer.setVisibility(View.VISIBLE);
        if (mCancelAndExitView.getTag() != null) {
            // 丢弃
            stopVideoRecording();
        } else {
            mAStoryParentRlContainer.setVisibility(View.GONE);
            // 上传
            stopRecordingAndSend();
        }
    }

    /**
     * Measures both rectangles on screen on every move. The cancel view's tag is the overlap flag,
     * and the icon changes only when overlap starts or ends.
     */
    public void updateSelfItem() {
        mCancelAndExitView.getLocationOnScreen(locationBuffer);
        cancelRect.set(locationBuffer[0],
                locationBuffer[1],
                locationBuffer[0] + mCancelAndExitView.getMeasuredWidth(),
                locationBuffer[1] + mCancelAndExitView.getMeasuredHeight());
        mAStoryCustomDragRp.getLocationOnScreen(locationBuffer);
        dragRect.set(locationBuffer[0],
                locationBuffer[1],
                locationBuffer[0] + mAStoryCustomDragRp.getWidth(),
                locationBuffer[1] + mAStoryCustomDragRp.getHeight());
        boolean isInCancelArea = rectsIntersect(cancelRect, dragRect);
        if (mCancelAndExitView.getTag() == null && isInCancelArea) {
            mCancelAndExitView.setBackgroundResource(R.drawable.capture_cancel_icon);
            mCancelAndExitView.setTag(mCancelAndExitView);
        } else if (mCancelAndExitView.getTag() != null && !isInCancelArea) {
            mCancelAndExitView.setBackgroundResource(R.drawable.capture_trash_icon);
            mCancelAndExitView.setTag(null);
        }
    }

    public void hideSoftInput(EditText mAStoryEt, Context context) {

        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mAStoryEt.getWindowToken(), 0);
    }

    /**
     * Queues a mini-program upload keyed by the same id that `shareWx2` puts into the WeChat
     * message. Share type 0 is an image and 1 a video. Location falls back to fixed values when
     * parsing fails.
     */
    private void shareMiniProgram(String currentId) {
        MiniProgramShareTask.Param param = new MiniProgramShareTask.Param(mediaPath, mediaType, doodlePath);
        param.taskKey = currentId;
        param.minShareType = mediaType == 0 ? 0 : 1;
        float latNum = 90;
        float longNum = 120;
        try {
            latNum = Float.parseFloat(UserSession.getInstance().getLatitude());
            longNum = Float.parseFloat(UserSession.getInstance().getLongitude());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        param.lat = latNum;
        param.lng = longNum;
        if (!TextUtils.isEmpty(mediaDuration)) {
            param.duration = Integer.parseInt(mediaDuration);
        }
        TaskManager.getInstance().send(new MiniProgramShareTask(), param);
    }

    private void reportSendPeek(int media, int sendType) {
        LogUtil.debug("ANewStoryActivity", "sendPeekDataReport()---   DataReportUtil  mIsLocalGarry = " + fromLocalAlbum + "" + "  ***  media = " + media + "  ** mComeFrom = " + pendingCount);
        int textLineNumber = 0;
        int textCnt = 0;
        if (mDoodleTextShowTV != null) {
            String text = mDoodleTextShowTV.getText().toString();
            if (!AppUtils.isEmptyString(text)) {
                textCnt = text.length();
            }
            textLineNumber = mDoodleTextShowTV.getLineCount();
        }
        if (fromLocalAlbum) {
            if (1 == media) {
                if (pendingCount == 0) {
                    //isGroupChat
                    if (chatType == ChatType.GROUP_CHAT.ordinal()) {
                        LogUtil.debug("ANewStoryActivity", "mIsLocalGarry = true,  DataReportUtil.chatSendPeekPartyDataReport_1()---  ");
                        PartyReport.reportSendPeek("SendTo", "图片", "相机胶卷", textLineNumber, textCnt, sendType);
                    } else {
                        LogUtil.debug("ANewStoryActivity", "mIsLocalGarry = true,  DataReportUtil.chatSendPeekDataReport_5()---  ");
                        PrivateChatReport.reportSendPeek("主界面", "图片", "相机胶卷", "No", textLineNumber, textCnt);
                    }
                } else if (pendingCount == 2) {
                    //是否是party页面跳转到这里
                    if (chatType == ChatType.GROUP_CHAT.ordinal()) {
                        PartyReport.reportSendPeek("Party内", "图片", "相机胶卷", textLineNumber, textCnt, sendType);
                    } else {
                        PrivateChatReport.reportSendPeek("聊天界面", "图片", "相机胶卷", "No", textLineNumber, textCnt);
                    }
                } else if (pendingCount == 3) {
                    //isGroupChat
                    if (chatType == ChatType.GROUP_CHAT.ordinal()) {
                        PartyReport.reportSendPeek("被猜后", "图片", "相机胶卷", textLineNumber, textCnt, sendType);
                    } else {
                        PrivateChatReport.reportSendPeek("看完 peek 后", "图片", "相机胶卷", "No", textLineNumber, textCnt);
                    }
                }
            }
        } else {
            if (1 == media) {
                if (pendingCount == 0) {
                    //isGroupChat
                    if (chatType == ChatType.GROUP_CHAT.ordinal()) {
                        PartyReport.reportSendPeek("SendTo", "图片", "现场拍摄", textLineNumber, textCnt, sendType);
                    } else {
                        PrivateChatReport.reportSendPeek("主界面", "图片", "现场拍摄", "No", textLineNumber, textCnt);
                    }
                } else if (pendingCount == 2) {
                    //是否是party页面跳转到这里
                    if (chatType == ChatType.GROUP_CHAT.ordinal()) {
                        PartyReport.reportSendPeek("Party内", "图片", "现场拍摄", textLineNumber, textCnt, sendType);
                    } else {
                        PrivateChatReport.reportSendPeek("聊天界面", "图片", "现场拍摄", "No", textLineNumber, textCnt);
                    }
                } else if (pendingCount == 3) {
                    //isGroupChat
                    if (chatType == ChatType.GROUP_CHAT.ordinal()) {
                        PartyReport.reportSendPeek("被猜后", "图片", "现场拍摄", textLineNumber, textCnt, sendType);
                    } else {
                        PrivateChatReport.reportSendPeek("看完 peek 后", "图片", "现场拍摄", "No", textLineNumber, textCnt);
                    }
                }
            } else if (2 == media) {
                if (pendingCount == 0) {
                    //isGroupChat
                    if (chatType == ChatType.GROUP_CHAT.ordinal()) {
                        PartyReport.reportSendPeek("SendTo", "视频", "现场拍摄", textLineNumber, textCnt, sendType);
                    } else {
                        PrivateChatReport.reportSendPeek("主界面", "视频", "现场拍摄", "No", textLineNumber, textCnt);
                    }
                } else if (pendingCount == 2) {
                    //是否是party页面跳转到这里
                    if (chatType == ChatType.GROUP_CHAT.ordinal()) {
                        PartyReport.reportSendPeek("Party内", "视频", "现场拍摄", textLineNumber, textCnt, sendType);
                    } else {
                        PrivateChatReport.reportSendPeek("聊天界面", "视频", "现场拍摄", "No", textLineNumber, textCnt);
                    }
                } else if (pendingCount == 3) {
                    //isGroupChat
                    if (chatType == ChatType.GROUP_CHAT.ordinal()) {
                        PartyReport.reportSendPeek("被猜后", "视频", "现场拍摄", textLineNumber, textCnt, sendType);
                    } else {
                        PrivateChatReport.reportSendPeek("看完 peek 后", "视频", "现场拍摄", "No", textLineNumber, textCnt);
                    }
                }
            }
        }
        fromLocalAlbum = false;
    }

    private void reportRandomPeek(int media, int friendSize) {
        LogUtil.debug("ANewStoryActivity", "sendRandomPeekReport()---   DataReportUtil  mIsLocalGarry = " + fromLocalAlbum + "" + "  ***  media = " + media);
        int textLineNumber = 0;
        int textCnt = 0;
        if (mDoodleTextShowTV != null) {
            String text = mDoodleTextShowTV.getText().toString();
            if (!AppUtils.isEmptyString(text)) {
                textCnt = text.length();
            }
            textLineNumber = mDoodleTextShowTV.getLineCount();
        }

        int iMedia;
        if (media == 1) {
            iMedia = 1;
        } else {
            iMedia = 2;
        }
        if (sendFromPrivateFlag == 1) {
            // 私聊
            LogUtil.debug("ANewStoryActivity", "sendRandomPeekReport()---   DataReportUtil  0000" + "  mComeFrom = " + pendingCount + "  ***  media = " + iMedia);
            if ((1 == iMedia) && pendingCount == 0) { // mComeFrom = 0
                LogUtil.debug("ANewStoryActivity", "sendRandomPeekReport()---   DataReportUtil  111");
                if (friendSize > 0) {
                    for (int i = 0; i < friendSize - 1; i++) {
                        PrivateChatReport.reportSendPeek("主界面", "图片", "相机胶卷", "Yes", textLineNumber, textCnt);
                    }
                }
            }

        } else {
            LogUtil.debug("ANewStoryActivity", "sendRandomPeekReport()---   DataReportUtil  222" + "  mComeFrom = " + pendingCount + " *** media = " + iMedia);
            if (1 == iMedia) {
                if (pendingCount == 0) { // mComeFrom =0
                    LogUtil.debug("ANewStoryActivity", "sendRandomPeekReport()---   DataReportUtil  333 ");
                    if (friendSize > 0) {
                        for (int i = 0; i < friendSize - 1; i++) {
                            PrivateChatReport.reportSendPeek("主界面", "图片", "现场拍摄", "Yes", textLineNumber, textCnt);
                        }
                    }
                }
            } else if (2 == iMedia) {
                if (pendingCount == 0) { // mComeFrom =0
                    LogUtil.debug("ANewStoryActivity", "sendRandomPeekReport()---   DataReportUtil  444 ");
                    if (friendSize > 0) {
                        for (int i = 0; i < friendSize - 1; i++) {
                            PrivateChatReport.reportSendPeek("主界面", "视频", "现场拍摄", "Yes", textLineNumber, textCnt);
                        }
                    }
                }
            }
        }
        fromLocalAlbum = false;
    }

    /**
     * Creates and registers the WeChat API, makes it available through the application, and
     * subscribes this activity to EventBus for `onWxAuthEvent`.
     */
    private void registerWx() {
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        MyApplication.getInstance().setWxApi(wxApi);
        EventBus.getDefault().register(this);
    }

    /**
     * The share item's sort order becomes `shareType`, which picks the message kind and title. A
     * time-based id links the upload task to the WeChat message.
     */
    private void loadTarget(int i) {

        shareType = i;
        if (AppUtils.isWeChatInstalled()) {
            String currentId = "" + System.currentTimeMillis();
            shareMiniProgram(currentId);
            shareWx2(currentId);
        } else {
            ToastUtils.show("no WeChat", Toast.LENGTH_LONG);
        }

    }

    /**
     * Shares the prepared media: the image itself, or the video's first frame. The blurred
     * thumbnail (radius 15, scale 4) is rebuilt only when the source path changed or no thumbnail
     * is cached. Share types 0 to 5 send a mini-program card to a chat, and other types post an
     * image to the timeline.
     */
    public void shareWx2(String id) {
        shareNeedsRegenerate = false;
        shareUrl = id;
        String currentPath = mediaType == 0 ? mediaPath : framePath;
        if (AppUtils.isEmptyString(cachedSharePath)) {
            shareNeedsRegenerate = true;
        } else if (!AppUtils.isEmptyString(currentPath) && !cachedSharePath.equals(currentPath)) {
            shareNeedsRegenerate = true;
        }
        if (miniProgramThumbBitmap == null) {
            shareNeedsRegenerate = true;
        }

        // No blurred thumbnail is built when there is no source path, for example a video shared
        // before a first frame exists.
        if (shareNeedsRegenerate && !AppUtils.isEmptyString(currentPath)) {
            miniProgramThumbBitmap = BlurBuilder.with(this)
                    .source(BitmapFactory.decodeFile(currentPath))
                    .radius(15)
                    .scale(4)
                    .build();
            cachedSharePath = currentPath;
        }

        //WeChat share
        AppUtils.shareType = 5;
        InviteReport.count = 16;
        // For these types, a new card is rendered when the thumbnail changed or no card is cached.
        // Otherwise the cached card is sent again.
        if (shareType == 0 || shareType == 1 || shareType == 2 || shareType == 3 || shareType == 4 || shareType == 5) {
            if (miniProgramBitmap == null) {
                shareNeedsRegenerate = true;
            }

            shareTitle = buildShareTitle();
            if (shareNeedsRegenerate) {
                new SharePicBuilder(this, id, shareType, miniProgramThumbBitmap, false, false, new GetMinProgramCodeCallBack() {
                    @Override
                    public void suc(View view) {
                        LogUtil.debug("ANewStoryActivity", "shareWx()---   分享小程序，使用新生成的 bitmap 分享");
                        miniProgramBitmap = captureView(view);
                        shareToMiniProgram(id, miniProgramBitmap, "");
                        updateShareStats();
                    }

                    @Override
                    public void fail() {
                        ToastUtils.show(getString(R.string.share_min_program_fail), Toast.LENGTH_LONG);
                    }
                });
            } else {
                LogUtil.debug("ANewStoryActivity", "shareWx()---   分享小程序，使用缓存分享");
                shareToMiniProgram(id, miniProgramBitmap, "");
                updateShareStats();
            }
        } else {
            if (cachedShareBitmap == null) {
                shareNeedsRegenerate = true;
            }
            if (shareNeedsRegenerate) {
                new SharePicBuilder(this, id, shareType, miniProgramThumbBitmap, true, false, new GetMinProgramCodeCallBack() {
                    @Override
                    public void suc(View view) {
                        LogUtil.debug("ANewStoryActivity", "shareWx()---   分享微信朋友圈，使用新生成的 bitmap 分享");
                        cachedShareBitmap = captureView(view);
                        shareToFriendGroup2(cachedShareBitmap);
                        updateShareStats();
                    }

                    @Override
                    public void fail() {
                        ToastUtils.show(getString(R.string.share_min_program_fail), Toast.LENGTH_LONG);
                    }
                });
            } else {
                LogUtil.debug("ANewStoryActivity", "shareWx()---   分享微信朋友圈，使用缓存分享");
                shareToFriendGroup2(cachedShareBitmap);
                updateShareStats();
            }
        }
    }

    /**
     * Types 0 to 4 fill the first title template with their own placeholder string. Every other
     * type uses the second title unchanged.
     */
    private String buildShareTitle() {
        shareTitle = getString(R.string.share_min_program_title2);
        if (shareType == 1) {
            shareTitle = String.format(getString(R.string.share_min_program_title1),
                    getString(R.string.place_holder_2_txt));
        } else if (shareType == 2) {
            shareTitle = String.format(getString(R.string.share_min_program_title1),
                    getString(R.string.place_holder_3_txt));
        } else if (shareType == 3) {
            shareTitle = String.format(getString(R.string.share_min_program_title1),
                    getString(R.string.place_holder_4_txt));
        } else if (shareType == 4) {
            shareTitle = String.format(getString(R.string.share_min_program_title1),
                    getString(R.string.place_holder_5_txt));
        } else if (shareType == 0) {
            shareTitle = String.format(getString(R.string.share_min_program_title1),
                    getString(R.string.place_holder_1_txt));
        }
        return shareTitle;
    }

    /**
     * Delivered on the main thread. Being sticky, an event posted before registration is still
     * delivered. It sends the mini-program message again with the user's name, or the session's
     * default name when empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onWxAuthEvent(WxAuthEvent xApiEvent) {
        if (xApiEvent != null) {
            LogUtil.debug("ANewStoryActivity", "onWxAuthEvent()---  EventBus ");
            String name = xApiEvent.getName();
            if (AppUtils.isEmptyString(name)) {
                name = UserSession.getInstance().getDefaultName();
            }
            shareToMiniProgram(shareUrl, miniProgramBitmap, name);
        }
    }

    /**
     * For share type 5, the user's name is put before the title. The thumbnail is scaled to
     * 200x200 and encoded by `cropToSquareJpeg`, with a bundled placeholder image used when no
     * bitmap is available. The message goes to a chat session.
     */
    private void shareToMiniProgram(String currentId, Bitmap bmp, String name) {
        LogUtil.debug("ANewStoryActivity", "shareToMinProgramAction()---   分享小程序  111");
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = com.ralnevia.spot.utils.AppSettings.getInstance().getShareBase(); // 兼容低版本的网页链接
        miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";// 小程序原始id
        miniProgramObj.path = AppUtils.getPeekOrVoicePath(currentId, shareType); //小程序页面路径
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        if (!AppUtils.isEmptyString(name) && shareType == 5) {
            shareTitle = name + " " + shareTitle;
        }
        msg.title = shareTitle;// 小程序消息title

        bmp = bmp != null ? Bitmap.createScaledBitmap(bmp, 200, 200, true) : null;
        if (bmp != null) {
            msg.thumbData = AppUtils.cropToSquareJpeg(bmp, true);
        } else {
            final Bitmap shareHolderBmp = BitmapFactory.decodeResource(getResources(), R.drawable.share_holder);
            bmp = Bitmap.createScaledBitmap(shareHolderBmp, 200, 200, true);
            shareHolderBmp.recycle();
            msg.thumbData = AppUtils.cropToSquareJpeg(bmp, true);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "";
        req.scene = SendMessageToWX.Req.WXSceneSession;
        req.message = msg;
        wxApi.sendReq(req);
    }

    /**
     * Posts the rendered picture to the WeChat timeline with a 200x200 thumbnail. The transaction
     * tag is "img" plus the current time.
     */
    private void shareToFriendGroup2(Bitmap bmp) {
        WXMediaMessage msg = new WXMediaMessage();
        LogUtil.debug("ANewStoryActivity", "shareToFriendGroup()---   分享朋友圈  111");

        WXImageObject imageObject = new WXImageObject(bmp);
        msg.mediaObject = imageObject;

        // 设置缩略图
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 200, 200, true);
        if (thumbBmp != null) {
            msg.thumbData = AppUtils.cropToSquareJpeg(thumbBmp, true);
        } else {
            final Bitmap shareHolderBmp = BitmapFactory.decodeResource(getResources(), R.drawable.share_holder);
            thumbBmp = Bitmap.createScaledBitmap(shareHolderBmp, 200, 200, true);
            shareHolderBmp.recycle();
            msg.thumbData = AppUtils.cropToSquareJpeg(thumbBmp, true);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        req.message = msg;
        req.transaction = "img" + System.currentTimeMillis();
        wxApi.sendReq(req);

    }

    /**
     * Fills static report fields and reports the share. The media value is 1 for an image and 2
     * for a video. Types 0 to 4 give name length 1 with their placeholder text, type 6 keeps 3,
     * and other types give 2 with "N/A". For example, type 5 gives 2 and "N/A".
     */
    private void updateShareStats() {
        int playerType = mediaType == 0 ? 1 : 2;
        String followedValue = "N/A";
        int nameLength = 3;
        if (shareType == 1) {
            followedValue = getString(R.string.place_holder_2_txt);
            nameLength = 1;
        } else if (shareType == 2) {
            followedValue = getString(R.string.place_holder_3_txt);
            nameLength = 1;
        } else if (shareType == 3) {
            followedValue = getString(R.string.place_holder_4_txt);
            nameLength = 1;
        } else if (shareType == 4) {
            followedValue = getString(R.string.place_holder_5_txt);
            nameLength = 1;
        } else if (shareType == 0) {
            followedValue = getString(R.string.place_holder_1_txt);
            nameLength = 1;
        } else if (shareType != 6) {
            nameLength = 2;
        }
        AppUtils.genderOption = playerType;
        AppUtils.maxNameLength = nameLength;
        AppUtils.unknownValue = followedValue;
        if (fromLocalAlbum) {
            AppUtils.pageLimit = 1;
        } else {
            AppUtils.pageLimit = 2;
        }
        InviteReport.reportMiniProgramPeekOpenWeChat(playerType, nameLength, followedValue, sendFromPrivateFlag);
    }


    /**
     * Measures the view with no size limits, lays it out at its measured size and copies its
     * drawing cache. This works for the share views built by `SharePicBuilder`, which are never
     * attached to the window.
     */
    public Bitmap captureView(View view) {
        view.setDrawingCacheEnabled(true);
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(),
                view.getMeasuredHeight());
        view.buildDrawingCache();
        return Bitmap.createBitmap(view.getDrawingCache());
    }

    /**
     * Shows the tip only when the overlay is empty, and restarts its one-second hide timer on each
     * call.
     */
    private void showDoodleHint() {
        String text = mDoodleTextShowTV.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            return;
        }
        MainHandler.getHandler().removeCallbacks(hideHintRunnable);
        mEmptyDoodleTextTipsTv.setVisibility(View.VISIBLE);
        MainHandler.getHandler().postDelayed(hideHintRunnable, 1000);
    }

    public class ActivityHandler extends Handler {
        private WeakReference<ANewStoryActivity> activityRef;

        public ActivityHandler(ANewStoryActivity activity) {
            activityRef = new WeakReference<>(activity);
        }
    }

    /**
     * Holds the recording path taken before the state reset. When recording ends successfully, it
     * posts the switch to send mode with the file as video media (type 1).
     */
    private class PendingRecordCallback implements CameraRecordGLSurfaceView.EndRecordingCallback {
        private String path;

        PendingRecordCallback(String path) {
            this.path = path;
        }

        @Override
        public void endRecordingOK() {
            if (path != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (path != null) {
                            mediaSource = new StoryMedia(Uri.fromFile(new File(path)), 1);
                            switchMode(true);
                        }
                    }
                });
            }
        }
    }

    /**
     * Returning true from `onDown` lets the detector keep receiving the gesture, which double-tap
     * and tap confirmation need.
     */
    private class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            mCameraPreviewSV.switchCamera();
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Focus coordinates are normalised to the preview size. A tap at x = 540 on a 1080 px
            // wide view gives 0.5. A failed focus switches to continuous video focus.
            final float x = e.getX() / mCameraPreviewSV.getWidth();
            final float y = e.getY() / mCameraPreviewSV.getHeight();
            mCameraPreviewSV.focusAtPoint(x, y, new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    if (!success)
                        mCameraPreviewSV.cameraInstance().setFocusMode("continuous-video");
                }
            });
            return true;
        }

    }

    /**
     * Every touch-down on the overlay reschedules `restoreToolsRunnable`, so only the last touch
     * in a burst triggers it.
     */
    private class LongPressTouchListener extends com.doodle.gesture.touch.MultiTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mainHandler.removeCallbacks(restoreToolsRunnable);
                mainHandler.postDelayed(restoreToolsRunnable, 100);
            }

            return super.onTouch(v, event);
        }
    }

    /**
     * Pages four solid-colour backgrounds for text-only posts. Each page is a new `PhotoView`
     * added to the container, and the view itself is the key `isViewFromObject` compares.
     */
    private static class PreviewPagerAdapter extends PagerAdapter {
        private final int[] imageResIds = {
                R.drawable.peek_black,
                R.drawable.peek_red,
                R.drawable.peek_yellow,
                R.drawable.peek_white
        };
        private Context context;
        private ImageView currentImageView;
        private View.OnClickListener itemClickListener;

        PreviewPagerAdapter(Context context) {
            this.context = context;
        }

        public void setItemClickListener(View.OnClickListener clickListener) {
            itemClickListener = clickListener;
        }

        @Override
        public int getCount() {
            return imageResIds.length;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            PhotoView iv = new PhotoView(context);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setImageResource(imageResIds[position]);
            iv.setOnClickListener(itemClickListener);
            container.addView(iv);
            return iv;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Keeps the page currently shown, as reported by the `ViewPager`.
            currentImageView = (ImageView) object;
        }
    }
}
