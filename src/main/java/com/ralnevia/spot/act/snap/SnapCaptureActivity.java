/*
 * Runs a full-screen camera screen that takes a photo on a tap of the capture button and records
 * video while that button is held. A one-second long-press timer starts recording, a 50 ms
 * progress task drives the progress ring and stops at the time limit, and releasing either saves
 * the clip or, if the ring was dragged onto the cancel view, discards it. Saved photos, saved
 * clips and pictures picked from the gallery all go to RemarkEditorActivity, and this screen
 * finishes when the editor returns OK. The camera is opened in onStart and closed in onStop, and
 * any recording is discarded in onPause. A background query of the newest DCIM/Camera image sends
 * its path to the main-thread handler, which loads it as the gallery button's thumbnail.
 */
package com.ralnevia.spot.act.snap;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.R;
import com.ralnevia.spot.act.BaseActivity;
import com.ralnevia.spot.manager.ImageSaver;
import com.ralnevia.spot.manager.MediaType2;
import com.ralnevia.spot.utils.DeviceUtils;
import com.ralnevia.spot.utils.ToastUtils;
import com.ralnevia.spot.utils.ViewUtils;
import com.ralnevia.spot.utils.image.ImageLoader;
import com.ralnevia.spot.widget.RecordProgressView;

import java.io.File;

import org.wysaid.view.CameraGLSurfaceView;
import org.wysaid.view.CameraRecordGLSurfaceView;

public class SnapCaptureActivity extends BaseActivity implements View.OnTouchListener {
    private RelativeLayout captureContainer;
    private CameraRecordGLSurfaceView cameraView;
    private View switchCameraView;
    private ImageView flashSwitchView;
    private ImageView captureButton;
    private View rightBottomLayout;
    private View exitView;
    private ImageView photoSelectionView;
    private View cancelView;
    /**
     * Bound by ButterKnife.bind in onCreate, so these three views are null until then.
     */
    @BindView(R.id.record_progress_rpv)
    RecordProgressView mRecordProgressView;
    @BindView(R.id.tap_hold_frame)
    View mCaptureTapAndHoldRoot;
    @BindView(R.id.capture_video_tips_tv)
    TextView mCaptureVideoTipsTv;

    /**
     * Holds the last restore animation; onTouch ignores the capture button while it is running so
     * a new press cannot start during the layout reset.
     */
    private AnimatorSet animatorSet;

    private View.OnClickListener exitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
    /**
     * True from markRecordingStarted until resetRecordingState; onTouch uses it to decide between
     * click, drag and save or discard.
     */
    private boolean isRecording = false;
    /**
     * Set when a press turns into a recording, so the ACTION_UP of that same press does not also
     * fire performClick and take a photo.
     */
    private boolean recordedThisPress = false;
    private String videoPath;
    private boolean isBackFacing = true;
    /**
     * Main-looper handler that runs the long-press and progress tasks, the photo save step and the
     * editor launch after recording. Message 0 carries a file path from loadLatestPhoto.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String path = (String) msg.obj;
                    // Loads the newest gallery image into the gallery button at that button's
                    // current size. onDestroy removes pending message 0.
                    ImageLoader.load(getApplicationContext(), path, photoSelectionView.getWidth(), photoSelectionView.getHeight(), photoSelectionView, -1);
                    break;
            }
        }
    };


    //recording fields
    /**
     * 统计录制视频时间
     */
    private long recordStartTime = -1;
    /**
     * Raw screen position of the previous touch event, used by dragCaptureButton to get per-move
     * deltas.
     */
    private final PointF    lastTouchPoint  = new PointF ();
    private final Point     tmpPoint        = new Point  ();
    /**
     * Screen rectangle of the cancel view, measured once in the global-layout callback and tested
     * against progressBounds on each drag move.
     */
    private final Rect      cancelBounds    = new Rect   ();
    private final Rect      progressBounds  = new Rect   ();
    /**
     * Layout position of the tap-and-hold frame before any drag, used to put the frame back after
     * a discard.
     */
    private final Point     originPosition  = new Point  ();
    /**
     * Reused buffer for getLocationOnScreen so layout and touch callbacks do not allocate.
     */
    private final int[]     screenLocation  = new int[ 2 ];

