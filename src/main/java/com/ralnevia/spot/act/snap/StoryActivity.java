/*
 * Drives a capture-and-share screen that takes a photo or records a short video from a camera
 * preview, lets the user lay a line of text over it, and sends the result as a story or to single
 * friends. The screen is a two-state machine held in `status`: 0 is the camera preview and 1 is
 * the send page; switchMode flips it and updateViewsForMode shows the matching view tree.
 * Captured, recorded or picked media is wrapped in a MediaSource, shown as an image or played
 * through one MediaPlayer on a TextureView, and each tapped friend row renders the needed files
 * before a request goes to TaskManager. A short tap on the capture button takes a photo, while a
 * one-second hold records video for about 20 seconds, and the button can be dragged onto a cancel
 * area to discard. One main-looper Handler carries the gallery thumbnail message and all delayed
 * runnables.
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

import com.github.chrisbanes.photoview.PhotoView;
import com.danny.framesSquencce.WebpImageView;
import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.R;
import com.ralnevia.spot.act.BaseActivity;
import com.ralnevia.spot.display.ScreenSizeManager;
import com.ralnevia.spot.display.PixelSize;
import com.ralnevia.spot.manager.ImageSaver;
import com.ralnevia.spot.manager.MediaType2;
import com.ralnevia.spot.upload.UploadTask;
import com.ralnevia.spot.task.TaskManager;
import com.ralnevia.spot.task.upload.peek.PeekTask;
import com.ralnevia.spot.task.upload.story.StoryTask;
import com.ralnevia.spot.database.Friends;
import com.ralnevia.spot.database.FriendsDao;
import com.ralnevia.spot.database.GreenDaoDBHelper;
import com.ralnevia.spot.entity.PeekRequestParam;
import com.ralnevia.spot.entity.StoryRequestParam;
import com.ralnevia.spot.entity.sidebar.SideBarItemInfo;
import com.ralnevia.spot.utils.MediaFileUtils;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.DeviceUtils;
import com.ralnevia.spot.utils.SoftKeyboardStateHelper;
import com.ralnevia.spot.utils.UserSession;
import com.ralnevia.spot.utils.ToastUtils;
import com.ralnevia.spot.utils.ViewUtils;
import com.ralnevia.spot.utils.image.ImageLoader;
import com.ralnevia.spot.widget.RecordProgressView;
import com.ralnevia.spot.widget.SpotScalePhotoView;
import com.qiniu.android.http.ResponseInfo;
import com.remark.RemarkProtos;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.wysaid.view.CameraGLSurfaceView;
import org.wysaid.view.CameraRecordGLSurfaceView;

/**
 * Implements View.OnTouchListener so that onTouch below serves as the capture button's touch
 * handler, which setupCamera registers on mCaptureImageView.
 */
public class StoryActivity extends BaseActivity implements View.OnTouchListener {

    /**
     * 0 means camera preview and 1 means send page, read through isPreviewMode. switchMode flips
     * it, and handleIntent may set it from the launching intent before any view is set up.
     */
    private int status = 0;

    /**
     * When true, both back and the exit view finish the activity from the send page instead of
     * returning to the camera preview.
     */
    private boolean exitDirectly = false;

    /**
     * Set only by the keyboard watcher callbacks, so it follows the keyboard the window actually
     * shows rather than the show or hide requests made by showDoodleInput and hideDoodleInput.
     */
    private boolean keyboardShowing = false;

    /**
     * Shown instead of the image view in photo mode when the media source has no uri, paged by
     * EmptyImagePagerAdapter.
     */
    @BindView(R.id.send_empty_image_view_pager_vp)
    ViewPager mStorySendEmptyImagePlayView;

    /**
     * Made visible by setSendButtonState(true) after the first send of the current media; tapping
     * it finishes the activity.
     */
    @BindView(R.id.send_done_button)
    Button mStorySendDoneButton;

    /**
     * Visible until something has been sent; returns to the camera or finishes, depending on
     * exitDirectly.
     */
    @BindView(R.id.send_exit_tv)
    View mStorySendExitView;

    /**
     * Shows a photo media source by its uri in the send page.
     */
    @BindView(R.id.send_image_ssiv)
    SpotScalePhotoView mStorySendImagePlayView;

    /**
     * Video playback target; its SurfaceTexture lifecycle decides when the MediaPlayer gets a
     * surface and is prepared.
     */
    @BindView(R.id.send_video_ttv)
    TextureView mStorySendVideoPlayView;

    @BindView(R.id.send_root)
    FrameLayout mStorySendRoot;

    @BindView(R.id.preview_root)
    FrameLayout mStoryPreviewRoot;

    /**
     * Everything drawn inside this view is captured by saveCameraSnapshot into the photo file that
     * is sent.
     */
    @BindView(R.id.preview_and_send_root)
    FrameLayout mPreviewAndSendRoot;

    /**
     * List of send targets; hidden while the keyboard is up and shown again when it closes.
     */
    @BindView(R.id.send_to_rv)
    RecyclerView mStorySendFriendRecyclerView;

    @BindView(R.id.send_tools_root)
    FrameLayout mStorySendToolsRoot;

    @BindView(R.id.preview_tools_root)
    FrameLayout mStoryPreviewToolsRoot;

    @BindView(R.id.editor_root)
    FrameLayout mEditorRoot;

    /**
     * Finishes the activity; its bottom margin is raised by the keyboard height while typing, and
     * its global layout event triggers the one-time capture button placement.
     */
    @BindView(R.id.send_preview_btn)
    View mStoryPreviewExitIV;

    @BindView(R.id.flash_button_riv)
    ImageView mFlashModeIV;

    @BindView(R.id.exchange_camera_iv)
    View mFacingIV;

    /**
     * Holds the capture button and progress ring; dragging moves it by changing its margins, and
     * it is put back at initialCaptureLocation after recording.
     */
    @BindView(R.id.capture_start_fl)
    FrameLayout mCaptureTapAndHoldRoot;

    @BindView(R.id.capture_hold_to_record_tips_in_progress_tv)
    TextView mCaptureVideoTipsTv;

    @BindView(R.id.capture_image_iv)
    ImageView mCaptureImageView;

    /**
     * Filled by progressRunnable during recording; its on-screen rectangle is tested against the
     * cancel area while dragging.
     */
    @BindView(R.id.capture_progress_view)
    RecordProgressView mRecordProgressView;

    /**
     * Camera preview that also takes still shots and records video; paused and resumed with the
     * activity.
     */
    @BindView(R.id.camera)
    CameraRecordGLSurfaceView mCameraPreviewSV;

    @BindView(R.id.select_picture_riv)
    ImageView mSelectPictureIV;

    // Doodle
    @BindView(R.id.doodle_root_fl)
    FrameLayout mDoodleShowRoot;

    /**
     * Shows the finished overlay text; LongPressTouchListener lets it be moved, rotated and
     * scaled, which is why resetDoodleText also resets rotation, scale and translation.
     */
    @BindView(R.id.doodle_text_tv)
    TextView mDoodleTextShowTV;

    /**
     * Where the overlay text is typed; it is visible only while the keyboard is up.
     */
    @BindView(R.id.doodle_text_et)
    EditText mDoodleTextInputET;

    @BindView(R.id.story_preview_doodle_text_iv)
    View mStoryPreviewDoodleTextBtn;

    @BindView(R.id.story_preview_doodle_emoji_iv)
    View mStoryPreviewDoodleEmojiBtn;

    @BindView(R.id.story_preview_doodle_color_iv)
    View mStoryPreviewDoodleColorBtn;

    @BindView(R.id.story_preview_doodle_tag_iv)
    View mStoryPreviewDoodleTagBtn;

    /**
     * Overlay shown while typing; a tap on it asks for the keyboard to close.
     */
    @BindView(R.id.story_doodle_rl)
    FrameLayout mStoryDoodleRoot;

    @BindView(R.id.send_doodle_text_iv)
    View mStorySendDoodleTextBtn;

    @BindView(R.id.send_doodle_emoji_iv)
    View mStorySendDoodleEmojiBtn;

    @BindView(R.id.send_doodle_color_iv)
    View mStorySendDoodleColorBtn;

    @BindView(R.id.send_doodle_tag_iv)
    View mStorySendDoodleTagBtn;

    /**
     * Tool row on the camera preview; raised above the keyboard and faded out while recording.
     */
    @BindView(R.id.doodle_tool_container)
    LinearLayout mStoryPreviewDoodleToolsRoot;

    @BindView(R.id.doodle_tool_container_send)
    LinearLayout mStorySendDoodleToolsRoot;

    /**
     * Returns R.layout.act_story through this BaseActivity override; ButterKnife.bind in onCreate
     * runs after super.onCreate, so the views exist by the time they are bound.
     */
    @Override
    protected int onVideoReleased() {
        return R.layout.act_story;
    }

    /**
     * Created in setupSendViews; loadFriends, doodleCommitRunnable and commitDoodleTextIfChanged
     * all use it, so it must exist before the send page is first shown.
     */
    private FriendAdapter friendAdapter;

    /**
     * Built lazily; setupSendViews creates it with a click listener before updateViewsForMode
     * first runs, so the listener-less branch in refreshSendView only runs if this is still null
     * then.
     */
    private EmptyImagePagerAdapter emptyImageAdapter;

