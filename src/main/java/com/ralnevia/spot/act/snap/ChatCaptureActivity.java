/*
 * Runs a camera screen that takes a photo on a tap of the capture button, or records video while
 * the button is held past one second, and hands the saved file back through the activity result
 * and a SendPeekEvent. Two modes share one layout, chosen by status. Preview mode shows the GL
 * camera view with flash, facing and gallery controls. Send mode shows a friend list and a looping
 * MediaPlayer on a TextureView, and tapping the story row or a friend saves the media and queues a
 * StoryTask or PeekTask. A one-time global layout pass records the capture button's position and
 * the cancel target's screen rect, which drag-to-cancel and the restore animation depend on. Text
 * can be typed over the media while the soft keyboard is open, and a keyboard watcher lifts
 * controls above the keyboard.
 */
package com.ralnevia.spot.act.snap;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.danny.framesSquencce.WebpImageView;
import com.doodle.gesture.touch.MultiTouchListener;
import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.act.BaseActivity;
import com.ralnevia.spot.display.PixelSize;
import com.ralnevia.spot.display.ScreenSizeManager;
import com.ralnevia.spot.entity.PeekRequestParam;
import com.ralnevia.spot.entity.StoryRequestParam;
import com.ralnevia.spot.entity.sidebar.SideBarItemInfo;
import com.ralnevia.spot.event.SendPeekEvent;
import com.ralnevia.spot.manager.ImageSaver;
import com.ralnevia.spot.manager.MediaType2;
import com.ralnevia.spot.task.TaskManager;
import com.ralnevia.spot.task.upload.peek.PeekTask;
import com.ralnevia.spot.task.upload.story.StoryTask;
import com.ralnevia.spot.utils.MediaFileUtils;
import com.ralnevia.spot.utils.DeviceUtils;
import com.ralnevia.spot.utils.EventBusHelper;
import com.ralnevia.spot.utils.SoftKeyboardStateHelper;
import com.ralnevia.spot.utils.ToastUtils;
import com.ralnevia.spot.utils.UserSession;
import com.ralnevia.spot.utils.ViewUtils;
import com.ralnevia.spot.utils.image.ImageLoader;
import com.ralnevia.spot.widget.RecordProgressView;
import com.ralnevia.spot.widget.RoundImageView;
import com.ralnevia.spot.widget.SpotScalePhotoView;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.wysaid.view.CameraGLSurfaceView;
import org.wysaid.view.CameraRecordGLSurfaceView;

/**
 * The activity is its own touch listener for the capture button, so onTouch below decides between
 * a tap for a photo and a held press for video.
 */
public class ChatCaptureActivity extends BaseActivity implements View.OnTouchListener {
    /**
     * status holds one of these two values: STATUS_PREVIEW shows the camera and STATUS_SEND shows
     * the send screen.
     */
    private static final int STATUS_PREVIEW = 0;
    private static final int STATUS_SEND = 1;
    /**
     * What code for mainHandler messages that carry a gallery image path for the picker thumbnail;
     * the request code below must match the check in onActivityResult.
     */
    private static final int PICTURE_MSG_WHAT = 0;
    private static final int PICK_PHOTO_REQUEST_CODE = 200;

    /**
     * Sized in onCreate from the screen width and the current PixelSize aspect; sendSelected
     * renders this whole view when the picture to send is built.
     */
    @BindView(com.ralnevia.spot.R.id.content_root)
    FrameLayout mPreviewAndSendRoot;

    @BindView(com.ralnevia.spot.R.id.record_view_root)
    FrameLayout mStoryPreviewRoot;
    @BindView(com.ralnevia.spot.R.id.edit_root)
    FrameLayout mEditorRoot;

    @BindView(com.ralnevia.spot.R.id.cancel_and_exit)
    View mCancelAndExitView;
    @BindView(com.ralnevia.spot.R.id.record_progress)
    RecordProgressView mRecordProgressView;
    @BindView(com.ralnevia.spot.R.id.capture_root)
    FrameLayout mCaptureTapAndHoldRoot;
    @BindView(com.ralnevia.spot.R.id.capture_tips_tv)
    TextView mCaptureTipsTv;
    @BindView(com.ralnevia.spot.R.id.capture_photo_tips_tv)
    TextView mCapturePhotoTipsTv;
    @BindView(com.ralnevia.spot.R.id.capture_video_tips_tv)
    TextView mCaptureVideoTipsTv;
    @BindView(com.ralnevia.spot.R.id.capture_piv)
    ImageView mCaptureImageView;

    @BindView(com.ralnevia.spot.R.id.recording_view)
    CameraRecordGLSurfaceView mCameraPreviewSV;

    @BindView(com.ralnevia.spot.R.id.count_down_view_flash)
    ImageView mFlashModeIV;

    @BindView(com.ralnevia.spot.R.id.count_down_view_facing)
    View mFacingIV;

    @BindView(com.ralnevia.spot.R.id.count_down_select_picture)
    ImageView mSelectPictureIV;

    @BindView(com.ralnevia.spot.R.id.record_tools_root)
    FrameLayout mStoryPreviewToolsRoot;

    @BindView(com.ralnevia.spot.R.id.send_root)
    FrameLayout mStorySendRoot;

    @BindView(com.ralnevia.spot.R.id.send_tools_root)
    FrameLayout mStorySendToolsRoot;

    @BindView(com.ralnevia.spot.R.id.compose_doodle_text_et)
    EditText mDoodleTextInputET;

    @BindView(com.ralnevia.spot.R.id.doodle_text_show_root)
    FrameLayout mDoodleShowRoot;
    @BindView(com.ralnevia.spot.R.id.compose_doodle_text_tv)
    TextView mDoodleTextShowTV;


    @BindView(com.ralnevia.spot.R.id.send_story_to_friend_rlist)
    RecyclerView mStorySendFriendRecyclerView;

    @BindView(com.ralnevia.spot.R.id.send_story_exit_iv)
    View mStorySendExitView;
    @BindView(com.ralnevia.spot.R.id.send_story_button)
    Button mStorySendDoneButton;


    @BindView(com.ralnevia.spot.R.id.send_image_view_pager)
    SpotScalePhotoView mStorySendImagePlayView;
    @BindView(com.ralnevia.spot.R.id.send_video_view_pager)
    TextureView mStorySendVideoPlayView;

    @BindView(com.ralnevia.spot.R.id.send_empty_image_view_pager)
    ViewPager mStorySendEmptyImagePlayView;


    @BindView(com.ralnevia.spot.R.id.record_tools_text)
    View mStoryPreviewDoodleTextBtn;

    @BindView(com.ralnevia.spot.R.id.story_preview_doodle_tools_root)
    LinearLayout mStoryPreviewDoodleToolsRoot;

    @BindView(com.ralnevia.spot.R.id.zz_story_preview_doodle_tag)
    View mStoryPreviewDoodleTagBtn;
    @BindView(com.ralnevia.spot.R.id.zz_story_preview_doodle_color)
    View mStoryPreviewDoodleColorBtn;
    @BindView(com.ralnevia.spot.R.id.zz_story_preview_doodle_emoji)
    View mStoryPreviewDoodleEmojiBtn;

    @BindView(com.ralnevia.spot.R.id.story_preview_exit_and_send_action)
    View mStoryPreviewExitIV;


    @BindView(com.ralnevia.spot.R.id.story_doodle_root)
    FrameLayout mStoryDoodleRoot;

    @BindView(com.ralnevia.spot.R.id.record_send_text)
    View mStorySendDoodleTextBtn;

    @BindView(com.ralnevia.spot.R.id.story_send_doodle_tools_root)
    LinearLayout mStorySendDoodleToolsRoot;

    @BindView(com.ralnevia.spot.R.id.zz_story_send_doodle_tag)
    View mStorySendDoodleTagBtn;
    @BindView(com.ralnevia.spot.R.id.zz_story_send_doodle_color)
    View mStorySendDoodleColorBtn;
    @BindView(com.ralnevia.spot.R.id.zz_story_send_doodle_emoji)
    View mStorySendDoodleEmojiBtn;

    /**
     * Read from the "entry" extra and passed unchanged into every SendPeekEvent; stays 1 when the
     * extra is absent.
     */
    private int entryType = 1;

    /**
     * When true, back and the send screen's exit view close the activity instead of returning to
     * the camera.
     */
    private boolean exitDirectly = false;
    /**
     * Media shown on the send screen; toggleMode clears it on the way back to preview.
     */
    private MediaSource2 mediaSource = null;