    /**
     * Posted 1000 ms after ACTION_DOWN and removed on ACTION_UP or ACTION_CANCEL, so only a hold
     * longer than one second starts recording.
     */
    private final Runnable  longPressRunnable = new Runnable() {

        @Override
        public void run() {
            if (!isRecording) {
                startRecording();
            }
        }

    };

    /**
     * Updates the progress ring every 50 ms from the time elapsed since recordStartTime. At 10000
     * ms the percent is 10000 / 20000 = 0.5. Once more than 20500 ms have passed, the ring is set
     * to full and the clip is saved; saveRecording then cancels this task through animateLayout.
     */
    private final Runnable progressRunnable = new Runnable() {

        @Override
        public void run() {
            if ( recordStartTime < 0 ) {
                return;
            }
            final long elapse = System.currentTimeMillis()-recordStartTime;

            if (elapse > 20500.0f) {
                mRecordProgressView.setPercent( 1.0f );
                saveRecording();
            } else {
                mRecordProgressView.setPercent( elapse * 1.f / 20000 );
                handler.postDelayed( this, 50 );
            }
        }

    };

    /**
     * Index into flashModes and flashIcons. It starts at 2, which is FLASH_MODE_OFF, and
     * applyFlashMode pushes it to the camera in onCreate.
     */
    private int flashModeIndex = 2;
    String[] flashModes = new String[]{
            Camera.Parameters.FLASH_MODE_AUTO,
            Camera.Parameters.FLASH_MODE_ON,
            Camera.Parameters.FLASH_MODE_OFF
    };
    /**
     * Icons in the same order as flashModes, so one index picks both.
     */
    private int[] flashIcons = {
            R.drawable.peek_flash_auto,
            R.drawable.peek_flash_on,
            R.drawable.peek_flash_off
    };