    /**
     * Applies the launching intent's extras; with no extras the screen keeps status 0 and
     * exitDirectly false. It runs before the views are set up in onCreate so the first
     * updateViewsForMode already shows the requested state.
     */
    private void handleIntent(@NonNull Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        // 外部呼入时，使用外部传入的状态值
        status = bundle.getInt("key_status", 0);
        // Opening straight on the send page needs a media source, so a photo source without a uri
        // is created, which refreshSendView shows through the empty-image pager.
        if (status == 1) {
            mediaSource = new MediaSource(null, 0);
        }

        exitDirectly = bundle.getBoolean("exit_directly", false);
    }

    /**
     * sourceType 0 marks a photo and 1 a video (RecordCallback builds type 1); a null source
     * counts as not photo.
     */
    private boolean isPhotoMode() {
        return mediaSource != null && mediaSource.sourceType == 0;
    }

    /**
     * Chooses which of the three media views is visible: photo with uri shows the scale photo
     * view, photo without uri shows the pager, anything else is treated as video. The video branch
     * reads mediaSource.uri, so mediaSource must be non-null whenever the send page is shown.
     */
    private void refreshSendView() {
        if (isPhotoMode()) {
            mStorySendVideoPlayView.setVisibility(View.GONE);
            if (mediaSource.uri != null) {
                mStorySendImagePlayView.setVisibility(View.VISIBLE);
                mStorySendEmptyImagePlayView.setVisibility(View.GONE);
                mStorySendImagePlayView.loadImage(this, mediaSource.uri);
            } else {
                mStorySendEmptyImagePlayView.setVisibility(View.VISIBLE);
                mStorySendImagePlayView.setVisibility(View.GONE);
                if (emptyImageAdapter == null) {
                    emptyImageAdapter = new EmptyImagePagerAdapter(getApplicationContext());
                    mStorySendEmptyImagePlayView.setAdapter(emptyImageAdapter);
                }
            }
        } else {
            mStorySendImagePlayView.setVisibility(View.GONE);
            mStorySendEmptyImagePlayView.setVisibility(View.GONE);
            if (mediaSource.uri != null) {
                // Making the TextureView visible lets it build its surface; if the surface is not
                // there yet, openMediaPlayer returns early and onSurfaceTextureAvailable prepares
                // the player instead.
                mStorySendVideoPlayView.setVisibility(View.VISIBLE);
                // 开始播放
                openMediaPlayer();
            }
        }
    }

    private MediaSource mediaSource = null;

