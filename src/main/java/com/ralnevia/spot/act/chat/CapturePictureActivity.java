/*
 * Full-screen chat camera: tapping the round avatar takes a photo, and holding it for a second
 * records a video of about 20 seconds at most; the activity then finishes with the file path and a
 * media type (1 picture, 2 video) as its result. Touches on mHeaderImg drive the flow: ACTION_DOWN
 * schedules startRecordRunnable, ACTION_UP either becomes a click (photo) or ends the recording,
 * and ACTION_MOVE drags mTapAndHoldV so that dropping it over mCancelV discards the clip. The
 * recording flag is shared by the runnables, the touch handler and the lifecycle callbacks, and
 * decides which path applies. recordTicker updates progress on the main handler and ends the
 * recording at the time limit. onCreate binds views and sets up the preview before the layout pass
 * records the positions that dragging depends on.
 */
package com.ralnevia.spot.act.chat;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralnevia.spot.R;
import com.ralnevia.spot.display.PixelSize;
import com.ralnevia.spot.display.ScreenSizeManager;
import com.ralnevia.spot.funcModels.shark.BaseSharkActivity;
import com.ralnevia.spot.bg.task.TaskExecutor;
import com.ralnevia.spot.utils.DeviceUtils;
import com.ralnevia.spot.utils.MediaFileUtils;
import com.ralnevia.spot.utils.StatusBarUtils;
import com.ralnevia.spot.utils.ViewUtils;
import com.ralnevia.spot.widget.RecordProgressView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.wysaid.myUtils.ImageUtil;
import org.wysaid.view.CameraGLSurfaceView;
import org.wysaid.view.CameraRecordGLSurfaceView;

public class CapturePictureActivity extends BaseSharkActivity implements View.OnClickListener,View.OnTouchListener {

    private static final String TAG = CapturePictureActivity.class.getSimpleName();

    @BindView(R.id.camera_v)
    CameraRecordGLSurfaceView mPreview;

    @BindView(R.id.close_v)
    View        mCloseV;

    @BindView(R.id.header_img)
    ImageView   mHeaderImg;

    @BindView(R.id.text_v)
    View        mTextV;

    @BindView(R.id.emoji_v)
    View        mEmojiV;

    @BindView(R.id.edit_v)
    View        mEditV;

    @BindView(R.id.tag_v)
    View        mTagV;

    @BindView(R.id.right_bottom_ll)
    View mRightBottomLl;

    @BindView(R.id.switch_camera_v)
    View        mSwitchCameraV;

    @BindView(R.id.record_progress_rpv)
    RecordProgressView mRecordV;

    @BindView(R.id.capture_picture_tips_tv)
    TextView     mCapturePhotoTipsTv;
    @BindView(R.id.capture_video_tips_tv)
    TextView     mCaptureVideoTipsTv;
    @BindView(R.id.capture_tips_tv)
    TextView     mCaptureTipsTv;

    @BindView(R.id.cancel_and_exit_v)
    View        mCancelV;

    @BindView(R.id.tap_hold_frame)
    View        mTapAndHoldV;

    /**
     * Output path for video, set once in onCreate from a seconds timestamp, so every recording in
     * one activity instance writes to the same file, which startVideoRecording deletes first.
     */
    private File videoFile;

    /**
     * Animation that slides the hold frame home; while it runs, onTouch returns false so no new
     * gesture starts mid-slide.
     */
    private AnimatorSet tapAnimator;
    /**
     * True from the moment the hold timer fires until the clip is finished, cancelled or the
     * screen pauses; every recording path checks it so the result and the cleanup happen at most
     * once.
     */
    private boolean recording = false;

    /**
     * Raw screen position of the previous touch event, refreshed after every event, so
     * dragHoldFrame moves by the increment since the last event rather than from the initial
     * press.
     */
    private final PointF touchDownPoint = new PointF();

    /**
     * Screen-coordinate bounds of mCancelV, measured once in the layout pass; recordRect is
     * recomputed on each drag to test whether the progress ring sits over it.
     */
    private final Rect cancelRect = new Rect();
    private final Rect recordRect = new Rect();

    /**
     * Laid-out left/top of the hold frame, used as its margin origin and as the target of the
     * slide-back animation.
     */
    private final Point holdOrigin        = new Point();
    private final Handler mainHandler     = new Handler(Looper.getMainLooper());
    /**
     * Scratch buffer for getLocationOnScreen, reused by the layout listener and dragHoldFrame.
     */
    private final int[] screenLocation    = new int[2];
    /**
     * Wall-clock time when startVideoRecording was called; recordTicker measures elapsed time from
     * it.
     */
    private       long  recordStartTime;