    /**
     * Finds the views in the capture container, sets up the GL camera view's sizes, layering and
     * starting camera direction, and wires every control. The capture button gets a touch listener
     * (this activity) for long presses and a click listener for photos; onTouch calls performClick
     * for a short press.
     */
    private void initViews() {
        this.captureContainer = (RelativeLayout) findViewById(R.id.capture_container);

        int w = DeviceUtils.getScreenWidth(getApplicationContext());
        int h = DeviceUtils.getScreenHeight(getApplicationContext());

        this.cameraView = (CameraRecordGLSurfaceView) this.captureContainer.findViewById(R.id.camera_preview_gl);

        // Recording size is preset to twice the screen size in each dimension, while preview and
        // picture sizes use the screen size itself.
        this.cameraView.presetRecordingSize(w * 2, h * 2);
        this.cameraView.setMaxPreviewSize(w, h);
        this.cameraView.setPictureSize(w, h, true);
        this.cameraView.setFitFullView(true);
        this.cameraView.setZOrderOnTop(true);
        this.cameraView.setZOrderMediaOverlay(true);
        // Uses the camera direction read from the launching intent in onCreate, which must happen
        // before initViews.
        this.cameraView.presetCameraForward(isBackFacing);
        this.cameraView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // Converts the tap to fractions of the view size. A tap at (540, 960) on a
                        // 1080x1920 view gives (0.5, 0.5).
                        float x = event.getX() / cameraView.getWidth();
                        float y = event.getY() / cameraView.getHeight();
                        cameraView.focusAtPoint(x, y, new Camera.AutoFocusCallback() {
                            @Override
                            public void onAutoFocus(boolean success, Camera camera) {
                                if (!success) {
                                    // If tap focus fails, falls back to continuous video focus so
                                    // the preview does not stay out of focus.
                                    cameraView.cameraInstance().setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                                }
                            }
                        });
                        break;
                }
                return true;
            }
        });

        this.flashSwitchView = (ImageView) this.captureContainer.findViewById(R.id.switch_flash_v);
        this.flashSwitchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycles through the three modes: index 2 (off) goes to 0 (auto), 0 goes to 1
                // (on), and 1 goes back to 2.
                int nextIndex = (flashModeIndex + 1) % flashModes.length;
                setFlashMode(nextIndex, false);
            }
        });

        this.switchCameraView = this.captureContainer.findViewById(R.id.switch_camera_v);
        this.switchCameraView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraView.switchCamera();
            }
        });

        this.exitView = this.captureContainer.findViewById(R.id.exit_iv);
        this.cancelView = this.captureContainer.findViewById(R.id.cancel_and_exit_v);
        this.exitView.setOnClickListener(exitClickListener);

        this.photoSelectionView = (ImageView) this.captureContainer.findViewById(R.id.photo_selection_iv);
        this.photoSelectionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request code 200 is handled in onActivityResult, where the picked image is
                // opened in the editor.
                startActivityForResult(intent, 200);
                overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
            }
        });

        this.rightBottomLayout = this.captureContainer.findViewById(R.id.right_bottom_ll);

        this.captureButton = (ImageView) this.captureContainer.findViewById(R.id.capture_button_iv);
        // The touch listener returns true for every event, so the click listener below only fires
        // when onTouch calls performClick on a short press.
        this.captureButton.setOnTouchListener(this);
        this.captureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
    }

    /**
     * Re-sends the current flash mode even though the index did not change; force bypasses the
     * equality check in setFlashMode.
     */
    private void applyFlashMode() {
        setFlashMode(flashModeIndex, true);
    }

    private void takePicture() {
        ToastUtils.show("Taking picture...", Toast.LENGTH_LONG);
        // The bitmap passed to takePictureOK goes to savePhoto, which does the file work on the
        // main handler.
        cameraView.takePicture(new CameraGLSurfaceView.TakePictureCallback() {
            @Override
            public void takePictureOK(Bitmap bmp) {
                savePhoto(bmp);
            }
        }, new Camera.ShutterCallback() {
            @Override
            public void onShutter() {
            }
        }, null, 1.0f, true);
    }

    private void savePhoto(final Bitmap bitmap) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Names the JPEG after the current millisecond time. An empty path from ImageSaver
                // means the save failed, so an error toast is shown and the editor is not opened.
                String path = ImageSaver.saveImage(bitmap, Bitmap.CompressFormat.JPEG, "" + System.currentTimeMillis());
                if (TextUtils.isEmpty(path)) {
                    ToastUtils.show(R.string.peek_picture_save_error, Toast.LENGTH_LONG);
                    return;
                }
                Uri uri = Uri.fromFile(new File(path));
                // Media type 0 tells the editor this is a still image; finished clips are sent
                // with 1.
                openEditor(uri, 0);
            }
        });
    }

    /**
     * Called from longPressRunnable. It returns at once if the camera view is already recording,
     * so repeated triggers do not start a second clip.
     */
    private void startRecording() {
        if (cameraView.isRecording()) {
            return;
        }

        String path =  ImageSaver.buildImagePath(MediaType2.VIDEO, "" + System.currentTimeMillis());

        cameraView.startRecording(path, 30, 1650000, new CameraRecordGLSurfaceView.StartRecordingCallback() {
            @Override
            public void startRecordingOver(boolean success) {

            }
        });
        // The recording flags and start time are set right after startRecording is called, not in
        // the callback, so the progress task starts counting at once.
        markRecordingStarted(path);
        showRecordingUi ();
    }

    /**
     * Stops any active recording without a finish callback, so no editor opens, then clears the
     * state and animates the controls and the dragged frame back. onPause calls this even when
     * nothing is recording, which still runs the restore animation.
     */
    private void discardRecording() {
        if ( cameraView.isRecording() ) {
            cameraView.endRecording(null, false);
        }
        resetRecordingState();
        animateLayout(true);
    }

    private void saveRecording() {
        if (cameraView.isRecording()) {
            // The listener copies videoPath here, because resetRecordingState on the next line
            // sets the field to null.
            cameraView.endRecording(new RecordFinishListener(videoPath));
        }
        resetRecordingState();
        // Passing false restores the controls but leaves the frame margins alone; resetLayout puts
        // the frame back when the animation ends.
        animateLayout(false);
    }

    /**
     * Slides the top controls up by their own bottom coordinate, so a view with bottom 120 moves
     * by -120 and leaves the top of the screen. The right-bottom layout moves right by the screen
     * width minus its left edge, just past the right edge. animateLayout plays the same moves in
     * reverse.
     */
    private void hideControls() {
        ObjectAnimator flashObjectAnimator = ObjectAnimator.ofFloat(flashSwitchView, "translationY", 0, -flashSwitchView.getBottom());
        ObjectAnimator photoObjectAnimator = ObjectAnimator.ofFloat(photoSelectionView, "translationY", 0, -photoSelectionView.getBottom());
        ObjectAnimator switchObjectAnimator = ObjectAnimator.ofFloat(switchCameraView, "translationY", 0, -switchCameraView.getBottom());
        int width = DeviceUtils.getScreenWidth(getApplicationContext());
        ObjectAnimator rightObjectAnimator = ObjectAnimator.ofFloat(rightBottomLayout, "translationX", 0, width - rightBottomLayout.getLeft());
        AnimatorSet temp = new AnimatorSet();
        temp.playTogether(flashObjectAnimator, photoObjectAnimator, switchObjectAnimator, rightObjectAnimator);
        temp.setDuration(300);
        temp.start();
    }

    /**
     * Runs the media query on the app thread pool and sends only a non-empty path back to the main
     * handler as message 0. Any exception is logged and ignored, and the cursor is closed in all
     * cases.
     */
    private void loadLatestPhoto() {
        MyApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = null;
                try {
                    // Only the DCIM/Camera bucket is read: BUCKET_ID is compared with the hashCode
                    // of that path in lower case. The sort order puts the newest row first.
                    cursor = getApplicationContext().getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{
                                    MediaStore.Images.Media.DATA},
                            MediaStore.Images.ImageColumns.BUCKET_ID + " = ?",
                            new String[]{
                                    String.valueOf(
                                            (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + File.separator + "Camera").toLowerCase().hashCode())},
                            MediaStore.Images.ImageColumns.DATE_TAKEN
                                    + " DESC");
                    String path = "";
                    if (cursor.moveToFirst()) {
                        path = cursor.getString(0);
                        Log.d("SnapCaptureActivity", "The latest picture is: "+path);
                    }
                    if (!TextUtils.isEmpty(path)) {
                        Message message = handler.obtainMessage(0);
                        message.obj = path;
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    Log.d("SnapCaptureActivity", "Get latest picture fail: " + e.getMessage());
                } finally {
                    if ( cursor != null ) {
                        cursor.close();
                    }
                }
            }
        });

    }

    /**
     * Returns the layout resource for this screen to BaseActivity.
     */
    @Override
    protected int onVideoReleased() {
        return R.layout.act_snap_capture;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind ( this );

        // Defaults to the back camera when the extras do not contain the is_back_facing key.
        isBackFacing = getIntent().getExtras().getBoolean("is_back_facing", true);
        initViews();
        applyFlashMode();
        loadLatestPhoto();

        // After layout, stores the cancel view's screen bounds and turns the tap-and-hold frame's
        // laid-out position into explicit left and top margins with START|TOP gravity. Dragging
        // then works by changing those margins, and originPosition keeps the start point for the
        // reset.
        ViewUtils.observeGlobalLayout(exitView, new ViewTreeObserver.OnGlobalLayoutListener () {
            @Override
            public void onGlobalLayout () {
                cancelView.getLocationOnScreen( screenLocation );
                cancelBounds.set (
                        screenLocation[0],
                        screenLocation[1],
                        screenLocation[0]+cancelView.getMeasuredWidth (),
                        screenLocation[1]+cancelView.getMeasuredHeight ()
                );

                FrameLayout.LayoutParams lp = ( FrameLayout.LayoutParams) mCaptureTapAndHoldRoot.getLayoutParams ();
                originPosition.set ( mCaptureTapAndHoldRoot.getLeft (), mCaptureTapAndHoldRoot.getTop () );
                lp.leftMargin = originPosition.x;
                lp.topMargin = originPosition.y;
                lp.width = mCaptureTapAndHoldRoot.getMeasuredWidth ();
                lp.height = mCaptureTapAndHoldRoot.getMeasuredHeight ();
                lp.gravity = Gravity.START|Gravity.TOP;
                mCaptureTapAndHoldRoot.setLayoutParams (lp);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        startCamera();
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen during a hold throws the clip away instead of saving it.
        discardRecording();
    }

    @Override
    protected void onStop() {
        stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        handler.removeMessages(0);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case 200:
                // A missing result or a missing data Uri both fall through to the toast asking the
                // user to pick a picture.
                if (Activity.RESULT_OK == resultCode && intent.getData() != null) {
                    Uri uri = intent.getData();
                    openEditor(uri, 0);
                } else {
                    ToastUtils.show("Please select one picture.", Toast.LENGTH_LONG);
                }
                break;
            case 201:
                if (Activity.RESULT_OK == resultCode) {
                    // Request 201 is the editor; when it returns OK this capture screen closes
                    // too.
                    finish();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Opens the shared camera instance only if it is not already open, and resumes the GL view
     * only in that case. onStart calls this and onStop undoes it through stopCamera.
     */
    private void startCamera() {
        if (!org.wysaid.camera.CameraInstance.getInstance().isCameraOpened()) {
            org.wysaid.camera.CameraInstance.getInstance().tryOpenCamera(null, 0);
            cameraView.onResume ();
        }
    }


    private void stopCamera() {
        if (org.wysaid.camera.CameraInstance.getInstance().isCameraOpened()) {
            org.wysaid.camera.CameraInstance.getInstance().stopCamera();
            // Calls the release overload that takes ReleaseOKCallback, with no callback.
            cameraView.release((CameraGLSurfaceView.ReleaseOKCallback) null);
            cameraView.onPause();
        }
    }

    /**
     * Drives the capture button's gestures. Down starts the one-second long-press timer. Up before
     * recording cancels it and clicks unless this press already recorded. Up while recording
     * discards if the cancel view is marked, otherwise saves. Move while recording drags the
     * frame. Cancel discards or clears the timer.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (this.animatorSet != null && this.animatorSet.isRunning()) {
            // While the restore animation runs, touches are not consumed, so no press or recording
            // can begin until the layout is back in place.
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                recordedThisPress = false;
                handler.postDelayed(this.longPressRunnable, 1000);
                break;
            case MotionEvent.ACTION_CANCEL:
                if (isRecording) {
                    discardRecording();
                } else {
                    handler.removeCallbacks(this.longPressRunnable);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!isRecording) {
                    handler.removeCallbacks(this.longPressRunnable);
                    if (!recordedThisPress) {
                        v.performClick();
                    }
                } else {
                    if (cancelView.getTag () != null) {
                        discardRecording ();
                    } else {
                        saveRecording ();
                        // Returning here skips the lastTouchPoint update for this final event.
                        return true; //Don't record the last point.
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isRecording) {
                    dragCaptureButton(event);
                }
                break;
        }
        // Stores the raw position after every handled event so the next ACTION_MOVE has a delta.
        // ACTION_DOWN sets the starting point this way.
        lastTouchPoint.set(event.getRawX(), event.getRawY());
        return true;
    }


    /**
     * Moves the tap-and-hold frame by the raw touch delta through its margins, clamped to the
     * camera view, and then marks the cancel view when the progress ring overlaps it. The mark is
     * kept in the cancel view's tag, which onTouch reads on ACTION_UP.
     */
    private void dragCaptureButton(MotionEvent event) {
        float yDelta = event.getRawY() - lastTouchPoint.y;
        float xDelta = event.getRawX() - lastTouchPoint.x;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) this.mCaptureTapAndHoldRoot.getLayoutParams();
        if (xDelta < 0) {
            // Left clamp: with leftMargin 40, progress left offset 20 and xDelta -70, 40 - 70 =
            // -30 is at most -20, so the margin is set to -20.
            if (lp.leftMargin + xDelta <= -mRecordProgressView.getLeft()) {
                lp.leftMargin = -mRecordProgressView.getLeft();
            } else {
                lp.leftMargin = (int) (lp.leftMargin + xDelta);
            }
        } else {
            int rightBound = (int) (this.mCaptureTapAndHoldRoot.getRight() + xDelta);
            // Right clamp: with camera width 1080, frame width 300 and progress right offset 250,
            // maxRight is 1130 and the clamped leftMargin is 830. Then 830 + 250 = 1080, the
            // camera view width.
            int maxRight = this.cameraView.getWidth() + this.mCaptureTapAndHoldRoot.getWidth() - mRecordProgressView.getRight();
            if (rightBound > maxRight) {
                lp.leftMargin = maxRight - this.mCaptureTapAndHoldRoot.getWidth();
            } else {
                lp.leftMargin = (int) (lp.leftMargin + xDelta);
            }
        }

        if (yDelta < 0) {
            // Top clamp works like the left one: the margin never goes below minus the progress
            // view's top offset.
            if (lp.topMargin + yDelta <= -mRecordProgressView.getTop()) {
                lp.topMargin = -mRecordProgressView.getTop();
            } else {
                lp.topMargin = (int) (lp.topMargin + yDelta);
            }
        } else {
            int bottomBound = (int) (lp.topMargin + this.mCaptureTapAndHoldRoot.getHeight() + yDelta);
            // Bottom clamp keeps the frame's bottom (topMargin + height) at or above the camera
            // view's height.
            if (bottomBound >= this.cameraView.getHeight()) {
                lp.topMargin = this.cameraView.getHeight() - this.mCaptureTapAndHoldRoot.getHeight();
            } else {
                lp.topMargin = (int) (lp.topMargin + yDelta);
            }
        }

        this.mCaptureTapAndHoldRoot.setLayoutParams(lp);

        mRecordProgressView.getLocationOnScreen(screenLocation);
        progressBounds.set(
                screenLocation[0],
                screenLocation[1],
                screenLocation[0] + mRecordProgressView.getWidth(),
                screenLocation[1] + mRecordProgressView.getHeight()
        );
        // Both rectangles are in screen coordinates, so they can be compared directly.
        boolean intersect = rectsIntersect(cancelBounds, progressBounds);

        // The background changes only when the overlap state flips, so the drawable is not set
        // again on every move. A non-null tag means that releasing the press discards the clip.
        if (this.cancelView.getTag() == null && intersect) {
            this.cancelView.setBackgroundResource(R.drawable.capture_cancel_icon);
            this.cancelView.setTag(this.cancelView);
        } else if (this.cancelView.getTag() != null && !intersect) {
            this.cancelView.setBackgroundResource(R.drawable.capture_trash_icon);
            this.cancelView.setTag(null);
        }
    }


    /**
     * Shows the progress ring, the tips text and the cancel target in place of the exit button,
     * hides the other controls, and starts the 50 ms progress loop.
     */
    private void showRecordingUi () {
        mRecordProgressView.setVisibility(View.VISIBLE);
        mCaptureVideoTipsTv.setVisibility ( View.VISIBLE );
        exitView.setVisibility(View.GONE);
        cancelView.setVisibility(View.VISIBLE);
        mRecordProgressView.setPercent(0.0f);
        hideControls();

        handler.postDelayed(progressRunnable, 50);
    }

    private void markRecordingStarted (String path) {
        isRecording = true;
        recordedThisPress = true;
        videoPath = path;
        recordStartTime = System.currentTimeMillis();
    }

    /**
     * Clears the flags and start time; a negative recordStartTime makes an already queued
     * progressRunnable return without rescheduling.
     */
    private void resetRecordingState () {
        isRecording = false;
        videoPath = null;
        recordStartTime = -1;
    }

    /**
     * Stops the progress task and animates the hidden controls back over 300 ms. When discard is
     * true, it also animates the frame's margins from where the drag left them back to
     * originPosition. The set is kept in animatorSet so onTouch can block input until it ends, and
     * resetLayout runs in onAnimationEnd.
     */
    private void animateLayout ( final boolean discard ) {
        // Temporarily stop the progress task
        handler.removeCallbacks(progressRunnable);

        // Create a new animator set
        animatorSet = new AnimatorSet ();
        animatorSet.setDuration (300);
        animatorSet.addListener (new Animator.AnimatorListener () {
            @Override
            public void onAnimationStart (Animator animation) {

            }

            @Override
            public void onAnimationEnd (Animator animation) {
                resetLayout ();
            }

            @Override
            public void onAnimationCancel (Animator animation) {

            }

            @Override
            public void onAnimationRepeat (Animator animation) {

            }
        });

        ObjectAnimator flashObjectAnimator = ObjectAnimator.ofFloat(flashSwitchView, "translationY", -flashSwitchView.getBottom(), 0);
        ObjectAnimator photoObjectAnimator = ObjectAnimator.ofFloat(photoSelectionView, "translationY", -photoSelectionView.getBottom(), 0);
        ObjectAnimator switchObjectAnimator = ObjectAnimator.ofFloat(switchCameraView, "translationY", -switchCameraView.getBottom(), 0);
        int width = DeviceUtils.getScreenWidth(getApplicationContext());
        ObjectAnimator rightObjectAnimator = ObjectAnimator.ofFloat(rightBottomLayout, "translationX", width - rightBottomLayout.getLeft(), 0);

        if ( discard ) {
            // The update listeners change this same LayoutParams object and set it again on every
            // frame so the view is laid out again.
            final FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) mCaptureTapAndHoldRoot.getLayoutParams ();
            ValueAnimator lma = ValueAnimator.ofInt ( flp.leftMargin, originPosition.x );
            lma.setDuration ( animatorSet.getDuration () );
            lma.addUpdateListener ( new ValueAnimator.AnimatorUpdateListener () {
                @Override
                public void onAnimationUpdate (ValueAnimator animation) {
                    flp.leftMargin = ( int ) animation.getAnimatedValue ();
                    mCaptureTapAndHoldRoot.setLayoutParams ( flp );
                }
            } );

            ValueAnimator tma = ValueAnimator.ofInt ( flp.topMargin, originPosition.y );
            tma.setDuration ( animatorSet.getDuration () );
            tma.addUpdateListener ( new ValueAnimator.AnimatorUpdateListener () {
                @Override
                public void onAnimationUpdate (ValueAnimator animation) {
                    flp.topMargin = ( int ) animation.getAnimatedValue ();
                    mCaptureTapAndHoldRoot.setLayoutParams ( flp );
                }
            } );

            animatorSet.playTogether (lma, tma, flashObjectAnimator, photoObjectAnimator, switchObjectAnimator, rightObjectAnimator);
        } else {
            animatorSet.playTogether (flashObjectAnimator, photoObjectAnimator, switchObjectAnimator, rightObjectAnimator);
        }

        animatorSet.start ();
    }

    /**
     * Rebuilds the frame's params at originPosition with its measured size, and returns the cancel
     * view, exit button, tips text and progress ring to their idle state, including clearing the
     * cancel tag.
     */
    private void resetLayout () {
        // Restore the tap-and-hold frame position
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                mCaptureTapAndHoldRoot.getMeasuredWidth (), mCaptureTapAndHoldRoot.getMeasuredHeight ()
        );
        lp.leftMargin = originPosition.x;
        lp.topMargin = originPosition.y;
        lp.gravity = Gravity.START|Gravity.TOP;
        mCaptureTapAndHoldRoot.setLayoutParams ( lp );

        cancelView.setVisibility(View.GONE);
        cancelView.setBackgroundResource(R.drawable.capture_trash_icon);
        cancelView.setTag(null);
        exitView.setVisibility( View.VISIBLE );
        mCaptureVideoTipsTv.setVisibility ( View.INVISIBLE );
        mRecordProgressView.setPercent(0);
    }

    /**
     * Edges that only touch count as overlap, because every comparison uses <= or >=.
     */
    private boolean rectsIntersect( final Rect rect1, final Rect rect2 ) {
        return  rect1.left <= rect2.right &&
                rect1.right >= rect2.left &&
                rect1.top <= rect2.bottom &&
                rect1.bottom >= rect2.top;
    }

    /**
     * Keeps its own copy of the clip path, since the activity's videoPath is cleared right after
     * endRecording is called.
     */
    private class RecordFinishListener implements CameraRecordGLSurfaceView.EndRecordingCallback {

        private String videoPath;

        RecordFinishListener ( String path ) {
            videoPath = path;
        }

        @Override
        public void endRecordingOK () {
            if ( videoPath != null ) {
                // Moves the editor launch onto the main handler, because this callback does not
                // say which thread it runs on.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if ( videoPath != null ) {
                            Uri uri = Uri.fromFile(new File(videoPath));
                            openEditor ( uri, 1 );
                        }
                    }

                });
            }
        }

    }

    /**
     * Every capture path goes through here: photos and gallery picks with type 0, recorded clips
     * with type 1. Request code 201 makes onActivityResult finish this screen when the editor
     * returns OK.
     */
    private void openEditor(Uri uri, int mediaType) {
        Intent intent = new Intent(this, RemarkEditorActivity.class);
        intent.putExtra("media_uri", uri);
        intent.putExtra("media_type", mediaType);
        startActivityForResult(intent, 201);
    }

    /**
     * Applies a mode only if force is set or the index changed. The modulo keeps both array
     * lookups inside the three entries.
     */
    private void setFlashMode(int flashModeIndex, boolean force) {
        if (force || this.flashModeIndex != flashModeIndex) {
            this.flashModeIndex = flashModeIndex;
            this.cameraView.setFlashLightMode(flashModes[this.flashModeIndex % flashModes.length]);
            this.flashSwitchView.setImageResource(flashIcons[this.flashModeIndex % flashModes.length]);
        }
    }
}