    /**
     * Prepares the player for the current video without blocking; preparedListener starts playback
     * when preparing completes. reset comes first so the single player can be reused from any
     * earlier state, and a failed setDataSource is only logged.
     */
    private void openMediaPlayer() {
        Log.d("StoryActivity", "openMediaPlayer");
        // A null surface means the TextureView is not ready; the surface callback will do this
        // same setup once it is.
        if (previewSurface == null) {
            return;
        }
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(mediaSource.getPath2());
            mediaPlayer.setLooping(true);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Skipped on the camera preview so that onResume or a late prepare callback does not restart a
     * video that belongs to the send page; the isPlaying check makes repeat calls harmless.
     */
    private void startPlayback() {
        if (isPreviewMode()) {
            return;
        }
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    private void pausePlayback() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * Once stopped, the player must be reset and prepared again before it can play, which both
     * openMediaPlayer and the surface callback do.
     */
    private void stopPlayback() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    /**
     * Called only from onDestroy; after release the final mediaPlayer field cannot be used again.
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
     * One player for the activity's whole life, reused through reset for every video.
     */
    private final MediaPlayer mediaPlayer = new MediaPlayer();

    /**
     * Wraps the TextureView's SurfaceTexture; null while no texture exists, which openMediaPlayer
     * reads as not ready.
     */
    private Surface previewSurface;

    private TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // Each new texture gets a fresh Surface wrapper, and the player is reset and rebound
            // to it before preparing the current media path again.
            previewSurface = new Surface(surface);
            // A texture made again (after the app was in the background) finds the player prepared.
            mediaPlayer.reset();
            mediaPlayer.setSurface(previewSurface);
            try {
                mediaPlayer.setDataSource(mediaSource.getPath2());
                mediaPlayer.setLooping(true);
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Releases the Surface wrapper and clears the field; returning true lets the
            // TextureView release the SurfaceTexture itself.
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
     * Runs when prepareAsync finishes and starts playback through startPlayback, which does
     * nothing while on the camera preview.
     */
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            startPlayback();
        }
    };

    /**
     * Main-looper handler: message 0 carries a gallery image path in obj and a number in arg1 from
     * the background query, so the thumbnail is loaded on the main thread; it also runs every
     * delayed runnable in this screen.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                String path = (String) msg.obj;
                ImageLoader.loadImage(getApplicationContext(), path, mSelectPictureIV.getWidth(), mSelectPictureIV.getHeight(), mSelectPictureIV, msg.arg1);
            }
        }
    };

    private InputMethodManager inputMethodManager;

    /**
     * Overlay text as it stood when the keyboard last opened on the send page, with empty text
     * kept as null; commitDoodleTextIfChanged compares the edited text against it.
     */
    private String doodleText = null;

    private SoftKeyboardStateHelper keyboardWatcher;

    private View.OnClickListener hideKeyboardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideDoodleInput();
        }
    };

    /**
     * Set-up order matters: views are bound first, the content root is sized, the intent decides
     * the state, and setupSendViews must run before updateViewsForMode because loadFriends needs
     * friendAdapter.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        PixelSize previewSize = ScreenSizeManager.getInstance().getCurrentSize();
        int screenWidth = DeviceUtils.getScreenWidth(getApplicationContext());
        Log.d("PictureSize__|", "screen size " + screenWidth
                + DeviceUtils.getScreenHeight(getApplicationContext()));
        // Height follows the preview size's aspect ratio using float division; for example a 1080
        // px wide screen and a 720x1280 preview give 1080 × (1280 / 720) = 1920, while integer
        // division would give 1280 / 720 = 1.
        int screenHeight = (int) ((float) screenWidth * ((float) previewSize.getHeight() / previewSize.getWidth()));
        FrameLayout contentRoot = (FrameLayout) findViewById(R.id.content_root);
        FrameLayout.LayoutParams contentRootLayoutParam = (FrameLayout.LayoutParams) contentRoot.getLayoutParams();
        contentRootLayoutParam.width = screenWidth;
        contentRootLayoutParam.height = screenHeight;
        contentRoot.setLayoutParams(contentRootLayoutParam);
        // 获取外部消息
        Intent intent = getIntent();
        if (intent != null) {
            handleIntent(intent);
        }
        // One header item makes getHeaderCount return 1, so list position 1 maps to friendItems
        // index 0, the story row.
        headerItems.add(new FriendItem());
        setupCamera();
        setupSendViews();
        bindDoodleListeners();
        observeLayout();
        setupKeyboardWatcher();
        updateViewsForMode();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        // The camera is resumed in both states; startPlayback itself does nothing on the camera
        // preview.
        super.onResume();
        resumeCamera();
        startPlayback();
    }

    @Override
    public void onPause() {
        // stopRecording ends any recording without a callback and resets recording state, so a
        // hold interrupted by backgrounding is discarded rather than sent.
        super.onPause();
        pauseCamera();
        pausePlayback();
        stopRecording();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Releases the player and drops a pending gallery-thumbnail message so it is not delivered
        // after destroy.
        super.onDestroy();
        releasePlayer();
        handler.removeMessages(0);
    }

    /**
     * The first back press while typing only closes the keyboard. From the camera preview, or when
     * exitDirectly is set, the activity closes; from the send page it returns to the camera.
     */
    @Override
    public void onBackPressed() {
        if (keyboardShowing) {
            hideDoodleInput();
            return;
        }
        // 预览页面，关闭页面，分享页面，返回预览
        if (isPreviewMode() || exitDirectly) {
            super.onBackPressed();
        } else {
            switchMode(true);
        }
    }

    /**
     * Request 200 is the gallery pick started by pickPictureClickListener; a successful pick with
     * a uri becomes a photo source and switchMode moves from the camera preview to the send page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 200:// 从相册获取数据,之后跳编辑页面
                if (Activity.RESULT_OK == resultCode && data.getData() != null) {
                    mediaSource = new MediaSource(data.getData(), 0);
                    switchMode(true);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Status 0 is the camera preview; anything else is the send page.
     */
    private boolean isPreviewMode() {
        return status == 0;
    }

    /**
     * Flips status between 0 and 1. Going back to the camera drops the media, clears the overlay
     * text and the files cached by sendStory, cancels a pending doodleCommitRunnable and stops
     * playback. Going to the send page logs an analytics event. Every call in this class passes
     * true, so views are refreshed right after each flip.
     */
    private void switchMode(boolean refreshView) {
        status = isPreviewMode() ? 1 : 0;
        if (status == 0) {
            clearMedia();
            resetDoodleText();
            handler.removeCallbacks(doodleCommitRunnable);
            stopPlayback();
        } else {
            com.amplitude.api.Amplitude.getInstance().logEvent("");
        }
        if (refreshView) {
            updateViewsForMode();
        }
    }

    private void clearMedia() {
        mediaSource = null;
    }

    /**
     * Besides clearing the text view and its transforms, it clears sendFilePath, doodleImagePath,
     * previewImagePath and videoDuration, so the next media renders fresh files instead of reusing
     * those cached by sendStory for the previous one.
     */
    private void resetDoodleText() {
        mDoodleTextShowTV.setVisibility(View.GONE);
        mDoodleTextInputET.setVisibility(View.GONE);
        mDoodleTextInputET.setText("");

        mDoodleTextShowTV.setText("");
        mDoodleTextShowTV.setRotation(0);
        mDoodleTextShowTV.setScaleX(1.0f);
        mDoodleTextShowTV.setScaleY(1.0f);
        mDoodleTextShowTV.setTranslationX(0.0f);
        mDoodleTextShowTV.setTranslationY(0.0f);
        doodleText = null;
        sendFilePath = null;
        doodleImagePath = null;
        previewImagePath = null;
        videoDuration = null;
    }

    /**
     * Reads the displayed text view, not the input field; refreshDoodleText copies text into it
     * only while the keyboard is closed.
     */
    private boolean hasDoodleText() {
        return !TextUtils.isEmpty(mDoodleTextShowTV.getText().toString());
    }

    /**
     * While typing, the displayed copy is hidden so only the input field shows. After typing,
     * non-empty input is copied into the display view and shown, and empty input just hides it.
     */
    private void refreshDoodleText() {
        // 编辑时
        if (keyboardShowing) {
            mDoodleTextShowTV.setVisibility(View.GONE);
        } else {
            String doodleTextString = mDoodleTextInputET.getText().toString();
            if (TextUtils.isEmpty(doodleTextString)) {
                mDoodleTextShowTV.setVisibility(View.GONE);
            } else {
                mDoodleTextShowTV.setVisibility(View.VISIBLE);
                mDoodleTextShowTV.setText(doodleTextString);
            }
        }
    }

    /**
     * Both text buttons toggle the keyboard; the displayed text gets a gesture listener for moving
     * and a click listener that reopens editing.
     */
    private void bindDoodleListeners() {
        mStoryPreviewDoodleTextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (keyboardShowing) {
                    hideDoodleInput();
                } else {
                    showDoodleInput();
                }
            }
        });

        mStorySendDoodleTextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (keyboardShowing) {
                    hideDoodleInput();
                } else {
                    showDoodleInput();
                }
            }
        });

        mDoodleTextShowTV.setOnTouchListener(new LongPressTouchListener());
        mDoodleTextShowTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDoodleInput();
            }
        });
    }

    /**
     * Shows the overlay and input field, focuses it and asks for the soft keyboard;
     * keyboardShowing turns true only when the watcher reports the keyboard open.
     */
    private void showDoodleInput() {
        if (!keyboardShowing) {
            mStoryDoodleRoot.setVisibility(View.VISIBLE);
            mDoodleTextInputET.setVisibility(View.VISIBLE);
            mDoodleTextInputET.requestFocus();
            inputMethodManager.showSoftInput(mDoodleTextInputET, 0);
        }
    }

    /**
     * Only asks for the keyboard to close; views are reset in onSoftKeyboardClosed once the
     * watcher sees it close.
     */
    private void hideDoodleInput() {
        if (keyboardShowing) {
            inputMethodManager.hideSoftInputFromWindow(mDoodleTextInputET.getWindowToken(), 0);
        }
    }

    /**
     * Gets the input method service and attaches a SoftKeyboardStateHelper to the decor view,
     * whose callbacks do all the view changes for opening and closing the keyboard.
     */
    private void setupKeyboardWatcher() {
        inputMethodManager = (InputMethodManager) mDoodleTextInputET.getContext()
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
            public void onSoftKeyboardOpened(int keyboardHeight) {
                keyboardShowing = true;
                if (mStoryDoodleRoot.getVisibility() != View.VISIBLE) {
                    mStoryDoodleRoot.setVisibility(View.VISIBLE);
                }
                if (mDoodleTextInputET.getVisibility() != View.VISIBLE) {
                    mDoodleTextInputET.setVisibility(View.VISIBLE);
                    mDoodleTextInputET.requestFocus();
                }
                mStoryPreviewToolsRoot.setBackgroundColor(Color.parseColor(""));
                mStorySendToolsRoot.setBackgroundColor(Color.parseColor(""));
                FrameLayout.LayoutParams closeBtnLayoutParams = (FrameLayout.LayoutParams) mStoryPreviewExitIV.getLayoutParams();
                savedExitBottomMargin = closeBtnLayoutParams.bottomMargin;
                closeBtnLayoutParams.bottomMargin += keyboardHeight;
                mStoryPreviewExitIV.setLayoutParams(closeBtnLayoutParams);

                FrameLayout.LayoutParams capturePictureRootLayoutParams = (FrameLayout.LayoutParams) mCaptureTapAndHoldRoot.getLayoutParams();
                savedCaptureBottomMargin = capturePictureRootLayoutParams.bottomMargin;
                capturePictureRootLayoutParams.bottomMargin += keyboardHeight;
                mCaptureTapAndHoldRoot.setLayoutParams(capturePictureRootLayoutParams);

                FrameLayout.LayoutParams doodleToolsRootLp = (FrameLayout.LayoutParams) mStoryPreviewDoodleToolsRoot.getLayoutParams();
                savedDoodleToolsBottomMargin = doodleToolsRootLp.bottomMargin;
                doodleToolsRootLp.bottomMargin += keyboardHeight;
                mStoryPreviewDoodleToolsRoot.setLayoutParams(doodleToolsRootLp);

                mStoryPreviewDoodleTextBtn.setBackgroundResource(R.drawable.capture_picture_text_pressed);
                mStorySendDoodleTextBtn.setBackgroundResource(R.drawable.capture_picture_text_pressed);
                // The capture button and friend list are hidden while typing so they do not sit
                // over the input field.
                mCaptureTapAndHoldRoot.setVisibility(View.GONE);
                mStorySendFriendRecyclerView.setVisibility(View.GONE);
                // 拍照预览隐藏。
                // 编辑文本
                refreshDoodleText();
                // Records the text as it was when editing began, so closing the keyboard can tell
                // whether the overlay changed.
                saveDoodleText();
            }

            @Override
            public void onSoftKeyboardClosed() {
                // Undoes every change made when the keyboard opened: hides the overlay and input,
                // clears the tool backgrounds, restores the three saved margins and brings back
                // the capture button and friend list.
                keyboardShowing = false;
                if (mStoryDoodleRoot.getVisibility() == View.VISIBLE) {
                    mStoryDoodleRoot.setVisibility(View.GONE);
                }
                if (mDoodleTextInputET.getVisibility() == View.VISIBLE) {
                    mDoodleTextInputET.setVisibility(View.GONE);
                }
                mStoryPreviewToolsRoot.setBackgroundColor(Color.TRANSPARENT);
                mStorySendToolsRoot.setBackgroundColor(Color.TRANSPARENT);

                FrameLayout.LayoutParams closeBtnLayoutParams = (FrameLayout.LayoutParams) mStoryPreviewExitIV.getLayoutParams();
                closeBtnLayoutParams.bottomMargin = savedExitBottomMargin;
                mStoryPreviewExitIV.setLayoutParams(closeBtnLayoutParams);

                FrameLayout.LayoutParams capturePictureRootLayoutParams = (FrameLayout.LayoutParams) mCaptureTapAndHoldRoot.getLayoutParams();
                capturePictureRootLayoutParams.bottomMargin = savedCaptureBottomMargin;
                mCaptureTapAndHoldRoot.setLayoutParams(capturePictureRootLayoutParams);

                FrameLayout.LayoutParams doodleToolsRootLp = (FrameLayout.LayoutParams) mStoryPreviewDoodleToolsRoot.getLayoutParams();
                doodleToolsRootLp.bottomMargin = savedDoodleToolsBottomMargin;
                mStoryPreviewDoodleToolsRoot.setLayoutParams(doodleToolsRootLp);

                mCaptureTapAndHoldRoot.setVisibility(View.VISIBLE);
                mStoryPreviewDoodleTextBtn.setBackgroundResource(R.drawable.capture_picture_text);
                mStorySendDoodleTextBtn.setBackgroundResource(R.drawable.capture_picture_text);
                mStorySendFriendRecyclerView.setVisibility(View.VISIBLE);

                // 拍照预览显示。
                // 编辑文本
                refreshDoodleText();
                // If the edit changed the overlay after something was already sent, all rows
                // become sendable again so the new version can be sent.
                commitDoodleTextIfChanged();
            }
        });
    }

    /**
     * Posted 100 ms after the overlay text is touched; if any row has already been sent, every row
     * is made sendable again and the exit view comes back, since moving the text changes what a
     * later send would contain.
     */
    private Runnable doodleCommitRunnable = new Runnable() {
        @Override
        public void run() {
            if (hasSentToAny()) {
                for (FriendItem friendItem : friendItems) {
                    friendItem.selected = true;
                }
                friendAdapter.notifyDataSetChanged();
                setSendButtonState(false);
            }
        }
    };

    /**
     * Adds a delayed re-enable of all rows on each touch-down to the gesture handling inherited
     * from MultiTouchListener; removing the old callback first keeps only one pending at a time.
     */
    private class LongPressTouchListener extends com.doodle.gesture.touch.MultiTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent e) {
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                handler.removeCallbacks(doodleCommitRunnable);
                handler.postDelayed(doodleCommitRunnable, 100);
            }
            return super.onTouch(v, e);
        }

    }

    /**
     * On the send page, true when at least one row has been tapped, since tapping sets selected to
     * false; for example 2 of 5 rows tapped gives true, and an empty list gives false. Always
     * false on the camera preview.
     */
    private boolean hasSentToAny() {
        if (isPreviewMode()) {
            return false;
        } else {
            boolean isAllSelected = true;
            for (FriendItem friendItem : friendItems) {
                if (!friendItem.selected) {
                    isAllSelected = false;
                    break;
                }
            }
            return !isAllSelected;
        }
    }

    /**
     * Compares the current input with doodleText saved when the keyboard opened: null to "hi"
     * commits, "hi" to "hi" does not, "hi" to "" commits, and empty to empty does not. Committing
     * makes every row sendable again and restores the exit view.
     */
    private void commitDoodleTextIfChanged() {
        if (!hasSentToAny()) {
            return;
        }
        String doodleString = mDoodleTextInputET.getText().toString();
        boolean shouldCommit;
        if (TextUtils.isEmpty(doodleText)) {
            shouldCommit = !TextUtils.isEmpty(doodleString);
        } else {
            shouldCommit = !doodleText.equals(doodleString);
        }
        if (shouldCommit) {
            for (FriendItem friendItem : friendItems) {
                friendItem.selected = true;
            }
            friendAdapter.notifyDataSetChanged();
            setSendButtonState(false);
        }
    }

    /**
     * Only saved on the send page; empty text becomes null so it matches the TextUtils.isEmpty
     * check in commitDoodleTextIfChanged.
     */
    private void saveDoodleText() {
        if (!isPreviewMode()) {
            doodleText = mDoodleTextInputET.getText().toString();
            if (TextUtils.isEmpty(doodleText)) {
                doodleText = null;
            }
        }
    }

    // 从朋友表里读取朋友列表
    private void loadFriends() {

        // Reads all friends, newest Time_for_sort first, on the calling thread.
        List<Friends> friendsList = GreenDaoDBHelper.getInstance().getFriendsDao().queryBuilder().orderDesc(FriendsDao.Properties.Time_for_sort).list();
        if (friendsList != null) {
            List<SideBarItemInfo> friendInfoList = new ArrayList<>();

            // 增加My Story账户
            SideBarItemInfo story = new SideBarItemInfo();
            story.setType(1);

            story.setUserId(UserSession.getInstance().getUserId());
            story.setHead(UserSession.getInstance().getHead());
            story.setName(UserSession.getInstance().getName());
            // The user's own entry goes first, and both the adapter and the row click handler
            // treat index 0 as the story target.
            friendInfoList.add(0, story);

            for (Friends friends : friendsList) {
                SideBarItemInfo friendInfo = new SideBarItemInfo();
                friendInfo.setType(1);
                friendInfo.setUserId(friends.getUser_id());
                friendInfo.setHead(friends.getProfile_photo());
                // The nickname is shown when present, otherwise the username.
                if (!AppUtils.isEmptyString(friends.getNickname())) {
                    friendInfo.setName(friends.getNickname());
                } else {
                    friendInfo.setName(friends.getUsername());
                }
                friendInfo.setLatitude(friends.getLatitude());
                friendInfo.setLongitude(friends.getLongitude());
                friendInfo.setMsgnum(friends.getMsg_num());
                friendInfoList.add(friendInfo);
            }

            if (mStorySendFriendRecyclerView != null) {
                setFriendList(friendInfoList);
            }
        }
    }

    /**
     * Rebuilds the rows from the given infos with every row sendable, so returning to the send
     * page resets all sent marks. The first notify after clear keeps the RecyclerView consistent
     * with the emptied list before it is refilled.
     */
    private void setFriendList(final List<SideBarItemInfo> friendInfoList) {
        friendItems.clear();
        friendAdapter.notifyDataSetChanged();
        // 更新数据
        // recycleView
        mStorySendFriendRecyclerView.setAdapter(friendAdapter);
        for (SideBarItemInfo friendInfo : friendInfoList) {
            FriendItem item = new FriendItem();
            item.friendInfo = friendInfo;
            item.selected = true;
            friendItems.add(item);
        }
        friendAdapter.notifyDataSetChanged();
    }


    /**
     * Sets the recording size to twice the screen size in each direction (1080x1920 gives
     * 2160x3840), takes the still size from ScreenSizeManager, and wires the camera controls. The
     * capture image gets both the touch handler and a click listener; onTouch calls performClick
     * on a short tap, which takes the photo.
     */
    private void setupCamera() {
        int screenWidth = DeviceUtils.getScreenWidth(getApplicationContext());
        int screenHeight = DeviceUtils.getScreenHeight(getApplicationContext());
        PixelSize previewSize = ScreenSizeManager.getInstance().getCurrentSize();
        mCameraPreviewSV.presetRecordingSize(screenWidth * 2, screenHeight * 2);
        DeviceUtils.setPreviewSize(getApplicationContext(), mCameraPreviewSV);
        mCameraPreviewSV.setPictureSize(previewSize.getWidth(),
                previewSize.getHeight(), true);

        mCameraPreviewSV.setFitFullView(true);
        mCameraPreviewSV.setZOrderOnTop(true);
        mCameraPreviewSV.setZOrderMediaOverlay(true);
        mCameraPreviewSV.presetCameraForward(true);

        mFlashModeIV.setOnClickListener(flashClickListener);

        mFacingIV.setOnClickListener(facingClickListener);

        mSelectPictureIV.setOnClickListener(pickPictureClickListener);

        mStoryPreviewExitIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoryActivity.this.finish();
            }
        });

        mCaptureImageView.setOnTouchListener(this);
        mCaptureImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });

        // The detector must exist before camera touches arrive, since cameraTouchListener passes
        // every event straight to it.
        gestureDetector = new GestureDetector(getApplicationContext(), new GestureListener());
        mCameraPreviewSV.setOnTouchListener(cameraTouchListener);
    }

    /**
     * Sets up the friend list, placeholder pager, exit and done buttons, and the video player
     * callbacks; tapping any media view opens text input.
     */
    private void setupSendViews() {
        mStorySendFriendRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        friendAdapter = new FriendAdapter(getApplicationContext(), friendItems, headerItems);

        friendAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Subtracts the header rows, so with one header list position 1 becomes
                // friendItems index 0, the story row.
                int adapterPosition = position - friendAdapter.getHeaderCount();
                if (position < 0) {
                    return;
                }
                FriendItem friendViewItem = friendItems.get(adapterPosition);
                // Only rows not yet sent react; a second tap on a sent row does nothing.
                boolean shouldSend = friendViewItem.selected;
                if (shouldSend) {
                    // Read before this row is marked sent, so the first send of the current media
                    // sees false and renders new files, while later sends reuse them.
                    boolean hasSent = hasSentToAny();
                    friendViewItem.selected = false;
                    // animatePending makes the next bind of this row play the done animation once.
                    friendViewItem.animatePending = true;
                    friendAdapter.notifyItemChanged(position);
                    // 设置发送按钮样式
                    setSendButtonState(true);
                    // 发送story
                    if (adapterPosition == 0) {
                        // The story row sends with user id -1; other rows send a peek to that
                        // friend's user id.
                        sendStory(true, -1, hasSent);
                    } else {
                        sendStory(false, friendViewItem.friendInfo.getUserId(), hasSent);
                    }
                }
            }
        });

        // The click listener opens text input when the placeholder image is tapped.
        if (emptyImageAdapter == null) {
            emptyImageAdapter = new EmptyImagePagerAdapter(getApplicationContext());
            emptyImageAdapter.setOnImageClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDoodleInput();
                }
            });
            mStorySendEmptyImagePlayView.setAdapter(emptyImageAdapter);
        }

        mStorySendExitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (exitDirectly) {
                    finish();
                } else {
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

        // 设置播放器
        // prepare 准备完毕回调
        mediaPlayer.setOnPreparedListener(preparedListener);
        // 设置 TextureView 监听回调
        mStorySendVideoPlayView.setSurfaceTextureListener(surfaceTextureListener);
        mStorySendVideoPlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDoodleInput();
            }
        });

        mStorySendImagePlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDoodleInput();
            }
        });

    }

    /**
     * Stores the index and applies the matching camera mode and icon; force re-applies the same
     * index, as done each time the camera preview is shown. The modulo keeps the index inside the
     * three-entry arrays.
     */
    private void setFlashMode(int modeIndex, boolean force) {
        if (force || flashModeIndex != modeIndex) {
            flashModeIndex = modeIndex;
            mCameraPreviewSV.setFlashLightMode(flashModes[modeIndex % flashModes.length]);
            mFlashModeIV.setImageResource(flashIcons[modeIndex % flashModes.length]);
        }
    }

    /**
     * The MediaStore query runs on the app thread pool; the result comes back to the main thread
     * through handler message 0.
     */
    private void loadLatestPicture() {
        MyApplication.getThreadPool().execute(loadLatestPictureTask);
    }

    /**
     * The preview branch shows the camera controls, re-applies the flash mode, reloads the gallery
     * thumbnail and puts the capture controls back; the send branch shows the media and reloads
     * the friend list.
     */
    private void updateViewsForMode() {
        if (isPreviewMode()) {
            mStoryPreviewRoot.setVisibility(View.VISIBLE);
            mStorySendRoot.setVisibility(View.GONE);
            mStoryPreviewToolsRoot.setVisibility(View.VISIBLE);
            mStorySendToolsRoot.setVisibility(View.GONE);
            mCameraPreviewSV.setVisibility(View.VISIBLE);
            mFacingIV.setVisibility(View.VISIBLE);
            mSelectPictureIV.setVisibility(View.VISIBLE);
            mFlashModeIV.setVisibility(View.VISIBLE);
            setFlashMode(flashModeIndex, true);
            loadLatestPicture();
            restoreControls();
        } else {
            mStoryPreviewRoot.setVisibility(View.GONE);
            mStorySendRoot.setVisibility(View.VISIBLE);
            mStoryPreviewToolsRoot.setVisibility(View.GONE);
            mStorySendToolsRoot.setVisibility(View.VISIBLE);
            refreshSendView();
            loadFriends();
        }
    }

    private void resumeCamera() {
        mCameraPreviewSV.onResume();
    }

    /**
     * Stops the shared camera instance, releases the view's camera resources without a callback,
     * then pauses the GL view.
     */
    private void pauseCamera() {
        org.wysaid.camera.CameraInstance.getInstance().stopCamera();
        mCameraPreviewSV.release((CameraGLSurfaceView.ReleaseOKCallback) null);
        mCameraPreviewSV.onPause();
    }

    /**
     * Takes a still from the preview and passes the bitmap on to be saved.
     */
    private void takePhoto() {
        mCameraPreviewSV.takeShot(new CameraGLSurfaceView.TakePictureCallback() {
            @Override
            public void takePictureOK(final Bitmap bmp) {
                // 保存本地
                StoryActivity.this.saveDoodlePhoto(bmp);
            }
        });
    }

    /**
     * Posts to the main handler so the file write and switchMode run on the main thread whatever
     * thread delivers the bitmap. The PNG is named by the current time in ms; an empty returned
     * name shows an error and stays on the camera, otherwise the file becomes a photo source and
     * the send page opens.
     */
    private void saveDoodlePhoto(final Bitmap bitmap) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String fileName = ImageSaver.saveImage(bitmap, Bitmap.CompressFormat.PNG, System.currentTimeMillis() + "");
                if (TextUtils.isEmpty(fileName)) {
                    ToastUtils.showResource(R.string.peek_picture_save_error, Toast.LENGTH_LONG);
                    return;
                }
                mediaSource = new MediaSource(Uri.fromFile(new File(fileName)), 0);
                switchMode(true);
            }
        });
    }

    /**
     * Screen rectangle of the cancel view, computed once by layoutListener.
     */
    private final Rect cancelRect = new Rect();

    /**
     * Screen rectangle of the progress ring, updated on each drag step.
     */
    private final Rect recordRect = new Rect();

    private View.OnClickListener flashClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cycles the flash index 0, 1, 2, back to 0.
            int modeIndex = (flashModeIndex + 1) % flashModes.length;
            setFlashMode(modeIndex, false);
        }
    };

    private View.OnClickListener pickPictureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

            // Request code 200 is matched in onActivityResult.
            StoryActivity.this.startActivityForResult(intent, 200);
            StoryActivity.this.overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
        }
    };

    // Looks up the newest picture in the DCIM/Camera bucket for the gallery button
    private Runnable loadLatestPictureTask = new Runnable() {
        @Override
        public void run() {
            Cursor cursor = null;
            try {
                String filePath = "";
                String column = MediaStore.Images.Media.DATA;
                String bucketId = MediaStore.Images.Media.BUCKET_ID;
                String orderBy = MediaStore.Images.Media.DATE_TAKEN + " DESC";
                String cameraDir = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DCIM).getPath() + File.separator + "Camera";
                // The query matches BUCKET_ID against the hash code of the lower-cased DCIM/Camera
                // path, sorted by date taken, newest first.
                int cameraDirHashCode = cameraDir.toLowerCase().hashCode();
                String[] projection = {column};

                String selection = bucketId + " = ?";
                String[] selectionArgs = {String.valueOf(cameraDirHashCode)};
                cursor = getApplicationContext().getContentResolver()
                        .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection,
                                selectionArgs, orderBy);
                // With no rows, filePath stays empty and no message is sent; any exception,
                // including one from a null cursor, is only logged, and the cursor is always
                // closed.
                if (cursor.moveToFirst()) {
                    filePath = cursor.getString(0);
                }
                if (!TextUtils.isEmpty(filePath)) {
                    Message msg = handler.obtainMessage(0);
                    msg.obj = filePath;
                    // The path and arg1 reach ImageLoader.loadImage through the handler.
                    msg.arg1 = -1;
                    handler.sendMessage(msg);
                }
            } catch (Exception e) {
                Log.d("StoryActivity", "Get latest picture fail: " + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    };

    /**
     * Indexes flashModes and flashIcons together; both hold three entries in the same order,
     * starting at index 2.
     */
    private int flashModeIndex = 2;

    String[] flashModes = {
            Camera.Parameters.FLASH_MODE_AUTO,
            "",
            Camera.Parameters.FLASH_MODE_OFF,
    };

    private int[] flashIcons = {
            R.drawable.peek_flash_auto,
            R.drawable.peek_flash_on,
            R.drawable.peek_flash_off
    };

    private boolean recording = false;
    /**
     * -1 means no recording; progressRunnable stops once it sees a negative value.
     */
    private long recordStartTime = -1;

    /**
     * File the current recording is written to, handed to RecordCallback by finishRecording.
     */
    private String recordPath;

    /**
     * Raw screen position of the last handled touch; drag offsets are measured from it.
     */
    private final PointF lastTouchPoint = new PointF();

    /**
     * Lets layoutListener place the capture button only on the first layout pass.
     */
    private boolean initialLocationSet = false;
    private final Point scratchPoint = new Point();
    private final Point initialCaptureLocation = new Point();

    /**
     * Scratch array for getLocationOnScreen, shared by layoutListener and moveCaptureButton.
     */
    private final int[] screenLocation = new int[2];

    /**
     * Returns if the camera view is already recording. The file path uses the video media type and
     * the current time in ms; the state and recording UI are set at once without waiting for the
     * start callback.
     */
    private void startRecording() {
        if (mCameraPreviewSV.isRecording()) {
            return;
        }
        String mediaPath = ImageSaver.buildImagePath(MediaType2.VIDEO, System.currentTimeMillis() + "");
        mCameraPreviewSV.startRecording(mediaPath, new CameraRecordGLSurfaceView.StartRecordingCallback() {
            @Override
            public void startRecordingOver(boolean success) {
            }
        });
        markRecording(mediaPath);
        showRecordingUi();
    }

    /**
     * Discard path: ends recording with no callback, so no media source is made, then animates the
     * controls and the dragged capture button back.
     */
    private void stopRecording() {
        if (mCameraPreviewSV.isRecording()) {
            mCameraPreviewSV.endRecording(null, false);
        }
        resetRecordingState();
        animateShowControls(true);
    }

    /**
     * Keep path: the path is copied before resetRecordingState clears it, and RecordCallback
     * carries the copy. If the camera view is not recording, nothing moves to the send page.
     */
    private void finishRecording() {
        String path = recordPath;
        resetRecordingState();
        if (mCameraPreviewSV.isRecording()) {
            mCameraPreviewSV.endRecording(new RecordCallback(path));
        }
    }

    private class RecordCallback implements CameraRecordGLSurfaceView.EndRecordingCallback {

        private String recordPath;

        RecordCallback(String path) {
            this.recordPath = path;
        }

        /**
         * Posts to the main thread, wraps the recorded file as a video source (type 1) and opens
         * the send page.
         */
        @Override
        public void endRecordingOK() {
            if (this.recordPath != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (RecordCallback.this.recordPath != null) {
                            mediaSource = new MediaSource(Uri.fromFile(new File(RecordCallback.this.recordPath)), 1);
                            switchMode(true);
                        }
                    }
                });
            }
        }
    }

    /**
     * A single tap focuses at the tap point as a fraction of the view, so a tap at (540, 960) on a
     * 1080x1920 view focuses at (0.5, 0.5); a failed focus switches to continuous video focus. A
     * double tap switches cameras, and onDown returns true so the detector keeps getting the rest
     * of the gesture.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            float focusX = e.getX() / mCameraPreviewSV.getWidth();
            float focusY = e.getY() / mCameraPreviewSV.getHeight();
            mCameraPreviewSV.focusAtPoint(focusX, focusY, new Camera.AutoFocusCallback() {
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

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }
    }

    /**
     * A missing or file scheme gives the uri path directly; a content uri is resolved through the
     * DATA column, and the cursor is closed after reading. Any other scheme, a missing column or
     * an empty result gives null.
     */
    private static String getPathFromUri(@NonNull Context ctx, @Nullable Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        String data = null;
        if (scheme == null) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = ctx.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Touches are ignored while the show animation runs. Down schedules recording after 1000 ms,
     * so releasing at 600 ms takes a photo while holding 1.5 s records. Up after a timeout only
     * clears the flag, up before recording cancels the start and clicks, up over the cancel area
     * discards, and any other up keeps the video. Cancel discards or drops the pending start.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (transitionAnimator != null && transitionAnimator.isRunning()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handler.postDelayed(startRecordRunnable, 1000);
                break;
            case MotionEvent.ACTION_UP:
                if (recordTimedOut) {
                    recordTimedOut = false;
                    break;
                }
                if (!recording) {
                    handler.removeCallbacks(startRecordRunnable);
                    v.performClick();
                    break;
                }
                if (mCancelAndExitView.getTag() != null) {
                    stopRecording();
                    break;
                }
                finishRecording();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (recording) {
                    moveCaptureButton(event);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (recording) {
                    stopRecording();
                } else {
                    handler.removeCallbacks(startRecordRunnable);
                }
                break;
            default:
                break;
        }
        // Stored after each handled event so the next move is measured from here; the
        // keep-recording up returns earlier and skips it.
        lastTouchPoint.set(event.getRawX(), event.getRawY());
        return true;
    }

    /**
     * Moves the capture root by the drag delta through its margins, clamped so the progress ring
     * stays within the camera view. For example, with leftMargin 100, the ring 20 px into the root
     * and a drag of -150, 100 - 150 = -50 is at most -20, so leftMargin becomes -20 and the ring's
     * left edge sits at 0. The right clamp sets leftMargin to preview width minus the ring's right
     * offset, and the bottom clamp keeps the whole root inside the preview height.
     */
    private void moveCaptureButton(MotionEvent event) {
        float yOffset = event.getRawY() - lastTouchPoint.y;
        float xOffset = event.getRawX() - lastTouchPoint.x;
        FrameLayout.LayoutParams captureStartIvLayoutParams = (FrameLayout.LayoutParams) mCaptureTapAndHoldRoot.getLayoutParams();
        if (xOffset < 0) {
            if (captureStartIvLayoutParams.leftMargin + xOffset <= -mRecordProgressView.getLeft()) {
                captureStartIvLayoutParams.leftMargin = -mRecordProgressView.getLeft();
            } else {
                captureStartIvLayoutParams.leftMargin = (int) (captureStartIvLayoutParams.leftMargin + xOffset);
            }
        } else {
            int rightX = (int) (mCaptureTapAndHoldRoot.getRight() + xOffset);
            int rightBound = mCameraPreviewSV.getWidth() + mCaptureTapAndHoldRoot.getWidth() - mRecordProgressView.getRight();
            if (rightX > rightBound) {
                captureStartIvLayoutParams.leftMargin = rightBound - mCaptureTapAndHoldRoot.getWidth();
            } else {
                captureStartIvLayoutParams.leftMargin = (int) (captureStartIvLayoutParams.leftMargin + xOffset);
            }
        }

        if (yOffset < 0) {
            if (captureStartIvLayoutParams.topMargin + yOffset <= -mRecordProgressView.getTop()) {
                captureStartIvLayoutParams.topMargin = -mRecordProgressView.getTop();
            } else {
                captureStartIvLayoutParams.topMargin = (int) (captureStartIvLayoutParams.topMargin + yOffset);
            }
        } else {
            if (captureStartIvLayoutParams.topMargin +
                    mCaptureTapAndHoldRoot.getHeight() + yOffset >= mCameraPreviewSV.getHeight()) {
                captureStartIvLayoutParams.topMargin = mCameraPreviewSV.getHeight() - mCaptureTapAndHoldRoot.getHeight();
            } else {
                captureStartIvLayoutParams.topMargin = (int) (captureStartIvLayoutParams.topMargin + yOffset);
            }
        }
        mCaptureTapAndHoldRoot.setLayoutParams(captureStartIvLayoutParams);
        mRecordProgressView.getLocationOnScreen(screenLocation);
        recordRect.set(screenLocation[0], screenLocation[1],
                screenLocation[0] + mRecordProgressView.getWidth(),
                screenLocation[1] + mRecordProgressView.getHeight());
        // The cancel view's tag serves as the over-cancel flag that onTouch reads on release, and
        // the icon is swapped only when the state changes.
        boolean intersect = rectsIntersect(cancelRect, recordRect);
        if (mCancelAndExitView.getTag() == null && intersect) {
            mCancelAndExitView.setBackgroundResource(R.drawable.capture_cancel_icon);
            mCancelAndExitView.setTag(mCancelAndExitView);
        } else if (mCancelAndExitView.getTag() != null && !intersect) {
            mCancelAndExitView.setBackgroundResource(R.drawable.capture_trash_icon);
            mCancelAndExitView.setTag(null);
        }
    }

    private int savedExitBottomMargin = 0;
    private int savedSendBottomMargin = 0;
    private int savedCaptureBottomMargin = 0;

    private int savedDoodleToolsBottomMargin = 0;

    /**
     * While this set runs, onTouch ignores all capture touches.
     */
    private AnimatorSet transitionAnimator;

    /**
     * Posted on touch-down with a 1000 ms delay and removed on an early release or cancel.
     */
    private Runnable startRecordRunnable = new Runnable() {
        @Override
        public void run() {
            if (!recording) {
                startRecording();
            }
        }
    };

    /**
     * Set when progressRunnable ends a recording on its own, so the later release is not taken as
     * a tap or a second finish.
     */
    private boolean recordTimedOut = false;

    /**
     * Shows the progress ring, tip text and cancel view, hides the exit button, fades the tools,
     * and starts progress ticks after 50 ms.
     */
    private void showRecordingUi() {
        mRecordProgressView.setVisibility(View.VISIBLE);
        mCaptureVideoTipsTv.setVisibility(View.VISIBLE);
        mStoryPreviewExitIV.setVisibility(View.GONE);
        mCancelAndExitView.setVisibility(View.VISIBLE);

        mRecordProgressView.setPercent(0.0f);

        animateHideControls();
        handler.postDelayed(progressRunnable, 50);
    }

    private void markRecording(String path) {
        recording = true;
        recordPath = path;
        recordStartTime = System.currentTimeMillis();
    }

    /**
     * Fades four views out over 300 ms; this set is not stored in transitionAnimator, so touches
     * are not blocked while it runs.
     */
    private void animateHideControls() {
        ObjectAnimator flashHideAnimator = ObjectAnimator.ofFloat(mFlashModeIV, "alpha", 1f, 0f);
        ObjectAnimator selectPhotoHideAnimator = ObjectAnimator.ofFloat(mSelectPictureIV, "alpha", 1f, 0f);
        ObjectAnimator switchCameraHideAnimator = ObjectAnimator.ofFloat(mFacingIV, "alpha", 1f, 0f);
        ObjectAnimator stopPreviewHideAnimator = ObjectAnimator.ofFloat(mStoryPreviewDoodleToolsRoot, "alpha", 1f, 0f);
        AnimatorSet hideAnimatorSet = new AnimatorSet();
        hideAnimatorSet.playTogether(flashHideAnimator, selectPhotoHideAnimator,
                switchCameraHideAnimator, stopPreviewHideAnimator);
        hideAnimatorSet.setDuration(300);
        hideAnimatorSet.start();
    }

    /**
     * Setting recordStartTime to -1 stops progressRunnable at its next tick.
     */
    private void resetRecordingState() {
        recording = false;
        recordPath = null;
        recordStartTime = -1;
    }


    /**
     * The first restoreControls call is skipped; when the screen opens on the camera preview that
     * call comes from onCreate, before any layout pass, when measured sizes are still zero.
     */
    private boolean skipFirstReset = true;

    // Advances the progress bar; recording ends on its own shortly after 20 seconds
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (recordStartTime < 0) {
                return;
            }

            long timeInterval = System.currentTimeMillis() - recordStartTime;
            if (timeInterval > 20500) {
                mRecordProgressView.setPercent(1.0f);
                recordTimedOut = true;
                finishRecording();
            } else {
                mRecordProgressView.setPercent((timeInterval * 1.0f) / 20000.0f);
                handler.postDelayed(this, 50);
            }
        }
    };

    /**
     * Instant version of the show animation for returning to the camera: stops the ticks, rebuilds
     * the capture root's params at its measured size and initial location, and restores the cancel
     * view, exit button, tip and tool alphas.
     */
    private void restoreControls() {
        if (skipFirstReset) {
            skipFirstReset = false;
            return;
        }
        handler.removeCallbacks(progressRunnable);
        FrameLayout.LayoutParams captureButtonLayoutParams = new FrameLayout.LayoutParams(
                mCaptureTapAndHoldRoot.getMeasuredWidth(),
                mCaptureTapAndHoldRoot.getMeasuredHeight());
        captureButtonLayoutParams.leftMargin = initialCaptureLocation.x;
        captureButtonLayoutParams.topMargin = initialCaptureLocation.y;
        // START | TOP gravity makes the margins measure from the parent's top-left corner,
        // matching initialCaptureLocation.
        captureButtonLayoutParams.gravity = Gravity.START | Gravity.TOP;
        mCaptureTapAndHoldRoot.setLayoutParams(captureButtonLayoutParams);
        mCancelAndExitView.setVisibility(View.GONE);
        mCancelAndExitView.setBackgroundResource(R.drawable.capture_trash_icon);
        mStoryPreviewExitIV.setVisibility(View.VISIBLE);
        mCaptureVideoTipsTv.setVisibility(View.INVISIBLE);
        mRecordProgressView.setPercent(0.0f);

        mFlashModeIV.setAlpha(1.0f);
        mSelectPictureIV.setAlpha(1.0f);
        mFacingIV.setAlpha(1.0f);
        mStoryPreviewDoodleToolsRoot.setAlpha(1.0f);
    }

    /**
     * Fades the tools back in over 300 ms and, when asked, animates the capture root's margins
     * from where the drag left it to its initial spot. The set is kept in transitionAnimator so
     * onTouch ignores input until it ends, and onShowAnimationEnd then snaps the final layout.
     */
    private void animateShowControls(boolean animateCaptureButton) {
        handler.removeCallbacks(progressRunnable);
        transitionAnimator = new AnimatorSet();
        transitionAnimator.setDuration(300);
        transitionAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                onShowAnimationEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        ObjectAnimator flashShowAnimator = ObjectAnimator.ofFloat(mFlashModeIV, "alpha", 0f, 1f);
        ObjectAnimator selectPhotoShowAnimator = ObjectAnimator.ofFloat(mSelectPictureIV, "alpha", 0f, 1f);
        ObjectAnimator switchCameraShowAnimator = ObjectAnimator.ofFloat(mFacingIV, "alpha", 0f, 1f);
        ObjectAnimator stopPreviewShowAnimator = ObjectAnimator.ofFloat(mStoryPreviewDoodleToolsRoot, "alpha", 0f, 1f);
        if (animateCaptureButton) {
            final FrameLayout.LayoutParams captureButtonLayoutParams =
                    (FrameLayout.LayoutParams) mCaptureTapAndHoldRoot.getLayoutParams();
            ValueAnimator moveHorizontalAnimator = ValueAnimator.ofInt(captureButtonLayoutParams.leftMargin,
                    initialCaptureLocation.x);
            moveHorizontalAnimator.setDuration(transitionAnimator.getDuration());
            moveHorizontalAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    captureButtonLayoutParams.leftMargin = (Integer) animation.getAnimatedValue();
                    mCaptureTapAndHoldRoot.setLayoutParams(captureButtonLayoutParams);
                }
            });

            ValueAnimator moveVerticalAnimator = ValueAnimator.ofInt(captureButtonLayoutParams.topMargin,
                    initialCaptureLocation.y);
            moveVerticalAnimator.setDuration(transitionAnimator.getDuration());
            moveVerticalAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    captureButtonLayoutParams.topMargin = (Integer) animation.getAnimatedValue();
                    mCaptureTapAndHoldRoot.setLayoutParams(captureButtonLayoutParams);
                }
            });

            transitionAnimator.playTogether(moveHorizontalAnimator, moveVerticalAnimator,
                    flashShowAnimator, selectPhotoShowAnimator,
                    switchCameraShowAnimator, stopPreviewShowAnimator);

        } else {
            transitionAnimator.playTogether(flashShowAnimator, selectPhotoShowAnimator,
                    switchCameraShowAnimator, stopPreviewShowAnimator);
        }
        transitionAnimator.start();
    }

    /**
     * Rebuilds the capture root's layout params at the initial location and resets the cancel
     * view, exit button, tip text and progress, as restoreControls does but without touching
     * alphas.
     */
    private void onShowAnimationEnd() {
        FrameLayout.LayoutParams captureButtonLayoutParams = new FrameLayout.LayoutParams(
                mCaptureTapAndHoldRoot.getMeasuredWidth(),
                mCaptureTapAndHoldRoot.getMeasuredHeight());
        captureButtonLayoutParams.leftMargin = initialCaptureLocation.x;
        captureButtonLayoutParams.topMargin = initialCaptureLocation.y;
        captureButtonLayoutParams.gravity = Gravity.START | Gravity.TOP;
        mCaptureTapAndHoldRoot.setLayoutParams(captureButtonLayoutParams);
        mCancelAndExitView.setVisibility(View.GONE);
        mCancelAndExitView.setBackgroundResource(R.drawable.capture_trash_icon);
        mStoryPreviewExitIV.setVisibility(View.VISIBLE);
        mCaptureVideoTipsTv.setVisibility(View.INVISIBLE);

        mRecordProgressView.setPercent(0.0f);
    }

    /**
     * Uses inclusive comparisons, so rectangles that only share an edge count; for example
     * rect1.right = 100 and rect2.left = 100 intersect.
     */
    private boolean rectsIntersect(Rect rect1, Rect rect2) {
        return rect1.left <= rect2.right && rect1.right >= rect2.left &&
                rect1.top <= rect2.bottom && rect1.bottom >= rect2.top;
    }

    @BindView(R.id.cancel_record_tv)
    View mCancelAndExitView;

    /**
     * On the first layout pass, stores the cancel view's screen rectangle and turns the capture
     * root's laid-out position into top-left margins with a fixed size, so drags and restores can
     * work in margin terms afterwards.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            Log.d("ssss", "OnGlobalLayoutListenerm, mHasCalcInitialLocation == " + initialLocationSet);
            if (initialLocationSet) {
                return;
            }
            mCancelAndExitView.getLocationOnScreen(screenLocation);
            cancelRect.set(screenLocation[0], screenLocation[1],
                    screenLocation[0] + mCancelAndExitView.getMeasuredWidth(),
                    screenLocation[1] + mCancelAndExitView.getMeasuredHeight());
            FrameLayout.LayoutParams captureButtonLayoutParams =
                    (FrameLayout.LayoutParams) mCaptureTapAndHoldRoot.getLayoutParams();
            initialCaptureLocation.set(mCaptureTapAndHoldRoot.getLeft(),
                    mCaptureTapAndHoldRoot.getTop());
            captureButtonLayoutParams.leftMargin = initialCaptureLocation.x;
            captureButtonLayoutParams.topMargin = initialCaptureLocation.y;
            captureButtonLayoutParams.width = mCaptureTapAndHoldRoot.getMeasuredWidth();
            captureButtonLayoutParams.height = mCaptureTapAndHoldRoot.getMeasuredHeight();
            captureButtonLayoutParams.gravity = Gravity.START | Gravity.TOP;
            mCaptureTapAndHoldRoot.setLayoutParams(captureButtonLayoutParams);
            initialLocationSet = true;
        }
    };

    /**
     * Registers layoutListener on the exit view through ViewUtils.
     */
    private void observeLayout() {
        ViewUtils.addOnGlobalLayoutListener(mStoryPreviewExitIV, layoutListener);
    }

    private UploadTask.UploadCallback emptyCallback = new UploadTask.UploadCallback() {
        @Override
        public void onSuccess(RemarkProtos.RemarkPB response) {

        }

        @Override
        public void onComplete(String key, ResponseInfo info, JSONObject response) {

        }

        @Override
        public void onUploadProgress(String key, double percent) {

        }

        @Override
        public void onFailure(Throwable error) {

        }
    };

    /**
     * Renders or reuses the files for one send, then posts a story or a peek. A photo becomes a
     * WebP snapshot of mPreviewAndSendRoot (fileType 0). A video (fileType 1) uses the source
     * file, adds its duration and a PNG frame for stories, and renders any overlay text to a
     * separate PNG. When hasSent is true, files already made for this media are reused instead of
     * rendered again.
     */
    private void sendStory(boolean isStory, int peekUserId, boolean hasSent) {
        int fileType = 0;
        boolean isPhoto = isPhotoMode();
        if (isPhoto) {
            if (hasSent) {
                if (TextUtils.isEmpty(sendFilePath)) {
                    sendFilePath = saveCameraSnapshot();
                }
            } else {
                sendFilePath = saveCameraSnapshot();
            }
        } else {
            if (mediaSource.uri != null) {
                fileType = 1;
                if (hasSent) {
                    if (TextUtils.isEmpty(sendFilePath)) {
                        sendFilePath = mediaSource.getPath2();
                    }
                    if (isStory) {
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        retriever.setDataSource(sendFilePath);
                        // The duration text is in milliseconds and is parsed to an int in
                        // postStory.
                        videoDuration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        if (TextUtils.isEmpty(previewImagePath)) {
                            previewImagePath = ImageSaver.saveImage(retriever.getFrameAtTime(), Bitmap.CompressFormat.PNG, System.currentTimeMillis() + "");
                        }
                        MediaFileUtils.releaseQuietly(retriever);
                    }
                    if (hasDoodleText() && TextUtils.isEmpty(doodleImagePath)) {
                        // Passing the view's own size keeps the canvas scale at 1.
                        doodleImagePath = ImageSaver.saveImage(captureViewBitmap(mDoodleShowRoot, mDoodleShowRoot.getWidth(), mDoodleShowRoot.getHeight()),
                                Bitmap.CompressFormat.PNG, System.currentTimeMillis() + "");
                    }
                } else {
                    sendFilePath = mediaSource.getPath2();
                    if (isStory) {
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        retriever.setDataSource(sendFilePath);
                        videoDuration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        previewImagePath = ImageSaver.saveImage(retriever.getFrameAtTime(), Bitmap.CompressFormat.PNG, System.currentTimeMillis() + "");
                        MediaFileUtils.releaseQuietly(retriever);
                    }
                    if (hasDoodleText()) {
                        doodleImagePath = ImageSaver.saveImage(captureViewBitmap(mDoodleShowRoot, mDoodleShowRoot.getWidth(), mDoodleShowRoot.getHeight()),
                                Bitmap.CompressFormat.PNG, System.currentTimeMillis() + "");
                    }
                }
            }
        }
        // A null file path stops the send with an error toast; the row already marked as sent
        // stays marked.
        if (sendFilePath == null) {
            showError(getString(R.string.toast_story_send_error_unknown_file_tip));
            return;
        }
        if (isStory) {
            postStory(sendFilePath, fileType, doodleImagePath, previewImagePath,  videoDuration);
        } else {
            postPeek(sendFilePath, fileType, peekUserId, doodleImagePath, previewImagePath);
        }
    }

    @Nullable
    private String sendFilePath = null;

    @Nullable
    private String doodleImagePath = null;

    @Nullable
    private String previewImagePath = null;

    @Nullable
    private String videoDuration = null;

    /**
     * Chooses the small or large target size from ScreenSizeManager and scales the whole
     * preview-and-send view into it, so a 1080x1920 view drawn into 720x1280 is scaled by about
     * 0.667. The bitmap is saved as WebP named by the current time in ms.
     */
    private String saveCameraSnapshot() {
        PixelSize cameraSize;
        if (ScreenSizeManager.getInstance().isSmallScreen()) {
            cameraSize = ScreenSizeManager.getInstance().getSmallSize();
        } else {
            cameraSize = ScreenSizeManager.getInstance().getLargeSize();
        }
        Bitmap bitmap = captureViewBitmap(mPreviewAndSendRoot, cameraSize.getWidth(), cameraSize.getHeight());
        return ImageSaver.saveWebp(bitmap, System.currentTimeMillis() + "");
    }

    /**
     * Logs an analytics event, builds the story request with file, type, overlay and preview
     * paths, adds the parsed duration when present, fills in coordinates and queues a StoryTask.
     */
    private void postStory(@NonNull String filePath, int storyType, @Nullable String composedFilePath, @Nullable String previewImagePath,  @Nullable String videoDuration) {
        JSONObject json = new JSONObject();
        try {
            json.put("", "");
            json.put("", storyType == 0 ? "" : "");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        com.amplitude.api.Amplitude.getInstance().logEvent("一天-发送一天", json);
        StoryRequestParam param = new StoryRequestParam(filePath, storyType, composedFilePath, previewImagePath);
        if (!TextUtils.isEmpty(videoDuration)) {
            param.doodle_duration = Integer.parseInt(videoDuration);
        }
        // If the stored latitude fails to parse, latitude stays 90.0 and longitude becomes 120.0;
        // if only the longitude fails, latitude keeps its parsed value and longitude becomes
        // 120.0.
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
     * Queues a PeekTask with the file, type, overlay path and the friend's user id.
     */
    private void postPeek(@NonNull String filePath, int storyType, int friendUserId, @Nullable String composedFilePath, @Nullable String previewImagePath) {
        PeekRequestParam peekRequestParam = new PeekRequestParam(filePath, storyType, composedFilePath);
        peekRequestParam.toUserId = friendUserId;
        TaskManager.getInstance().send(new PeekTask(), peekRequestParam);
    }


    /**
     * Brings back the exit view unless the activity is finishing; the toast shows in either case.
     */
    private void showError(String errorMsg) {
        if (!isFinishing()) {
            setSendButtonState(false);
        }
        ToastUtils.showText(errorMsg, Toast.LENGTH_LONG);
    }

    /**
     * true means something was sent, so Done replaces the exit view; false restores the exit view.
     */
    private void setSendButtonState(boolean isSendAll) {
        if (isSendAll) {
            mStorySendExitView.setVisibility(View.GONE);
            mStorySendDoneButton.setVisibility(View.VISIBLE);
        } else {
            mStorySendExitView.setVisibility(View.VISIBLE);
            mStorySendDoneButton.setVisibility(View.GONE);
        }
    }

    @NonNull
    private final List<FriendItem> friendItems = new ArrayList<>();

    @NonNull
    private final List<FriendItem> headerItems = new ArrayList<>();

    private GestureDetector gestureDetector = null;

    /**
     * Passes every camera view touch to gestureDetector for tap-to-focus and double-tap camera
     * switching.
     */
    private View.OnTouchListener cameraTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return gestureDetector.onTouchEvent(event);
        }
    };

    private View.OnClickListener facingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mCameraPreviewSV.switchCamera();
        }
    };

    /**
     * Row holder for send targets; a click reports getAdapterPosition, which still includes the
     * header offset. The done animation hides itself when its finish callback reports repeatCount
     * 0.
     */
    private static class FriendViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private OnItemClickListener clickListener;

        View contentView;
        TextView tipsView;
        ImageView headImage;
        TextView nameText;

        View dividerView;

        WebpImageView doneAnimation;

        public FriendViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            this.clickListener = listener;
            contentView = itemView.findViewById(R.id.content_root);
            tipsView = (TextView) itemView.findViewById(R.id.send_to_tips_tv);
            headImage = (ImageView) itemView.findViewById(R.id.user_head_riv);
            nameText = (TextView) itemView.findViewById(R.id.user_name_tv);

            dividerView = itemView.findViewById(R.id.divide_line);

            doneAnimation = (WebpImageView) itemView.findViewById(R.id.send_done_animator_wiv);
            doneAnimation.setFinishedListener(new WebpImageView.OnWebpFinishListener() {
                @Override
                public void onAnimationFinished(int repeatCount) {
                    if (repeatCount == 0) {
                        doneAnimation.setVisibility(View.GONE);
                    }
                }
            });

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    private static class HeaderViewHolder extends RecyclerView.ViewHolder {


        View headerView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            headerView = itemView.findViewById(R.id.header_view);
        }
    }

    /**
     * Positions below the header count are headers (type 0) and the rest are friend rows (type 2)
     * read from the shared items list at position minus header count.
     */
    private static class FriendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;

        private List<FriendItem> items;

        private List<FriendItem> headers;

        private OnItemClickListener itemClickListener;

        FriendAdapter(Context context, List<FriendItem> items, List<FriendItem> headers) {
            this.context = context;
            this.items = items;
            this.headers = headers;
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            // getItemViewType returns only 0 or 2, so both cases here are covered.
            if (viewType == 0) {
                View headerView = LayoutInflater.from(context).inflate(R.layout.list_item_snap_header, parent, false);
                viewHolder = new HeaderViewHolder(headerView);
            } else if (2 == viewType) {
                View view = LayoutInflater.from(context).inflate(R.layout.list_item_snap_friend, parent, false);
                viewHolder = new FriendViewHolder(view, itemClickListener);
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            int itemViewType = getItemViewType(position);
            if (itemViewType == 0) {
                HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
                viewHolder.headerView.setVisibility(View.VISIBLE);
            } else if (2 == itemViewType) {
                int adapterPosition = position - getHeaderCount();
                FriendItem friendItem = items.get(adapterPosition);
                final FriendViewHolder friendViewHolder = (FriendViewHolder) holder;
                // The first row is the story target: it shows the tip and divider, a fixed name,
                // and an icon that reflects whether it can still be sent, with no done animation.
                if (adapterPosition == 0) {
                    friendViewHolder.contentView.setVisibility(View.VISIBLE);
                    friendViewHolder.tipsView.setVisibility(View.VISIBLE);
                    friendViewHolder.dividerView.setVisibility(View.VISIBLE);
                    friendViewHolder.nameText.setText(R.string.story_name);
                    if (friendItem.selected) {
                        friendViewHolder.headImage.setImageResource(R.drawable.snap_send);
                    } else {
                        friendViewHolder.headImage.setImageResource(R.drawable.snap_send_disable);
                    }
                    friendViewHolder.doneAnimation.setVisibility(View.GONE);
                } else {
                    friendViewHolder.tipsView.setVisibility(View.GONE);
                    friendViewHolder.dividerView.setVisibility(View.GONE);
                    // A sent friend row becomes INVISIBLE, keeping its space, while the done
                    // animation plays in it.
                    if (friendItem.selected) {
                        friendViewHolder.contentView.setVisibility(View.VISIBLE);
                        ImageLoader.loadAvatar(context, friendItem.friendInfo.getHead(), 100, 100, friendViewHolder.headImage);
                        friendViewHolder.nameText.setText(friendItem.friendInfo.getName());
                    } else {
                        friendViewHolder.contentView.setVisibility(View.INVISIBLE);
                    }
                    // The flag is cleared on bind, so the animation plays once per send even if
                    // the row is bound again.
                    if (friendItem.animatePending) {
                        friendItem.animatePending = false;
                        friendViewHolder.doneAnimation.setVisibility(View.VISIBLE);
                        friendViewHolder.doneAnimation.playAnimation(0);
                    } else {
                        friendViewHolder.doneAnimation.setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            // For example 1 header and 6 items give 7 rows.
            return items.size() + getHeaderCount();
        }

        @Override
        public int getItemViewType(int position) {
            if (position < getHeaderCount()) {
                return 0;
            }
            return 2;
        }

        public void setItemClickListener(OnItemClickListener listener) {
            this.itemClickListener = listener;
        }

        /**
         * Counts a null header list as 0.
         */
        public int getHeaderCount() {
            return headers == null ? 0 : headers.size();
        }
    }

    private static class FriendItem {
        SideBarItemInfo friendInfo;
        /**
         * true while the row can still be sent; a tap sets it false, and re-enabling or reloading
         * sets it true again.
         */
        boolean selected = true;
        boolean animatePending = false;
    }

    public interface OnItemClickListener {
        /**
         * position is the RecyclerView adapter position, headers included.
         */
        void onItemClick(View view, int position);
    }

    /**
     * Pages are PhotoViews built from imageResIds, each given the click listener held when the
     * page is made, so the listener must be set before pages are created.
     */
    private static class EmptyImagePagerAdapter extends PagerAdapter {

        private ImageView currentImage;

        private View.OnClickListener clickListener;

        private Context context;

        EmptyImagePagerAdapter(Context context) {
            this.context = context;
        }

        public void setOnImageClickListener(View.OnClickListener listener) {
            this.clickListener = listener;
        }

        private final int[] imageResIds = {};

        @Override
        public int getCount() {
            // The page count is the length of imageResIds.
            return imageResIds.length;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            PhotoView imageView = new PhotoView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(imageResIds[position]);
            imageView.setOnClickListener(clickListener);
            container.addView(imageView);
            return imageView;
        }


        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Remembers the page the pager currently shows.
            currentImage = (ImageView) object;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    /**
     * Makes an ARGB_4444 bitmap of the requested size, scales the canvas so the view's full size
     * fits it, and draws the view; a 540x960 view drawn into 1080x1920 is scaled by 2.
     */
    public static Bitmap captureViewBitmap(View view, int width, int height) {
        Bitmap screenshot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(screenshot);
        canvas.scale((float) width / view.getWidth(), (float) height / view.getHeight());
        view.draw(canvas);
        return screenshot;
    }

    /**
     * Pairs a media uri with its type (0 photo, 1 video) and resolves the file path in the
     * constructor. A found path is cached; a null lookup is retried on each getPath2 call, while a
     * null uri always yields null.
     */
    private static class MediaSource {
        final Uri uri;
        final int sourceType;
        private String cachedPath;

        MediaSource(@Nullable Uri uri, int sourceType) {
            this.uri = uri;
            this.sourceType = sourceType;
            getPath2();
        }

        String getPath2() {
            if (cachedPath == null && uri != null) {
                cachedPath = StoryActivity.getPathFromUri(MyApplication.getInstance(), uri);
            }
            return cachedPath;
        }
    }

}