    /**
     * Reads launch extras; without extras every field keeps its default. Launching with key_status
     * set to STATUS_SEND opens on the send screen with a picture source that has no uri, so
     * hasCapturedPhoto is true and sendSelected renders the on-screen view instead of reading a
     * file.
     */
    private void handleIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }

        status = bundle.getInt("key_status", STATUS_PREVIEW);

        if (status == STATUS_SEND) {
            mediaSource = new MediaSource2(null, MediaSource2.TYPE_PICTURE);
        }

        exitDirectly = bundle.getBoolean("exit_directly", false);
        entryType = bundle.getInt("entry", 1);
    }

    /**
     * True for any picture source, whether from a gallery pick or a STATUS_SEND launch; a video
     * source or a null source gives false.
     */
    private boolean hasCapturedPhoto() {
        return mediaSource != null && mediaSource.sourceType == MediaSource2.TYPE_PICTURE;
    }

    /**
     * One player serves every send-screen video: it is reset each time a texture appears and
     * released only in onDestroy, so nothing may use it after that.
     */
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private Surface previewSurface;
    /**
     * Ties video playback to the TextureView lifecycle: a new texture gets a Surface wired into
     * the player and an async prepare, and preparedListener starts playback when preparation
     * finishes.
     */
    private TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(final SurfaceTexture surface, int i, int i1) {
            previewSurface = new Surface(surface);
            // A texture made again (after the app was in the background) finds the player prepared.
            mediaPlayer.reset();
            mediaPlayer.setSurface(previewSurface);
            try {
                // The path comes from mediaSource, so a source must be set before the send-screen
                // texture becomes available; an IOException is only printed, which leaves the
                // player unprepared and silent.
                mediaPlayer.setDataSource(mediaSource.resolvePath());
                mediaPlayer.setLooping(true);
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int i, int i1) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // The Surface is released here, and returning true lets the TextureView release the SurfaceTexture.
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
     * Runs when prepareAsync completes; startVideoPlayback still refuses to start while in preview
     * mode.
     */
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            startVideoPlayback();
        }
    };

    /**
     * Main-looper handler that takes the picture message and also times the long-press, progress
     * and send-state runnables; onDestroy removes only the picture messages.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == PICTURE_MSG_WHAT) {
                String path = (String) msg.obj;
                // arg1 goes straight to ImageLoader, and latestPictureRunnable sets it to -1. The
                // thumbnail's current width and height are used, so this relies on the view having
                // been laid out.
                ImageLoader.loadImage(getApplicationContext(), path, mSelectPictureIV.getWidth(),
                        mSelectPictureIV.getHeight(), mSelectPictureIV, msg.arg1);
            }
        }
    };

    /**
     * Starts only in send mode and only when not already playing; it is called both from onResume
     * and after preparation, so whichever of the two comes later begins playback.
     */
    private void startVideoPlayback() {
        if (!isPreviewMode() && mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    private void pauseVideoPlayback() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * After stop the player must be prepared again before it can play; onSurfaceTextureAvailable
     * resets and prepares it for the next texture.
     */
    private void stopVideoPlayback() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    /**
     * Called from onDestroy; once released the player cannot be used again.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
    }

    /**
     * Order matters: extras are read before the listeners are wired, and the mode UI is applied
     * last, once every bound view is configured.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        PixelSize size = ScreenSizeManager.getInstance().getCurrentSize();

        int screenWidth = DeviceUtils.getScreenWidth(getApplicationContext());
        DeviceUtils.getScreenHeight(getApplicationContext());

        // Example: a 720x1280 PixelSize gives a ratio of 1.777..., so on a 1080 px wide screen the
        // root becomes 1080x1920.
        float ratio = (float) size.getHeight() / size.getWidth();
        int height = (int) (screenWidth * ratio);
        FrameLayout frameLayout = (FrameLayout) findViewById(com.ralnevia.spot.R.id.content_root);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) frameLayout.getLayoutParams();
        params.width = screenWidth;
        params.height = height;
        frameLayout.setLayoutParams(params);

        if (getIntent() != null) {
            handleIntent(getIntent());
        }

        // Adds one header row to the friend list. The adapter keeps this list by reference, so
        // every friend row sits one position later in the adapter.
        headers.add(new FriendItem());
        initCamera();
        initFriendList();
        initDoodleListeners();
        observeLayout();
        initKeyboardWatcher();

        // Runs after initCamera because it calls setFlashMode on the camera view; on this first
        // call restoreIdleUi only clears its firstLayout flag.
        showPreviewUi();
    }

    /**
     * Supplies the layout id act_chat_capture to the base class.
     */
    @Override
    protected int onVideoReleased() {
        return com.ralnevia.spot.R.layout.act_chat_capture;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Reopens the camera preview and resumes send-screen video when the mode allows it.
     */
    @Override
    public void onResume() {
        super.onResume();
        resumeCamera();
        startVideoPlayback();
    }

    /**
     * Releases the camera, pauses video and discards any recording in progress. stopRecording also
     * runs the restore animation, so the camera controls fade back in even when nothing was
     * recording.
     */
    @Override
    public void onPause() {
        super.onPause();
        pauseCamera();
        pauseVideoPlayback();
        stopRecording();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Frees the player and drops pending thumbnail messages; the runnables posted to mainHandler
     * are not removed here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer();
        mainHandler.removeMessages(PICTURE_MSG_WHAT);
    }


    /**
     * Back first closes the keyboard, then leaves the send screen for the camera unless
     * exitDirectly is set, and only after that finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (keyboardShown) {
            hideDoodleInput();
            return;
        }
        if (!isPreviewMode() && !exitDirectly) {
            toggleMode(true);
            return;
        }
        super.onBackPressed();
    }


    /**
     * A successful pick becomes a picture source, and toggleMode flips status, which moves from
     * preview to send when the pick was started from the camera screen. A cancelled pick leaves
     * the mode unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK_PHOTO_REQUEST_CODE) {
            super.onActivityResult(requestCode, resultCode, data);
        } else if (Activity.RESULT_OK == resultCode && data.getData() != null) {
            Uri fileUri = data.getData();
            mediaSource = new MediaSource2(fileUri, MediaSource2.TYPE_PICTURE);
            toggleMode(true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    private boolean isPreviewMode() {
        return status == STATUS_PREVIEW;
    }

    /**
     * Flips between the two modes. Going back to preview drops the media source and doodle text,
     * cancels a pending send-state reset and stops video; going to send changes only status.
     * toggleUi then applies the matching visibility.
     */
    private void toggleMode(boolean toggleUi) {
        status = isPreviewMode() ? STATUS_SEND : STATUS_PREVIEW;
        if (status == STATUS_PREVIEW) {
            clearMediaSource();
            resetDoodleText();
            mainHandler.removeCallbacks(sendStateRunnable);
            stopVideoPlayback();
        }

        if (toggleUi) {
            showPreviewUi();
        }
    }

    private void clearMediaSource() {
        mediaSource = null;
    }

    /**
     * Set only by the keyboard watcher callbacks, not by showDoodleInput, so it follows what the
     * watcher reports about the real keyboard.
     */
    private boolean keyboardShown = false;
    /**
     * Snapshot of the input text taken when the keyboard opens in send mode, with null for empty
     * text; notifySendTextChanged compares against it when the keyboard closes.
     */
    private String doodleText = null;
    private View.OnClickListener hideKeyboardClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideDoodleInput();
        }
    };

    /**
     * Clears both text views and undoes any rotation, scale and translation left on the shown text
     * by the multi-touch listener, so the next capture starts with an unmoved doodle.
     */
    private void resetDoodleText() {
        mDoodleTextShowTV.setVisibility(View.GONE);
        mDoodleTextInputET.setVisibility(View.GONE);

        mDoodleTextInputET.setText("");
        mDoodleTextShowTV.setText("");
        mDoodleTextShowTV.setRotation(0);
        mDoodleTextShowTV.setScaleX(1);
        mDoodleTextShowTV.setScaleY(1);
        mDoodleTextShowTV.setTranslationX(0);
        mDoodleTextShowTV.setTranslationY(0);

        doodleText = null;
    }

    /**
     * Checks the displayed text view, not the input, so text still being typed does not count
     * until refreshDoodleText copies it over on keyboard close.
     */
    private boolean hasDoodleText() {
        return !TextUtils.isEmpty(mDoodleTextShowTV.getText().toString());
    }

    /**
     * While typing, the shown text is hidden so only the input is visible; once the keyboard
     * closes, non-empty input is copied to the shown view and empty input hides it.
     */
    private void refreshDoodleText() {
        if (keyboardShown) {
            mDoodleTextShowTV.setVisibility(View.GONE);
        } else {
            String text = mDoodleTextInputET.getText().toString();
            if (TextUtils.isEmpty(text)) {
                mDoodleTextShowTV.setVisibility(View.GONE);
            } else {
                mDoodleTextShowTV.setVisibility(View.VISIBLE);
                mDoodleTextShowTV.setText(text);
            }
        }
    }

    /**
     * The preview and send screens each have their own text button, and both toggle the keyboard
     * the same way; the shown text gets the drag listener that also schedules sendStateRunnable.
     */
    private void initDoodleListeners() {
        mStoryPreviewDoodleTextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (keyboardShown) {
                    hideDoodleInput();
                } else {
                    showDoodleInput();
                }
            }
        });

        mStorySendDoodleTextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (keyboardShown) {
                    hideDoodleInput();
                } else {
                    showDoodleInput();
                }
            }
        });

        mDoodleTextShowTV.setOnTouchListener(new DoodleTouchListener());
    }

    /**
     * Shows the overlay and input and asks for the keyboard; keyboardShown and the margin shifts
     * follow only once the watcher reports the keyboard open.
     */
    private void showDoodleInput() {
        if (!keyboardShown) {
            mStoryDoodleRoot.setVisibility(View.VISIBLE);

            mDoodleTextInputET.setVisibility(View.VISIBLE);
            mDoodleTextInputET.requestFocus();
            inputMethodManager.showSoftInput(mDoodleTextInputET, 0);
        }

    }

    /**
     * Only asks the keyboard to hide; visibility and margins are reset in onSoftKeyboardClosed.
     */
    private void hideDoodleInput() {
        if (keyboardShown) {
            inputMethodManager.hideSoftInputFromWindow(mDoodleTextInputET.getWindowToken(), 0);
        }
    }

    private InputMethodManager inputMethodManager;
    private SoftKeyboardStateHelper keyboardWatcher;
    /**
     * These bottom margins are saved when the keyboard opens and written back when it closes.
     */
    private int savedExitMargin = 0;
    private int savedSendMargin = 0;
    private int savedCaptureMargin = 0;
    private int savedToolsMargin = 0;

    /**
     * Tapping the overlay around the input closes the keyboard. The watcher on the decor view
     * reports opening and closing, and every keyboard-driven layout change happens in its two
     * callbacks.
     */
    private void initKeyboardWatcher() {
        inputMethodManager = (InputMethodManager)
                mDoodleTextInputET.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);

        mStoryDoodleRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDoodleInput();
            }
        });
        keyboardWatcher = new SoftKeyboardStateHelper(getWindow().getDecorView());
        keyboardWatcher.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                keyboardShown = true;

                if (mStoryDoodleRoot.getVisibility() != View.VISIBLE) {
                    mStoryDoodleRoot.setVisibility(View.VISIBLE);
                }

                if (mDoodleTextInputET.getVisibility() != View.VISIBLE) {
                    mDoodleTextInputET.setVisibility(View.VISIBLE);
                    mDoodleTextInputET.requestFocus();
                }

                // Both tool bars get a partly transparent black background while typing;
                // onSoftKeyboardClosed clears it again.
                mStoryPreviewToolsRoot.setBackgroundColor(Color.parseColor("#88000000"));
                mStorySendToolsRoot.setBackgroundColor(Color.parseColor("#88000000"));

                // Lifts the exit button, capture button and doodle tools by the keyboard height
                // after saving each old margin. Example: a bottom margin of 40 px with an 800 px
                // keyboard becomes 840 px and goes back to 40 px on close.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mStoryPreviewExitIV.getLayoutParams();
                savedExitMargin = layoutParams.bottomMargin;
                layoutParams.bottomMargin += keyboardHeightInPx;

                mStoryPreviewExitIV.setLayoutParams(layoutParams);

                layoutParams = (FrameLayout.LayoutParams) mCaptureTapAndHoldRoot.getLayoutParams();
                savedCaptureMargin = layoutParams.bottomMargin;
                layoutParams.bottomMargin += keyboardHeightInPx;
                mCaptureTapAndHoldRoot.setLayoutParams(layoutParams);

                layoutParams = (FrameLayout.LayoutParams) mStoryPreviewDoodleToolsRoot.getLayoutParams();
                savedToolsMargin = layoutParams.bottomMargin;
                layoutParams.bottomMargin += keyboardHeightInPx;
                mStoryPreviewDoodleToolsRoot.setLayoutParams(layoutParams);

                mStoryPreviewDoodleTextBtn.setBackgroundResource(com.ralnevia.spot.R.drawable.capture_picture_text_pressed);
                mStorySendDoodleTextBtn.setBackgroundResource(com.ralnevia.spot.R.drawable.capture_picture_text_pressed);

                // Capture button and friend list are hidden while typing; onSoftKeyboardClosed
                // shows both again.
                mCaptureTapAndHoldRoot.setVisibility(View.GONE);
                mStorySendFriendRecyclerView.setVisibility(View.GONE);

                refreshDoodleText();
                // Takes the snapshot that notifySendTextChanged compares against after the
                // keyboard closes.
                saveDoodleText();
            }

            @Override
            public void onSoftKeyboardClosed() {
                keyboardShown = false;
                if (mStoryDoodleRoot.getVisibility() == View.VISIBLE) {
                    mStoryDoodleRoot.setVisibility(View.GONE);
                }

                if (mDoodleTextInputET.getVisibility() == View.VISIBLE) {
                    mDoodleTextInputET.setVisibility(View.GONE);
                }

                mStoryPreviewToolsRoot.setBackgroundColor(Color.TRANSPARENT);
                mStorySendToolsRoot.setBackgroundColor(Color.TRANSPARENT);

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mStoryPreviewExitIV.getLayoutParams();
                layoutParams.bottomMargin = savedExitMargin;
                mStoryPreviewExitIV.setLayoutParams(layoutParams);

                layoutParams = (FrameLayout.LayoutParams) mCaptureTapAndHoldRoot.getLayoutParams();
                layoutParams.bottomMargin = savedCaptureMargin;
                mCaptureTapAndHoldRoot.setLayoutParams(layoutParams);

                layoutParams = (FrameLayout.LayoutParams) mStoryPreviewDoodleToolsRoot.getLayoutParams();
                layoutParams.bottomMargin = savedToolsMargin;
                mStoryPreviewDoodleToolsRoot.setLayoutParams(layoutParams);

                mCaptureTapAndHoldRoot.setVisibility(View.VISIBLE);

                mStoryPreviewDoodleTextBtn.setBackgroundResource(com.ralnevia.spot.R.drawable.capture_picture_text);
                mStorySendDoodleTextBtn.setBackgroundResource(com.ralnevia.spot.R.drawable.capture_picture_text);

                mStorySendFriendRecyclerView.setVisibility(View.VISIBLE);

                refreshDoodleText();
                // Comes after refreshDoodleText so the shown text is current; it may reset the
                // friend selection when the text was edited.
                notifySendTextChanged();
            }
        });
    }


    /**
     * Acts only in send mode while some row is already unselected. The flag is true when the text
     * equals the snapshot, so an edit marks every row selected again and hides the done button.
     * Example: snapshot null and text "hi" gives false and a reset; snapshot "hi" and text "hi"
     * leaves the rows alone.
     */
    private void notifySendTextChanged() {

        if (hasUnselectedFriends()) {
            String text = mDoodleTextInputET.getText().toString();
            boolean changed = false;
            if (TextUtils.isEmpty(doodleText)) {
                changed = TextUtils.isEmpty(text);
            } else {
                changed = doodleText.equals(text);
            }
            if (!changed) {
                for (FriendItem friendItem : friends) {
                    friendItem.selected = true;
                }
                friendAdapter.notifyDataSetChanged();
                setSendButtonVisible(false);
            }
        }
    }

    /**
     * A row turns unselected when its media is sent from this screen. Returns false in preview
     * mode and for an empty list.
     */
    private boolean hasUnselectedFriends() {
        if (isPreviewMode()) {
            return false;
        }
        boolean toSend = false;
        for (FriendItem friendItem : friends) {
            if (!friendItem.selected) {
                toSend = true;
                break;
            }
        }
        return toSend;
    }

    /**
     * Stores nothing in preview mode, so doodleText keeps its previous value there; empty text is
     * stored as null to match the empty check in notifySendTextChanged.
     */
    private void saveDoodleText() {
        if (isPreviewMode()) {
            return;
        }
        doodleText = mDoodleTextInputET.getText().toString();
        if (TextUtils.isEmpty(doodleText)) {
            doodleText = null;
        }
    }

    /**
     * Configures the GL camera view before onResume opens it. Recording size is preset at twice
     * the screen, e.g. 2160x3840 for a 1080x1920 screen, while pictures use the current PixelSize.
     */
    private void initCamera() {
        int w = DeviceUtils.getScreenWidth(getApplicationContext());
        int h = DeviceUtils.getScreenHeight(getApplicationContext());
        PixelSize size = ScreenSizeManager.getInstance().getCurrentSize();

        mCameraPreviewSV.presetRecordingSize(w * 2, h * 2);
        DeviceUtils.setPreviewSize(getApplicationContext(), mCameraPreviewSV);
        mCameraPreviewSV.setPictureSize(size.getWidth(), size.getHeight(), true);
        mCameraPreviewSV.setFitFullView(true);

        // Places the GL surface above the activity window and as a media overlay; the
        // forward-camera preset is applied before the camera opens.
        mCameraPreviewSV.setZOrderOnTop(true);
        mCameraPreviewSV.setZOrderMediaOverlay(true);
        mCameraPreviewSV.presetCameraForward(true);


        mFlashModeIV.setOnClickListener(flashClick);
        mFacingIV.setOnClickListener(facingClick);
        mSelectPictureIV.setOnClickListener(pickPictureClick);

        mStoryPreviewExitIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The capture button has both the activity's onTouch and a click listener; onTouch calls
        // performClick on a short release, and that click runs takePhoto.
        mCaptureImageView.setOnTouchListener(this);
        mCaptureImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });

        // Touches on the camera preview go through the gesture detector: a single tap focuses and
        // a double tap flips the camera.
        gestureDetector = new GestureDetector(getApplicationContext(), new TapGestureListener());
        mCameraPreviewSV.setOnTouchListener(cameraTouchListener);
    }

    /**
     * friends holds the story row at index 0 followed by friend rows; headers only sets how many
     * header rows come before them in the adapter.
     */
    private final List<FriendItem> friends = new ArrayList<>();
    private final List<FriendItem> headers = new ArrayList<>();

    private void initFriendList() {
        mStorySendFriendRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        friendAdapter = new FriendAdapter(getApplicationContext(), friends, headers);
        friendAdapter.setItemListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Subtracts the header rows to get a friends index; with one header, adapter
                // position 1 is the story row at index 0.
                int index = position - friendAdapter.getHeaderCount();
                if (position < 0) {
                    return;
                }

                FriendItem friendItem = friends.get(index);
                // Only a selected row reacts: it turns unselected, queues its one-time send
                // animation for the next bind, shows the done button and sends; tapping a row that
                // was already sent does nothing.
                if (friendItem.selected) {
                    friendItem.selected = false;
                    friendItem.pendingAnimation = true;
                    friendAdapter.notifyItemChanged(position);
                    setSendButtonVisible(true);
                    if (index == 0) {
                        sendSelected(true, -1);
                    } else {
                        sendSelected(false, friendItem.friendInfo.getUserId());
                    }
                }
            }
        });

        // The pager adapter is created once and kept across later calls.
        if (photoPagerAdapter == null) {
            photoPagerAdapter = new PhotoPagerAdapter(getApplicationContext());
            mStorySendEmptyImagePlayView.setAdapter(photoPagerAdapter);
        }

        mStorySendExitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (exitDirectly) {
                    finish();
                } else {
                    toggleMode(true);
                }
            }
        });

        // Done only closes the screen, because each send was queued when its row was tapped.
        mStorySendDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The video listeners are attached here, so playback begins once a texture exists and the
        // player has been prepared.
        mediaPlayer.setOnPreparedListener(preparedListener);
        mStorySendVideoPlayView.setSurfaceTextureListener(surfaceListener);
    }

    /**
     * Cycles through the three modes in array order: from the starting index 2 (off) a tap gives 0
     * (auto), then 1 (on), then 2 again.
     */
    private View.OnClickListener flashClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int next = (flashModeIndex + 1) % flashModeNames.length;
            setFlashMode(next, false);
        }
    };

    /**
     * Skips a repeat of the current mode unless forced; showPreviewUi forces it so the mode is
     * applied again on each return to the camera. The modulo keeps mode name and icon in step for
     * any index.
     */
    private void setFlashMode(int index, boolean force) {
        if (!force && flashModeIndex == index) {
            return;
        }
        flashModeIndex = index;
        mCameraPreviewSV.setFlashLightMode(flashModeNames[index % flashModeNames.length]);
        mFlashModeIV.setImageResource(flashIcons[index % flashModeNames.length]);
    }

    /**
     * Created in initCamera; cameraTouchListener depends on that having run before the first
     * touch.
     */
    private GestureDetector gestureDetector = null;
    private View.OnTouchListener cameraTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return gestureDetector.onTouchEvent(event);
        }
    };
    private View.OnClickListener facingClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mCameraPreviewSV.switchCamera();
        }
    };

    /**
     * Opens the system image picker; its result returns in onActivityResult under
     * PICK_PHOTO_REQUEST_CODE.
     */
    private View.OnClickListener pickPictureClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, PICK_PHOTO_REQUEST_CODE);
            overridePendingTransition(com.ralnevia.spot.R.anim.slide_in_down, com.ralnevia.spot.R.anim.slide_out_down);
        }
    };
    /**
     * Looks up the newest camera photo and hands its path to mainHandler, which loads it into the
     * gallery thumbnail, instead of touching the view here. A null cursor throws inside the try
     * and is only logged, and the cursor is closed in every case.
     */
    private Runnable latestPictureRunnable = new Runnable() {
        @Override
        public void run() {
            String path = null;
            Cursor cursor = null;
            try {
                // Finds the newest image in the DCIM/Camera bucket. The bucket id is matched as
                // the hashCode of the lower-cased folder path, and "DESC" puts the newest first.
                cursor = getApplicationContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media.DATA},
                        MediaStore.Images.Media.BUCKET_ID + " = ?",
                        new String[]{String.valueOf((Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + File.separator + "Camera").toLowerCase().hashCode())},
                        MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");

                // Reads only the first row, the newest under the DESC sort; an empty result leaves
                // path null and no message is sent.
                if (cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
                if (!TextUtils.isEmpty(path)) {
                    Message message = mainHandler.obtainMessage(PICTURE_MSG_WHAT);
                    message.obj = path;
                    message.arg1 = -1;
                    mainHandler.sendMessage(message);
                }
            } catch (Exception e) {
                Log.d("ChatCaptureActivity", "Get latest picture fail: " + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    };

    /**
     * Index into flashModeNames and flashIcons, which must stay the same length; it starts at 2,
     * which is "off".
     */
    private int flashModeIndex = 2;
    String[] flashModeNames = {"auto", "on", "off"};
    private int[] flashIcons = {com.ralnevia.spot.R.drawable.peek_flash_auto, com.ralnevia.spot.R.drawable.peek_flash_on, com.ralnevia.spot.R.drawable.peek_flash_off};
    /**
     * True from markRecording until resetRecordingState.
     */
    private boolean recording = false;
    /**
     * Start time in ms while recording and -1 otherwise; recordProgressRunnable stops polling when
     * it sees -1.
     */
    private long recordStartTime = -1;
    /**
     * Tap versus hold: DOWN schedules longPressRunnable after 1000 ms, and an UP before then
     * cancels it and clicks for a photo. While recording, MOVE drags the button, and UP finishes
     * the clip or, if the progress view sits on the cancel target, discards it. Touches are
     * refused while the restore animation runs.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (exitAnimator != null && exitAnimator.isRunning()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mainHandler.postDelayed(longPressRunnable, 1000);
                break;

            case MotionEvent.ACTION_CANCEL: {
                if (recording) {
                    stopRecording();
                } else {
                    mainHandler.removeCallbacks(longPressRunnable);
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                // After the automatic stop at the time limit, the finger's later release must do
                // nothing more, so it only clears the flag.
                if (autoStopped) {
                    autoStopped = false;
                    break;
                }
                if (recording) {
                    // The tag is the cancel flag that moveCaptureRoot sets while the progress view
                    // overlaps the cancel target.
                    if (mCancelAndExitView.getTag() != null) {
                        stopRecording();
                    } else {
                        finishRecording();
                        return true;
                    }
                } else {
                    mainHandler.removeCallbacks(longPressRunnable);
                    v.performClick();
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {

                if (recording) {
                    moveCaptureRoot(event);
                }

                break;
            }

            default:
                break;
        }

        // Stored after every event, so moveCaptureRoot gets the movement since the previous event,
        // not since the press.
        touchDownPoint.set(event.getRawX(), event.getRawY());

        return true;
    }

    private final PointF touchDownPoint = new PointF();

    /**
     * Makes layoutListener run its setup only once; the listener itself stays registered.
     */
    private boolean layoutDone = false;

    private final Point tempPoint = new Point();
    /**
     * Screen rect of the cancel view, captured once in layoutListener; moveCaptureRoot tests the
     * progress view's screen rect against it.
     */
    private final Rect cancelRect = new Rect();
    private final Rect progressRect = new Rect();
    /**
     * The capture button's left and top from the first layout pass; restoreIdleUi and the restore
     * animation move it back here.
     */
    private final Point originalPosition = new Point();
    /**
     * Reused for getLocationOnScreen results by the layout listener and by every move event
     * instead of allocating a new array.
     */
    private final int[] locationBuffer = new int[2];
    /**
     * Shifts the capture button by the pointer delta through its margins, clamping so the progress
     * view stays inside the camera preview on the left, right and top, and the button's bottom
     * stays inside the preview.
     */
    private void moveCaptureRoot(MotionEvent event) {
        float dy = event.getRawY() - touchDownPoint.y;
        float dx = event.getRawX() - touchDownPoint.x;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mCaptureTapAndHoldRoot.getLayoutParams();
        if (dx < 0) {
            // The smallest allowed margin puts the progress view's left edge at x = 0.
            if ((layoutParams.leftMargin + dx) <= -mRecordProgressView.getLeft()) {
                layoutParams.leftMargin = -mRecordProgressView.getLeft();
            } else {
                layoutParams.leftMargin += dx;
            }
        } else {
            int right = (int) (mCaptureTapAndHoldRoot.getRight() + dx);
            // Example: preview 1080 px wide, button 300 px wide, progress view's right edge at 250
            // gives maxRight 1130 and a leftMargin of 830, so the progress view ends exactly at
            // 1080.
            int maxRight = mCameraPreviewSV.getWidth() + mCaptureTapAndHoldRoot.getWidth() - mRecordProgressView.getRight();
            if (right > maxRight) {
                layoutParams.leftMargin = maxRight - mCaptureTapAndHoldRoot.getWidth();
            } else {
                layoutParams.leftMargin += dx;
            }
        }

        if (dy < 0) {
            if ((layoutParams.topMargin + dy) <= -mRecordProgressView.getTop()) {
                layoutParams.topMargin = -mRecordProgressView.getTop();
            } else {
                layoutParams.topMargin += dy;
            }
        } else {
            // This clamp uses the button's own height, so the button's bottom edge stops at the
            // preview's bottom.
            if ((layoutParams.topMargin + mCaptureTapAndHoldRoot.getHeight() + dy) >= (mCameraPreviewSV.getHeight())) {
                layoutParams.topMargin = mCameraPreviewSV.getHeight() - mCaptureTapAndHoldRoot.getHeight();
            } else {
                layoutParams.topMargin += dy;
            }
        }

        mCaptureTapAndHoldRoot.setLayoutParams(layoutParams);

        mRecordProgressView.getLocationOnScreen(locationBuffer);

        progressRect.set(locationBuffer[0], locationBuffer[1], locationBuffer[0] + mRecordProgressView.getWidth(),
                locationBuffer[1] + mRecordProgressView.getHeight());

        // Edges that only touch count as overlap; see rectsIntersect.
        boolean canStop = rectsIntersect(cancelRect, progressRect);

        // The tag is used as a state flag so the background swaps only when the overlap state
        // changes: cancel icon while over the target, trash icon otherwise.
        if (mCancelAndExitView.getTag() == null && canStop) {
            mCancelAndExitView.setBackgroundResource(com.ralnevia.spot.R.drawable.capture_cancel_icon);
            mCancelAndExitView.setTag(mCancelAndExitView);
        } else if (mCancelAndExitView.getTag() != null && !canStop) {
            mCancelAndExitView.setBackgroundResource(com.ralnevia.spot.R.drawable.capture_trash_icon);
            mCancelAndExitView.setTag(null);
        }
    }

    /**
     * Starts as preview and may be replaced by the key_status extra in handleIntent.
     */
    private int status = STATUS_PREVIEW;
    private String recordingPath;
    /**
     * Posted 100 ms after a touch starts on the doodle text. In send mode with any row already
     * sent, it marks every row selected again and hides the done button, so each row can be tapped
     * again for the moved doodle.
     */
    private Runnable sendStateRunnable = new Runnable() {
        @Override
        public void run() {
            if (hasUnselectedFriends()) {
                for (FriendItem friendItem : friends) {
                    friendItem.selected = true;
                }
                friendAdapter.notifyDataSetChanged();
                setSendButtonVisible(false);
            }
        }
    };

    /**
     * Applies visibility for the current status. Preview also applies the flash mode again and
     * resets the capture controls; send only swaps the roots and tool bars.
     */
    private void showPreviewUi() {
        if (isPreviewMode()) {
            mStoryPreviewRoot.setVisibility(View.VISIBLE);
            mStorySendRoot.setVisibility(View.GONE);

            mStoryPreviewToolsRoot.setVisibility(View.VISIBLE);

            mStorySendToolsRoot.setVisibility(View.GONE);

            mCameraPreviewSV.setVisibility(View.VISIBLE);
            mFacingIV.setVisibility(View.VISIBLE);

            mFlashModeIV.setVisibility(View.VISIBLE);
            setFlashMode(flashModeIndex, true);

            restoreIdleUi();
        } else {
            mStoryPreviewRoot.setVisibility(View.GONE);
            mStorySendRoot.setVisibility(View.VISIBLE);

            mStoryPreviewToolsRoot.setVisibility(View.GONE);

            mStorySendToolsRoot.setVisibility(View.VISIBLE);
        }
    }

    private void resumeCamera() {
        mCameraPreviewSV.onResume();
    }

    /**
     * Stops the shared camera instance, releases the GL view without a callback and then pauses
     * the view; resumeCamera reopens it in onResume.
     */
    private void pauseCamera() {
        org.wysaid.camera.CameraInstance.getInstance().stopCamera();
        mCameraPreviewSV.release((CameraGLSurfaceView.ReleaseOKCallback) null);
        mCameraPreviewSV.onPause();
    }

    /**
     * Set when recording reaches the time limit so that onTouch ignores the next ACTION_UP.
     */
    private boolean autoStopped = false;
    /**
     * Runs 1000 ms after ACTION_DOWN unless the release removed it first; the recording check
     * prevents a second start.
     */
    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (!recording) {
                startVideoRecording();
            }
        }
    };
    /**
     * Polls every 50 ms. Progress is elapsed ms over 20000, so 10000 ms shows 0.5; past 20500 ms
     * the bar is set full and the clip finishes automatically.
     */
    private final Runnable recordProgressRunnable = new Runnable() {
        @Override
        public void run() {
            if (recordStartTime < 0) {
                return;
            }

            long duration = System.currentTimeMillis() - recordStartTime;

            if (duration > 20500.0) {
                mRecordProgressView.setPercent(1.0f);
                autoStopped = true;
                finishRecording();
            } else {
                mRecordProgressView.setPercent(duration * 1.0f / 20000.0f);
                mainHandler.postDelayed(this, 50);
            }
        }
    };

    /**
     * takeShot delivers the bitmap through a callback, and savePhoto posts the work to the main
     * handler before it touches any view.
     */
    private void takePhoto() {
        mCameraPreviewSV.takeShot(new CameraGLSurfaceView.TakePictureCallback() {
            @Override
            public void takePictureOK(Bitmap bmp) {
                savePhoto(bmp);
            }
        });
    }

    /**
     * A null bitmap is dropped. If the doodle overlay is visible it is rendered at the photo's own
     * size and drawn over a copy of the photo. The result is saved as WebP named by the current
     * time; a failed save shows a toast and keeps the screen open.
     */
    private void savePhoto(final Bitmap photo) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (photo == null) {
                    return;
                }
                Bitmap result;
                if (mDoodleShowRoot.getVisibility() == View.VISIBLE) {
                    PixelSize size;
                    if (ScreenSizeManager.getInstance().isSmallScreen()) {
                        size = ScreenSizeManager.getInstance().getSmallSize();
                    } else {
                        size = ScreenSizeManager.getInstance().getLargeSize();
                    }
                    Bitmap overlay = cropViewToBitmap(mDoodleShowRoot, photo.getWidth(), photo.getHeight());

                    result = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), photo.getConfig());
                    Canvas canvas = new Canvas(result);
                    canvas.drawBitmap(photo, new Matrix(), null);
                    canvas.drawBitmap(overlay, 0, 0, null);
                } else {
                    result = photo;
                }

                String path = ImageSaver.saveWebp(result, "" + System.currentTimeMillis());
                if (TextUtils.isEmpty(path)) {
                    ToastUtils.show(getString(com.ralnevia.spot.R.string.peek_picture_save_error), Toast.LENGTH_LONG);
                } else {
                    finishWithPhoto(path);
                }
            }
        });
    }

    /**
     * Returns the path with media_type 1, posts a SendPeekEvent carrying the path twice, the entry
     * type and 0, then closes.
     */
    private void finishWithPhoto(String photoPath) {
        Intent intent = new Intent();
        intent.putExtra("picture_result", photoPath);
        intent.putExtra("media_type", 1);
        setResult(Activity.RESULT_OK, intent);
        EventBusHelper.post(new SendPeekEvent(1, photoPath, photoPath, entryType, 0));
        finish();
    }

    /**
     * Cancels the progress timer first, then returns media_type 2 with the video path and, only
     * when one was saved, the doodle path; it also posts a matching SendPeekEvent and closes.
     */
    private void finishWithVideo(String videoPath, String doodlePath) {
        mainHandler.removeCallbacks(recordProgressRunnable);

        Intent intent = new Intent();
        intent.putExtra("media_type", 2);
        intent.putExtra("video_result", videoPath);
        if (!TextUtils.isEmpty(doodlePath)) {
            intent.putExtra("doodle_result", doodlePath);
        }

        setResult(Activity.RESULT_OK, intent);

        EventBusHelper.post(new SendPeekEvent(2, videoPath, doodlePath, entryType, 0));
        finish();
    }

    /**
     * Does nothing if the GL view is already recording. The output path is built from the current
     * time, and state and UI switch at once, without waiting for the start callback.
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


        markRecording(path);

        showRecordingUi();
    }

    /**
     * Discard path: ends the recording without a finish callback so no result is produced, clears
     * state and animates the button home. It also runs when nothing is recording, for example from
     * onPause.
     */
    private void stopRecording() {
        if (mCameraPreviewSV.isRecording()) {
            mCameraPreviewSV.endRecording(null, false);
        }
        resetRecordingState();
        animateRestoreCapture(true);
    }

    /**
     * Keeps the path before resetRecordingState clears it, then ends the recording with a listener
     * that turns the file into the result. If the view is no longer recording, state is still
     * cleared but no result follows.
     */
    private void finishRecording() {
        final String path = recordingPath;

        resetRecordingState();

        if (mCameraPreviewSV.isRecording()) {
            mCameraPreviewSV.endRecording(new RecordFinishListener(path));
        }
    }


    /**
     * Posts to the main handler because it changes mode and draws views. It sets the clip as a
     * video source, moves to send mode, saves a visible doodle as a PNG at the small or large
     * screen size, and finishes with both paths.
     */
    private class RecordFinishListener implements CameraRecordGLSurfaceView.EndRecordingCallback {
        private String path;

        RecordFinishListener(String resultPath) {
            this.path = resultPath;
        }

        @Override
        public void endRecordingOK() {
            if (path != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (path != null) {
                            mediaSource = new MediaSource2(Uri.fromFile(new File(path)), MediaSource2.TYPE_VIDEO);
                            toggleMode(true);
                            String doodlePath = null;
                            if (mDoodleShowRoot.getVisibility() == View.VISIBLE) {
                                PixelSize size;
                                if (ScreenSizeManager.getInstance().isSmallScreen()) {
                                    size = ScreenSizeManager.getInstance().getSmallSize();
                                } else {
                                    size = ScreenSizeManager.getInstance().getLargeSize();
                                }
                                Bitmap bitmap = cropViewToBitmap(mDoodleShowRoot, size.getWidth(), size.getHeight());
                                doodlePath = ImageSaver.saveImage(bitmap, Bitmap.CompressFormat.PNG, "" + System.currentTimeMillis());
                            }

                            finishWithVideo(path, doodlePath);
                        }
                    }
                });
            }
        }
    }

    /**
     * recordStartTime set here is the zero point for recordProgressRunnable.
     */
    private void markRecording(String path) {
        recording = true;
        recordingPath = path;
        recordStartTime = System.currentTimeMillis();
    }

    /**
     * Shows the progress view and cancel target, swaps the tip texts, fades the camera controls
     * out, and starts progress polling after 50 ms.
     */
    private void showRecordingUi() {
        mRecordProgressView.setVisibility(View.VISIBLE);
        mCaptureVideoTipsTv.setVisibility(View.VISIBLE);
        mCapturePhotoTipsTv.setVisibility(View.INVISIBLE);
        mCaptureTipsTv.setVisibility(View.INVISIBLE);

        mStoryPreviewExitIV.setVisibility(View.GONE);
        mCancelAndExitView.setVisibility(View.VISIBLE);

        mRecordProgressView.setPercent(0);
        animateRecordingControls();

        mainHandler.postDelayed(recordProgressRunnable, 50);
    }

    /**
     * Fades flash, gallery, facing and doodle tools to transparent over 300 ms; restoreIdleUi or
     * the restore animation brings them back.
     */
    private void animateRecordingControls() {
        ObjectAnimator fA = ObjectAnimator.ofFloat(mFlashModeIV, "alpha", 1f, 0f);
        ObjectAnimator pA = ObjectAnimator.ofFloat(mSelectPictureIV, "alpha", 1f, 0f);
        ObjectAnimator cA = ObjectAnimator.ofFloat(mFacingIV, "alpha", 1f, 0f);
        ObjectAnimator mA = ObjectAnimator.ofFloat(mStoryPreviewDoodleToolsRoot, "alpha", 1f, 0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(fA, pA, cA, mA);
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    /**
     * Clears the three recording fields together; recordStartTime of -1 ends the progress polling
     * on its next tick.
     */
    private void resetRecordingState() {
        recording = false;
        recordingPath = null;
        recordStartTime = -1;
    }

    /**
     * Lets the first restoreIdleUi, which comes from onCreate before any measure pass, return
     * without using zero measured sizes.
     */
    private boolean firstLayout = true;

    /**
     * Puts the capture controls back to idle without animation: button at originalPosition with
     * fresh START|TOP params, cancel view hidden and reset to the trash icon, tips swapped back,
     * progress zeroed and all faded controls opaque.
     */
    private void restoreIdleUi() {
        if (firstLayout) {
            firstLayout = false;
            return;
        }
        mainHandler.removeCallbacks(recordProgressRunnable);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                mCaptureTapAndHoldRoot.getMeasuredWidth(), mCaptureTapAndHoldRoot.getMeasuredHeight());
        layoutParams.leftMargin = originalPosition.x;
        layoutParams.topMargin = originalPosition.y;
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        mCaptureTapAndHoldRoot.setLayoutParams(layoutParams);

        mCancelAndExitView.setVisibility(View.GONE);
        mCancelAndExitView.setBackgroundResource(com.ralnevia.spot.R.drawable.capture_trash_icon);
        mCancelAndExitView.setTag(null);
        mStoryPreviewExitIV.setVisibility(View.VISIBLE);
        mCaptureVideoTipsTv.setVisibility(View.INVISIBLE);
        mCapturePhotoTipsTv.setVisibility(View.VISIBLE);
        mCaptureTipsTv.setVisibility(View.VISIBLE);

        mRecordProgressView.setPercent(0);

        mFlashModeIV.setAlpha(1f);
        mSelectPictureIV.setAlpha(1f);
        mFacingIV.setAlpha(1f);
        mStoryPreviewDoodleToolsRoot.setAlpha(1f);
    }

    /**
     * The restore animation last started; onTouch refuses touches while it runs.
     */
    private AnimatorSet exitAnimator;

    /**
     * Fades the controls back in over 300 ms and, when animate is true, slides the button's
     * margins back to originalPosition at the same time; the end listener then applies
     * restoreCaptureLayout.
     */
    private void animateRestoreCapture(boolean animate) {
        mainHandler.removeCallbacks(recordProgressRunnable);

        exitAnimator = new AnimatorSet();
        exitAnimator.setDuration(300);
        exitAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                restoreCaptureLayout();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        ObjectAnimator fA = ObjectAnimator.ofFloat(mFlashModeIV, "alpha", 0, 1f);
        ObjectAnimator pA = ObjectAnimator.ofFloat(mSelectPictureIV, "alpha", 0, 1f);
        ObjectAnimator cA = ObjectAnimator.ofFloat(mFacingIV, "alpha", 0, 1f);
        ObjectAnimator mA = ObjectAnimator.ofFloat(mStoryPreviewDoodleToolsRoot, "alpha", 0, 1f);

        if (animate) {

            final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mCaptureTapAndHoldRoot.getLayoutParams();

            // Both value animators write into the same LayoutParams object, each updating one
            // margin and applying it again.
            ValueAnimator lA = ValueAnimator.ofInt(layoutParams.leftMargin, originalPosition.x);
            lA.setDuration(exitAnimator.getDuration());
            lA.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    layoutParams.leftMargin = (Integer) animation.getAnimatedValue();
                    mCaptureTapAndHoldRoot.setLayoutParams(layoutParams);
                }
            });

            ValueAnimator tA = ValueAnimator.ofInt(layoutParams.topMargin, originalPosition.y);
            tA.setDuration(exitAnimator.getDuration());
            tA.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    layoutParams.topMargin = (Integer) animation.getAnimatedValue();
                    mCaptureTapAndHoldRoot.setLayoutParams(layoutParams);
                }
            });
            exitAnimator.playTogether(lA, tA, fA, pA, cA, mA);
        } else {
            exitAnimator.playTogether(fA, pA, cA, mA);
        }
        exitAnimator.start();
    }

    /**
     * The same reset as restoreIdleUi without the alpha changes, which the animation has already
     * brought to 1.
     */
    private void restoreCaptureLayout() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                mCaptureTapAndHoldRoot.getMeasuredWidth(), mCaptureTapAndHoldRoot.getMeasuredHeight());
        layoutParams.leftMargin = originalPosition.x;
        layoutParams.topMargin = originalPosition.y;
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        mCaptureTapAndHoldRoot.setLayoutParams(layoutParams);
        mCancelAndExitView.setVisibility(View.GONE);
        mCancelAndExitView.setBackgroundResource(com.ralnevia.spot.R.drawable.capture_trash_icon);
        mCancelAndExitView.setTag(null);
        mStoryPreviewExitIV.setVisibility(View.VISIBLE);
        mCaptureVideoTipsTv.setVisibility(View.INVISIBLE);
        mCapturePhotoTipsTv.setVisibility(View.VISIBLE);
        mCaptureTipsTv.setVisibility(View.VISIBLE);

        mRecordProgressView.setPercent(0);
    }

    /**
     * Inclusive on all four edges, so rects that only share a border count. Example: r1.right =
     * 100 and r2.left = 100 give true.
     */
    private boolean rectsIntersect(Rect r1, Rect r2) {
        return r1.left <= r2.right && r1.right >= r2.left && r1.top <= r2.bottom && r1.bottom >= r2.top;
    }

    private void observeLayout() {
        ViewUtils.addOnGlobalLayoutListener(mStoryPreviewExitIV, layoutListener);
    }

    /**
     * First layout pass only: stores the cancel view's screen rect and the button's position, then
     * gives the button fixed START|TOP margins and its measured size so dragging and restoring can
     * move it by margins. It also loads the HEAD extra, circle-cropped, into the capture button
     * and fills the photo tip with the NICK extra; missing extras pass null.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (layoutDone) {
                return;
            }

            mCancelAndExitView.getLocationOnScreen(locationBuffer);
            cancelRect.set(locationBuffer[0], locationBuffer[1], locationBuffer[0] + mCancelAndExitView.getMeasuredWidth(),
                    locationBuffer[1] + mCancelAndExitView.getMeasuredHeight());
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mCaptureTapAndHoldRoot.getLayoutParams();

            originalPosition.set(mCaptureTapAndHoldRoot.getLeft(), mCaptureTapAndHoldRoot.getTop());

            layoutParams.leftMargin = originalPosition.x;
            layoutParams.topMargin = originalPosition.y;

            layoutParams.width = mCaptureTapAndHoldRoot.getMeasuredWidth();
            layoutParams.height = mCaptureTapAndHoldRoot.getMeasuredHeight();

            layoutParams.gravity = Gravity.START | Gravity.TOP;

            mCaptureTapAndHoldRoot.setLayoutParams(layoutParams);

            Intent intent = getIntent();
            Bundle extras = intent.getExtras();

            Glide.with(ChatCaptureActivity.this)
                    .load(extras != null ? extras.get("HEAD") : null)
                    .apply(RequestOptions.circleCropTransform())
                    .into(mCaptureImageView);
            mCapturePhotoTipsTv.setText(getString(com.ralnevia.spot.R.string.capture_picture_tips, extras != null ? extras.get("NICK") : null));
            layoutDone = true;

        }
    };

    /**
     * Saves the current media (and doodle, if any) and sends it either to the story or to one friend.
     */
    private void sendSelected(boolean toStory, int toUserId) {
        boolean picture = hasCapturedPhoto();
        String duration = null;
        String mediaPath;
        String doodlePath;
        String coverPath;
        int mediaType;
        // Picture: the whole preview-and-send root is rendered at the small or large screen size
        // and saved as WebP, so whatever is drawn over it is part of the image, with no separate
        // doodle or cover.
        if (picture) {
            PixelSize size;
            if (ScreenSizeManager.getInstance().isSmallScreen()) {
                size = ScreenSizeManager.getInstance().getSmallSize();
            } else {
                size = ScreenSizeManager.getInstance().getLargeSize();
            }
            mediaPath = ImageSaver.saveWebp(cropViewToBitmap(mPreviewAndSendRoot, size.getWidth(), size.getHeight()),
                    "" + System.currentTimeMillis());
            doodlePath = null;
            coverPath = null;
            mediaType = 0;
        } else if (mediaSource.uri != null) {
            mediaPath = mediaSource.resolvePath();
            if (toStory) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(mediaPath);
                duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                coverPath = ImageSaver.saveImage(retriever.getFrameAtTime(), Bitmap.CompressFormat.PNG,
                        "" + System.currentTimeMillis());
                MediaFileUtils.releaseQuietly(retriever);
            } else {
                coverPath = null;
            }
            if (hasDoodleText()) {
                doodlePath = ImageSaver.saveImage(cropViewToBitmap(mDoodleShowRoot, mDoodleShowRoot.getWidth(), mDoodleShowRoot.getHeight()),
                        Bitmap.CompressFormat.PNG, "" + System.currentTimeMillis());
            } else {
                doodlePath = null;
            }
            // mediaType here is 0 for pictures and 1 for video.
            mediaType = 1;
        } else {
            mediaPath = null;
            doodlePath = null;
            coverPath = null;
            mediaType = 0;
        }
        // A failed save or a source without a uri ends in an error toast instead of a send.
        if (mediaPath == null) {
            showSendError(getString(com.ralnevia.spot.R.string.toast_story_send_error_unknown_file_tip));
            return;
        }
        if (toStory) {
            sendStory(mediaPath, mediaType, doodlePath, coverPath, duration);
        } else {
            sendPeek(mediaPath, mediaType, toUserId, doodlePath, coverPath);
        }
    }

    /**
     * Location falls back when parsing fails: if latitude fails, latitude stays 90 and longitude
     * becomes 120; if only longitude fails, the parsed latitude is kept with longitude 120.
     */
    private void sendStory(String mediaPath, int mediaType, String doodlePath, String coverPath, String duration) {
        StoryRequestParam param = new StoryRequestParam(mediaPath, mediaType, doodlePath, coverPath);
        float latitude = 90.0f;
        float longitude;
        try {
            latitude = Float.parseFloat(UserSession.getInstance().getLatitude());
            longitude = Float.parseFloat(UserSession.getInstance().getLongitude());
        } catch (Exception e) {
            e.printStackTrace();
            longitude = 120.0f;
        }
        param.latitude = latitude;
        param.longitude = longitude;
        TaskManager.getInstance().send(new StoryTask(), param);
    }

    /**
     * Queues a PeekTask for one user id with the media and doodle paths.
     */
    private void sendPeek(String mediaPath, int mediaType, int toUserId, String doodlePath, String coverPath) {
        PeekRequestParam param = new PeekRequestParam(mediaPath, mediaType, doodlePath);
        param.toUserId = toUserId;
        TaskManager.getInstance().send(new PeekTask(), param);
    }

    /**
     * Brings the exit view back in place of the done button unless the activity is already
     * finishing, then shows the message.
     */
    private void showSendError(String message) {
        if (!isFinishing()) {
            setSendButtonVisible(false);
        }
        ToastUtils.show(message, Toast.LENGTH_LONG);
    }

    /**
     * Draws the view into a new ARGB_4444 bitmap of the given size, scaling the canvas so the
     * view's full size fills it. Example: a 1080x1920 view drawn into 540x960 is scaled by 0.5 on
     * both axes. The view needs to have been laid out.
     */
    public static Bitmap cropViewToBitmap(View view, int width, int height) {
        Log.d("PictureSize__|", "crop picture as " + width + " X " + height);
        Log.d("PictureSize__|", "crop view width " + view.getWidth() + " X " + view.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale((float) width / view.getWidth(), (float) height / view.getHeight());
        view.draw(canvas);
        return bitmap;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * The send animation view hides itself once its frames finish playing.
     */
    private static class FriendViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        View rootView;
        TextView tipsView;
        RoundImageView headView;
        TextView nameView;

        View dividerView;

        WebpImageView animationView;

        private ItemClickListener clickListener;

        public FriendViewHolder(View itemView, ItemClickListener listener) {
            super(itemView);
            clickListener = listener;
            rootView = itemView.findViewById(com.ralnevia.spot.R.id.content_root);
            tipsView = (TextView) itemView.findViewById(com.ralnevia.spot.R.id.send_to_tips_tv);
            headView = (RoundImageView) itemView.findViewById(com.ralnevia.spot.R.id.user_head_riv);
            nameView = (TextView) itemView.findViewById(com.ralnevia.spot.R.id.user_name_tv);
            dividerView = itemView.findViewById(com.ralnevia.spot.R.id.divide_line);

            animationView = (WebpImageView) itemView.findViewById(com.ralnevia.spot.R.id.send_done_animator_wiv);
            animationView.setFinishedListener(new WebpImageView.OnWebpFinishListener() {
                @Override
                public void onAnimationFinished(int frameIndex) {
                    animationView.setVisibility(View.GONE);
                }
            });

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION, which is -1, and onItemClick
                // returns early for it.
                clickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    private static class HeaderViewHolder extends RecyclerView.ViewHolder {
        View headerView;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            headerView = itemView.findViewById(com.ralnevia.spot.R.id.header_view);
        }
    }

    /**
     * Header rows come first and the rest map to friends[position - headerCount]. getItemViewType
     * never returns TYPE_CATEGORY, so the null return in onCreateViewHolder is not reached.
     */
    private static class FriendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        static final int TYPE_HEADER = 0;
        static final int TYPE_CATEGORY = 1;
        static final int TYPE_FRIEND = 2;

        private Context context;
        private List<FriendItem> friends;
        private List<FriendItem> headers;
        private ItemClickListener itemListener;

        FriendAdapter(Context context, List<FriendItem> items, List<FriendItem> headers) {
            this.context = context;
            this.friends = items;
            this.headers = headers;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            if (viewType == TYPE_HEADER) {
                View view = LayoutInflater.from(context).inflate(com.ralnevia.spot.R.layout.list_item_snap_header, parent, false);
                holder = new HeaderViewHolder(view);
            } else if (TYPE_FRIEND == viewType) {
                View view = LayoutInflater.from(context).inflate(com.ralnevia.spot.R.layout.list_item_snap_friend, parent, false);
                holder = new FriendViewHolder(view, itemListener);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            int type = getItemViewType(position);
            if (type == TYPE_HEADER) {
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                headerViewHolder.headerView.setVisibility(View.VISIBLE);
            } else if (TYPE_CATEGORY == type) {
                // categories are never bound
            } else if (TYPE_FRIEND == type) {
                int adjust = getHeaderCount();
                position -= adjust;
                FriendItem item = friends.get(position);
                FriendViewHolder viewHolder = (FriendViewHolder) holder;
                // friends index 0 is the story row, and its icon shows whether the story has been
                // sent yet.
                if (position == 0) {
                    viewHolder.rootView.setVisibility(View.VISIBLE);
                    viewHolder.tipsView.setVisibility(View.VISIBLE);
                    viewHolder.dividerView.setVisibility(View.VISIBLE);
                    viewHolder.nameView.setText(com.ralnevia.spot.R.string.story_name);
                    if (item.selected) {
                        viewHolder.headView.setImageResource(com.ralnevia.spot.R.drawable.snap_send);
                    } else {
                        viewHolder.headView.setImageResource(com.ralnevia.spot.R.drawable.snap_send_disable);
                    }
                    viewHolder.animationView.setVisibility(View.GONE);
                } else {
                    viewHolder.tipsView.setVisibility(View.GONE);
                    viewHolder.dividerView.setVisibility(View.GONE);

                    // Sent friend rows become INVISIBLE rather than GONE, so they keep their space
                    // and the rows below do not move.
                    if (item.selected) {
                        viewHolder.rootView.setVisibility(View.VISIBLE);
                        ImageLoader.loadAvatar(context,
                                item.friendInfo.getHead(), 100, 100, viewHolder.headView);
                        viewHolder.nameView.setText(item.friendInfo.getName());
                    } else {
                        viewHolder.rootView.setVisibility(View.INVISIBLE);
                    }

                    // pendingAnimation is cleared on the first bind after a tap, so the send
                    // animation plays once.
                    if (item.pendingAnimation) {
                        item.pendingAnimation = false;
                        viewHolder.animationView.setVisibility(View.VISIBLE);
                        viewHolder.animationView.playAnimation();
                    } else {
                        viewHolder.animationView.setVisibility(View.GONE);
                    }

                }

            }
        }

        @Override
        public int getItemCount() {
            return friends.size() + getHeaderCount();
        }

        @Override
        public int getItemViewType(int position) {
            if (position < getHeaderCount()) {
                return TYPE_HEADER;
            }
            return TYPE_FRIEND;
        }

        public void setItemListener(ItemClickListener itemListener) {
            this.itemListener = itemListener;
        }

        public int getHeaderCount() {
            return headers == null ? 0 : headers.size();
        }
    }

    /**
     * After each call exactly one of the exit view and the done button is visible.
     */
    private void setSendButtonVisible(boolean show) {
        if (show) {
            mStorySendExitView.setVisibility(View.GONE);
            mStorySendDoneButton.setVisibility(View.VISIBLE);
        } else {
            mStorySendExitView.setVisibility(View.VISIBLE);
            mStorySendDoneButton.setVisibility(View.GONE);
        }
    }

    /**
     * Maps a uri to a file path: no scheme or the file scheme use the uri's path, content uris
     * read the DATA column of the first row, and other schemes or a null uri give null.
     */
    private static String getPathFromUri(Context context, Uri sourceUri) {
        String retPath = null;
        if (sourceUri == null) {
            return null;
        }
        String scheme = sourceUri.getScheme();
        if (scheme == null) {
            retPath = sourceUri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            retPath = sourceUri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(sourceUri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (columnIndex > -1) {
                        retPath = cursor.getString(columnIndex);
                    }
                }
                cursor.close();
            }
        }
        return retPath;
    }

    /**
     * Each new touch replaces any pending sendStateRunnable, so only the latest press schedules
     * the reset; the move, scale and rotate handling is the parent's.
     */
    private class DoodleTouchListener extends MultiTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mainHandler.removeCallbacks(sendStateRunnable);
                mainHandler.postDelayed(sendStateRunnable, 100);
            }
            return super.onTouch(v, event);
        }
    }

    /**
     * Pages four fixed drawables. Each page is a PhotoView that serves as its own key, which
     * isViewFromObject checks by identity; currentImage tracks the page set as primary.
     */
    private static class PhotoPagerAdapter extends PagerAdapter {

        private Context context;
        private ImageView currentImage;

        private final int[] imageIds = {com.ralnevia.spot.R.drawable.peek_black, com.ralnevia.spot.R.drawable.peek_red, com.ralnevia.spot.R.drawable.peek_yellow, com.ralnevia.spot.R.drawable.peek_white};

        PhotoPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return imageIds.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new PhotoView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(imageIds[position]);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            currentImage = (ImageView) object;
        }
    }

    /**
     * selected starts true, meaning not yet sent to; pendingAnimation asks the next bind to play
     * the send animation.
     */
    private static class FriendItem {
        SideBarItemInfo friendInfo;
        boolean selected = true;
        boolean pendingAnimation = false;
    }

    private PhotoPagerAdapter photoPagerAdapter;
    private FriendAdapter friendAdapter;

    /**
     * Resolves the path in the constructor and caches it; a null uri always gives null, and a
     * failed lookup is not cached, so the next resolvePath tries again.
     */
    private static class MediaSource2 {
        static final int TYPE_PICTURE = 0;
        static final int TYPE_VIDEO = 1;

        final int sourceType;
        final Uri uri;
        private String cachedPath;

        MediaSource2(Uri uri, int type) {
            this.uri = uri;
            this.sourceType = type;
            this.resolvePath();
        }

        String resolvePath() {
            if (this.cachedPath == null && uri != null) {
                cachedPath = ChatCaptureActivity.getPathFromUri(MyApplication.getInstance(), uri);
            }
            return cachedPath;
        }
    }


    /**
     * Returning true from onDown lets the detector receive the rest of the gesture. A single tap
     * is confirmed only after the double-tap window passes, so a double tap switches camera
     * without also focusing.
     */
    private class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            float x = e.getX();
            float y = e.getY();
            // The focus point is scaled to 0..1 of the view, e.g. a tap at (540, 960) in a
            // 1080x1920 view gives (0.5, 0.5); if focusing fails, the camera falls back to
            // continuous video focus.
            mCameraPreviewSV.focusAtPoint(x / mCameraPreviewSV.getWidth(), y / mCameraPreviewSV.getHeight(), new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    if (!success) {
                        mCameraPreviewSV.cameraInstance().setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                    }
                }
            });
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            mCameraPreviewSV.switchCamera();
            return true;
        }
    }

}