    private TaskExecutor.Task pendingCallback = null;

    private final Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            File pictureFile = new File(MediaFileUtils.getOutputMediaFile(CapturePictureActivity.this
                    , 1), System.currentTimeMillis() + ".jpg");

            try {
                FileOutputStream fos = new FileOutputStream(pictureFile);
                fos.write(data);
                fos.close();
            } catch (FileNotFoundException e) {
                Log.d(TAG, "File not found: " + e.getMessage());
            } catch (IOException e) {
                Log.d(TAG, "Error accessing file: " + e.getMessage());
            }

            finishWithPicture(pictureFile.getAbsolutePath());
        }
    };

    /**
     * Polls every 50 ms while recording: progress is elapsed time over 20000 ms, so 10000 ms gives
     * 0.5, and once more than 20500 ms have passed it pins the bar full and ends the recording,
     * which finishes the activity with the video.
     */
    private final Runnable recordTicker = new Runnable() {
        @Override
        public void run() {
            long currentDuration = System.currentTimeMillis() - recordStartTime;
            if (currentDuration > 20500) {
                mRecordV.setPercent(1f);
                stopVideoRecording();
            } else {
                mRecordV.setPercent(1f * currentDuration / 20000f);

                mainHandler.postDelayed(this, 50);
            }
        }
    };

    /**
     * Fires 1000 ms after a press on the avatar unless the release removed it first; it switches
     * the UI into recording mode (progress and video tip shown, close and camera controls hidden,
     * cancel zone shown) and starts the recorder.
     */
    private final Runnable startRecordRunnable = new Runnable() {
        @Override
        public void run() {
            if (!recording) { // fire long hold event
                recording = true;

                mRecordV.setVisibility(View.VISIBLE);
                mCaptureVideoTipsTv.setVisibility(View.VISIBLE);
                mCapturePhotoTipsTv.setVisibility(View.INVISIBLE);
                mCaptureTipsTv.setVisibility(View.INVISIBLE);
                mCloseV.setVisibility(View.GONE);
                mCancelV.setVisibility(View.VISIBLE);
                mSwitchCameraV.setVisibility(View.GONE);
                mRightBottomLl.setVisibility(View.GONE);
                mRecordV.setPercent(0f);

                startVideoRecording();
            }
        }
    };

    private GestureDetector gestureDetector = null;

    /**
     * Gestures on the preview itself: a single tap focuses there and a double tap flips the
     * camera.
     */
    private class CameraGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // The focus point is passed normalised to 0..1, so a tap at x=540 on a 1080-wide
            // preview gives 0.5.
            float x = e.getX() / mPreview.getWidth();
            float y = e.getY() / mPreview.getHeight();
            mPreview.focusAtPoint(x, y, new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    // When tap focus fails, the camera falls back to continuous video focus.
                    if (!success) {
                        mPreview.cameraInstance().setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                    }
                }
            });
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            mPreview.switchCamera();
            return true;
        }

        /**
         * Returning true on down lets the detector receive the rest of the gesture and report taps
         * and double taps.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }
    }

    private View.OnTouchListener previewTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return gestureDetector.onTouchEvent(event);
        }
    };

    /**
     * Configures the recording surface in onCreate: the recording size is twice the screen size
     * (1080x1920 gives 2160x3840), the picture size comes from ScreenSizeManager's current
     * PixelSize, and the preview fills the view and is placed above other surfaces.
     */
    private void setupPreview() {
        int width = DeviceUtils.getScreenWidth(getApplicationContext());
        int height = DeviceUtils.getScreenHeight(getApplicationContext());

        PixelSize ps = ScreenSizeManager.getInstance().getCurrentSize();

        mPreview.presetRecordingSize(width*2, height*2);
        DeviceUtils.setPreviewSize(getApplicationContext(), mPreview);
        mPreview.setPictureSize(ps.getWidth(), ps.getHeight(), true);
        mPreview.setFitFullView(true);
        mPreview.setZOrderOnTop(true);
        mPreview.setZOrderMediaOverlay(true);
        mPreview.presetCameraForward(true);
        // gestureDetector must exist before the touch listener is set, because
        // previewTouchListener dereferences it on every event.
        gestureDetector = new GestureDetector(getApplicationContext(), new CameraGestureListener());
        mPreview.setOnTouchListener(previewTouchListener);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_capture_picture);
        ButterKnife.bind(this);

        setupPreview();

        // The avatar gets both this activity's touch listener and the bound click listener;
        // onTouch turns a short press into performClick, which reaches onClick and takes a photo.
        mHeaderImg.setOnTouchListener(this);
        videoFile = new File(MediaFileUtils.getOutputMediaFile(this,
                2), (System.currentTimeMillis() / 1000)
                + ".mp4");

        // Runs after layout so sizes and positions are real: it snapshots the cancel zone on
        // screen and re-anchors the hold frame to top-left gravity, with margins equal to where
        // layout put it, so dragging and the slide-back can move it by editing margins alone.
        ViewUtils.addGlobalLayoutListener(mCloseV, new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mCancelV.getLocationOnScreen(screenLocation);
                cancelRect.set(screenLocation[0], screenLocation[1],
                        screenLocation[0] + mCancelV.getMeasuredWidth(),
                        screenLocation[1] + mCancelV.getMeasuredHeight());

                FrameLayout.LayoutParams holdLp = (FrameLayout.LayoutParams) mTapAndHoldV.getLayoutParams();
                holdOrigin.set(mTapAndHoldV.getLeft(), mTapAndHoldV.getTop());
                holdLp.leftMargin = holdOrigin.x;
                holdLp.topMargin = holdOrigin.y;
                holdLp.width = mTapAndHoldV.getMeasuredWidth();
                holdLp.height = mTapAndHoldV.getMeasuredHeight();
                holdLp.gravity = Gravity.TOP | Gravity.LEFT;
                mTapAndHoldV.setLayoutParams(holdLp);

                // The avatar image and the nickname in the photo tip come from the HEAD and NICK
                // extras of the launching intent.
                Intent intent = getIntent();
                Glide.with(CapturePictureActivity.this)
                        .load(intent.getExtras().get("HEAD"))
                        .apply(RequestOptions.circleCropTransform())
                        .into(mHeaderImg);

                mCapturePhotoTipsTv.setText(getString(R.string.capture_picture_tips, intent.getExtras().get("NICK")));
            }
        });

        new StatusBarUtils().setNavBarTransparent2(this);
    }

    /**
     * Returns the JPEG path under picture_result with media_type 1 and closes the screen.
     */
    private void finishWithPicture(String pictureResult) {
        Intent intent = new Intent();
        intent.putExtra("picture_result", pictureResult);
        intent.putExtra("media_type", 1);

        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Every pause stops the shared camera and releases the surface; a recording in progress is
        // dropped and the UI reset without animation, because the clip cannot continue.
        org.wysaid.camera.CameraInstance.getInstance().stopCamera();
        mPreview.release((CameraGLSurfaceView.ReleaseOKCallback) null);
        mPreview.onPause();
        if (recording) {
            cancelRecording();
            restoreIdleUi();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        mPreview.onResume();
    }

    /**
     * Handles touches on the avatar; returning false while the slide-back animation runs ignores
     * that gesture.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (tapAnimator != null && tapAnimator.isRunning()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Start the capture countdown
                mainHandler.postDelayed(startRecordRunnable, 1000);
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Once the activity is finishing, a release is ignored.
                if (isFinishing()) return false;
                if (!recording) {
                    // May need to cancel capture scheduling if transpired while in onDown
                    mainHandler.removeCallbacks(startRecordRunnable);
                    // Since we're doing stuff in touch listener, manually call performClick
                    view.performClick();
                    break;
                }

                // A non-null tag on mCancelV means the progress ring was last dragged over the
                // cancel zone (see dragHoldFrame), so releasing there discards the clip instead of
                // keeping it.
                if (mCancelV.getTag() != null) {
                    cancelRecording();
                    animateHoldFrameBack();
                } else {
                    // Ending the recording finishes the activity from the recorder's callback, so
                    // no slide-back animation is started.
                    stopVideoRecording();
                    return true;
                }

                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (recording) {
                    dragHoldFrame(event);
                }

                break;
            }
            // A cancelled gesture acts like a release over the cancel zone: the scheduled start is
            // dropped, or an active recording is discarded and the frame slides back.
            case MotionEvent.ACTION_CANCEL: {
                if (!recording) { // May need to cancel capture scheduling if transpired while in onDown
                    mainHandler.removeCallbacks(startRecordRunnable);
                } else {
                    cancelRecording();
                    animateHoldFrameBack();
                }
                break;
            }
        }

        // Updated for every action, including DOWN, so the next MOVE computes its delta from this
        // event.
        touchDownPoint.set(event.getRawX(), event.getRawY());

        return true;
    }


    /**
     * Moves the hold frame by the finger's increment and clamps its margins: the left margin is
     * never below -mRecordV.getLeft(), the top margin never below -mRecordV.getTop(), and the
     * frame's bottom stays within the preview height.
     */
    private void dragHoldFrame(MotionEvent event) {
        float dY = event.getRawY() - touchDownPoint.y;
        float dX = event.getRawX() - touchDownPoint.x;

        final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mTapAndHoldV.getLayoutParams();
        if (dX < 0) { // left
            if (lp.leftMargin + dX <= -mRecordV.getLeft()) {
                lp.leftMargin = -mRecordV.getLeft();
            } else {
                lp.leftMargin += dX;
            }
        } else { // right
            // The right clamp reduces to leftMargin = previewWidth - mRecordV.getRight(); a 1080
            // px preview with a ring ending at 300 px gives 780.
            if ((int) (mTapAndHoldV.getRight() + dX) > mPreview.getWidth() + mTapAndHoldV.getWidth() - mRecordV.getRight()) {
                lp.leftMargin = mPreview.getWidth()+mTapAndHoldV.getWidth()-mRecordV.getRight() - mTapAndHoldV.getWidth();
            } else {
                lp.leftMargin += dX;
            }
        }

        if (dY < 0) { // up
            if (lp.topMargin + dY <= -mRecordV.getTop()) {
                lp.topMargin = -mRecordV.getTop();
            } else {
                lp.topMargin += dY;
            }
        } else { // down
            if (lp.topMargin + mTapAndHoldV.getHeight() + dY >= mPreview.getHeight()) {
                lp.topMargin = mPreview.getHeight() - mTapAndHoldV.getHeight();
            } else {
                lp.topMargin += dY;
            }
        }

        mTapAndHoldV.setLayoutParams(lp);

        // After the move, the ring's on-screen bounds are compared with the cancel zone: entering
        // it swaps to the cancel icon and sets the tag, and leaving it swaps back to the trash
        // icon and clears the tag, so icons change only on transitions.
        mRecordV.getLocationOnScreen(screenLocation);
        recordRect.set(screenLocation[0], screenLocation[1],
                screenLocation[0] + mRecordV.getWidth(), screenLocation[1] + mRecordV.getHeight());
        boolean overlaps = rectsOverlap(cancelRect, recordRect);
        if (mCancelV.getTag() == null && overlaps) {
            mCancelV.setBackgroundResource(R.drawable.capture_cancel_icon);
            mCancelV.setTag(mCancelV);
        } else if (mCancelV.getTag() != null && !overlaps) {
            mCancelV.setBackgroundResource(R.drawable.capture_trash_icon);
            mCancelV.setTag(null);
        }
    }

    /**
     * Slides the hold frame back to holdOrigin over 300 ms. restoreIdleUi is reached through
     * whichever onAnimationEnd the platform calls.
     */
    private void animateHoldFrameBack() {
        tapAnimator = new AnimatorSet();
        tapAnimator.setDuration(300);

        // Both animators mutate this same LayoutParams object each frame, so x and y move together
        // toward holdOrigin.
        final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mTapAndHoldV.getLayoutParams();
        ValueAnimator slideXAnimator = ValueAnimator.ofInt(lp.leftMargin, holdOrigin.x);
        slideXAnimator.setDuration(tapAnimator.getDuration());
        slideXAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                lp.leftMargin = (Integer) animation.getAnimatedValue();
                mTapAndHoldV.setLayoutParams(lp);
            }
        });

        ValueAnimator slideYAnimator = ValueAnimator.ofInt(lp.topMargin, holdOrigin.y);
        slideYAnimator.setDuration(tapAnimator.getDuration());
        slideYAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                lp.topMargin = (Integer) animation.getAnimatedValue();
                mTapAndHoldV.setLayoutParams(lp);
            }
        });

        tapAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}
            @Override
            public void onAnimationRepeat(Animator animation) {}
            @Override
            public void onAnimationCancel(Animator animation) {}
            @Override
            public void onAnimationEnd(Animator animation) {
                restoreIdleUi();
            }

            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                restoreIdleUi();
            }

            @Override
            public void onAnimationStart(Animator animation, boolean isReverse) {
            }
        });

        tapAnimator.playTogether(slideXAnimator, slideYAnimator);
        tapAnimator.start();
    }

    /**
     * Undoes the recording layout set by startRecordRunnable and clears the recording flag,
     * returning the screen to photo/hold mode.
     */
    private void restoreIdleUi() {
        mCancelV.setVisibility(View.GONE);
        mCloseV.setVisibility(View.VISIBLE);
        mCapturePhotoTipsTv.setVisibility(View.VISIBLE);
        mCaptureVideoTipsTv.setVisibility(View.INVISIBLE);
        mCaptureTipsTv.setVisibility(View.VISIBLE);
        recording = false;
        mRightBottomLl.setVisibility(View.VISIBLE);
        mSwitchCameraV.setVisibility(View.VISIBLE);
        mRecordV.setPercent(0f);
    }

    /**
     * Called from the recorder's end callback; it reports the file only while still recording, so
     * a clip cancelled before the callback arrives gives no result. Removing the ticker first
     * keeps a late tick from calling stopVideoRecording again.
     */
    private void finishWithVideo() {
        if (recording) {
            mainHandler.removeCallbacks(recordTicker);
            recording = false;
            Intent intent = new Intent();
            intent.putExtra("media_type", 2);
            intent.putExtra("video_result", videoFile.getAbsolutePath());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Stops progress polling and resets the cancel zone's icon and tag; the layout is restored
     * separately by restoreIdleUi or animateHoldFrameBack.
     */
    private void cancelRecording() {
        if (recording) {
            mainHandler.removeCallbacks(recordTicker);
            recording = false;
            mCancelV.setBackgroundResource(R.drawable.capture_trash_icon);
            mCancelV.setTag(null);
            mRecordV.setPercent(0f);
        }
    }

    /**
     * Edges are inclusive, so rectangles that only touch count: right=100 against left=100 is an
     * overlap.
     */
    private boolean rectsOverlap(Rect rect1, Rect rect2) {
        return rect1.left <= rect2.right && rect1.right >= rect2.left &&
                rect1.top <= rect2.bottom && rect1.bottom >= rect2.top;
    }

    /**
     * Close cancels with RESULT_CANCELED, the avatar takes a photo and the switch button flips the
     * camera; the text, emoji, edit and tag buttons are bound but do nothing here.
     */
    @Override
    @OnClick({R.id.close_v, R.id.header_img, R.id.text_v, R.id.emoji_v, R.id.edit_v, R.id.tag_v, R.id.switch_camera_v})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header_img:
                takePhoto();
                break;
            case R.id.close_v:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.switch_camera_v:
                mPreview.switchCamera();
                break;
            default:
                break;
        }
    }

    /**
     * Asks the recorder to end; the result is delivered only when it reports completion through
     * endRecordingOK.
     */
    private void stopVideoRecording() {
        mPreview.endRecording(new CameraRecordGLSurfaceView.EndRecordingCallback() {
                    @Override
                    public void endRecordingOK() {
                        finishWithVideo();
                    }
                }
                , true);
    }

    private void startVideoRecording() {
        // The path is reused across recordings in one activity instance, so a previous clip is
        // removed before writing.
        if (videoFile.exists()) {
            videoFile.delete();
        }

        // Set before the asynchronous start, so the ticker's elapsed time includes the recorder's
        // start-up; the ticker is scheduled only if the start succeeded, so a failed start leaves
        // progress at 0.
        recordStartTime = System.currentTimeMillis();
        mPreview.startRecording(
                videoFile.getAbsolutePath(),
                new CameraRecordGLSurfaceView.StartRecordingCallback() {
                    @Override
                    public void startRecordingOver(boolean ret) {
                        if (ret) {
                            mainHandler.postDelayed(recordTicker, 50);
                        }
                    }
                }
        );
    }

    /**
     * Captures a bitmap from the preview, saves it as a JPEG named by the current millisecond and
     * returns its path through finishWithPicture.
     */
    private void takePhoto() {
        mPreview.takePicture(new CameraGLSurfaceView.TakePictureCallback() {
            @Override
            public void takePictureOK(Bitmap bmp) {
                File pictureFile = new File(MediaFileUtils.getOutputMediaFile(CapturePictureActivity.this
                        , 1), System.currentTimeMillis() + ".jpg");

                ImageUtil.saveBitmap(bmp, pictureFile.getAbsolutePath());

                finishWithPicture(pictureFile.getAbsolutePath());
            }
        }, null, null, 1.0f, true);
    }


    /**
     * For request code 255 with RESULT_OK, relays the child's video_result path as this screen's
     * own video result (media_type 2); other codes go to the superclass, and a non-OK result for
     * 255 is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (255 == requestCode) {
            if (RESULT_OK == resultCode) {
                String videoPath = data.getStringExtra("video_result");
                Intent intent = new Intent();
                intent.putExtra("media_type", 2);
                intent.putExtra("video_result", videoPath);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
