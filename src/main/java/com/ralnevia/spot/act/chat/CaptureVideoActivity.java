/*
 * Records a portrait MP4 video from the device camera into a file and returns that file's path to
 * the caller. A full-screen FrameLayout holds a CameraPreview under a CaptureOperationView
 * overlay. Once layout is measured, the preview is sized and the back camera is opened. Overlay
 * callbacks switch cameras, exit with RESULT_CANCELED, start recording on a worker thread, stop
 * it, or stop and return RESULT_OK with the path. startRecording and stopRecording share the
 * recorder and flags under the activity's monitor, so a stop that lands before the worker runs
 * cancels the start.
 */
package com.ralnevia.spot.act.chat;

import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;

import com.ralnevia.spot.funcModels.shark.BaseSharkActivity;
import com.ralnevia.spot.utils.DeviceUtils;
import com.ralnevia.spot.utils.MediaFileUtils;
import com.ralnevia.spot.utils.ViewUtils;
import com.ralnevia.spot.widget.CameraPreview;
import com.ralnevia.spot.widget.CaptureOperationView;

import java.io.File;
import java.io.IOException;

public class CaptureVideoActivity extends BaseSharkActivity implements SurfaceHolder.Callback {


    private static final String TAG = "CaptureVideoActivity";

    FrameLayout rootLayout;

    CaptureOperationView operationView;

    CameraPreview cameraPreview;

    /**
     * The camera shown in the preview; null until the layout listener opens one, and replaced on
     * each successful switch.
     */
    private Camera camera;

    /**
     * Non-null only from startRecording until the next stopRecording or a failed start.
     */
    private MediaRecorder mediaRecorder;

    /**
     * Set once in onCreate and named from seconds since the epoch, e.g. 1234567 ms gives 1234.mp4,
     * so every recording in this activity overwrites the same file.
     */
    private File outputFile;

    /**
     * True only after mediaRecorder.start() succeeded; stopRecording calls stop() only while it is
     * set.
     */
    private boolean recording = false;

    /**
     * Set by every stopRecording and cleared just before a recording thread is spawned.
     */
    private boolean stopRequested = false;

    /**
     * Starts as front so the first getSwitchedCameraId() call picks the back camera; afterwards it
     * names the camera in use and picks the orientation hint.
     */
    private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // hide the title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // init content view
        rootLayout = new FrameLayout(this);
        setContentView(rootLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        rootLayout.setBackgroundColor(Color.BLACK);

        // The camera field is still null here; the preview gets a real camera through setCamera
        // once the layout listener opens one.
        cameraPreview = new CameraPreview(this, camera);

        rootLayout.addView(cameraPreview, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // video file output
        outputFile = new File(MediaFileUtils.getOutputMediaFile(this, 2),
                System.currentTimeMillis() / 1000 + ".mp4");

        // Camera setup waits for layout because the preview needs rootLayout's measured size.
        ViewUtils.addOnGlobalLayoutListener(rootLayout, new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // set against view's actual size
                cameraPreview.setSurfaceSize(rootLayout.getMeasuredWidth(),
                        rootLayout.getMeasuredHeight());

                // open camera
                if (DeviceUtils.hasCamera(CaptureVideoActivity.this)) {
                    // switch from the initial front facing value, which opens the back camera
                    cameraFacing = getSwitchedCameraId();
                    // With cameraFacing front this opens the back camera, so configureCamera gets
                    // portrait true; a null result is only logged.
                    camera = DeviceUtils.openCamera(cameraFacing);
                    if (camera != null) {
                        // The field is assigned first because configureCamera sets the display
                        // orientation on the field, not on its argument.
                        configureCamera(camera, true);
                        cameraPreview.setCamera(camera);

                    } else {
                        Log.d(TAG, "onGlobalLayout: open camera fail");
                    }
                } else {
                    Log.d(TAG, "no valid camera!");
                }
            }
        });


        operationView = new CaptureOperationView(this);
        rootLayout.addView(operationView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));


        operationView.setOnCaptureListener(new CaptureOperationView.CaptureListener() {
            @Override
            public void onSwitchCamera() {
                Log.d(TAG, "onSwitchCamera");
                int expectedCameraId = getSwitchedCameraId();
                // The new camera is opened before any state changes, so on failure camera and
                // cameraFacing keep their old values.
                Camera nextCamera = DeviceUtils.openCamera(expectedCameraId);
                if (nextCamera != null) {
                    camera = nextCamera;
                    configureCamera(camera, expectedCameraId == Camera.CameraInfo.CAMERA_FACING_BACK);
                    cameraPreview.setCamera(camera);
                    // Updated last, so later switches and the recording orientation follow the
                    // camera actually shown.
                    cameraFacing = expectedCameraId;
                } else {
                    Log.d(TAG, "onSwitchCamera: no another camera");
                }
            }

            @Override
            public void onExit() {
                Log.d(TAG, "onClose");
                setResult(RESULT_CANCELED);
                finish();
            }

            @Override
            public void onHideControls() {
                Log.d(TAG, "onCaptureStart");
                // Clearing the flag under the same monitor as startRecording and stopRecording
                // means only a stop issued after this point can cancel the coming start.
                synchronized (CaptureVideoActivity.this) {
                    stopRequested = false;
                }
                // startRecording runs off the main thread and waits on the activity's monitor
                // while a stopRecording is in progress.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        startRecording();
                    }
                }).start();
            }

            @Override
            public void onShowControls() {
                Log.d(TAG, "onCaptureCancel");
                stopRecording();
            }

            @Override
            public void onShowControlsAfterRecord() {
                Log.d(TAG, "onCaptureEnded");
                stopRecording();
            }

            @Override
            public void onRecordDiscarded() {
                Log.d(TAG, "onSend");
                // Stopping first ends the recording before its path is returned.
                stopRecording();
                returnResult();
            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();

        cameraPreview.startPreview();
    }


    @Override
    protected void onStop() {
        super.onStop();

        cameraPreview.stopPreview();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the recorder and relocks the camera before the preview is given null.
        stopRecording();
        // release cameraPreview's camera
        cameraPreview.setCamera(null);
    }


    private void returnResult() {
        Intent returnIntent = new Intent();
        // The caller reads the recorded file's absolute path from the video_result extra.
        returnIntent.putExtra("video_result", outputFile.getAbsolutePath());
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    private synchronized void stopRecording() {
        // Set even when nothing is recording, so a startRecording thread that has not yet taken
        // the lock returns without starting.
        stopRequested = true;
        if (mediaRecorder != null && recording) {
            try {
                // stop() throws when no valid data was recorded, e.g. right after start; the error
                // is logged and cleanup still runs.
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                Log.d(TAG, "stopRecord: recorder stop error", e);
            }
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
            recording = false;
            // Relocking gives the camera back to this process after MediaRecorder used it.
            camera.lock();
        }
    }

    private synchronized void startRecording() {
        // a stop that came before this thread ran cancels the start
        if (stopRequested) {
            return;
        }
        // clear output file first
        if (outputFile.isFile()) {
            outputFile.delete();
        }

        mediaRecorder = new MediaRecorder();

        // MediaRecorder can only take the camera once it is unlocked; it stays unlocked until
        // stopRecording or the failure path below relocks it.
        camera.unlock();
        mediaRecorder.setCamera(camera);
        // set audio source
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // set video source
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        // set video profile and audio profile
        mediaRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_720P));

        // rotate the output to portrait
        mediaRecorder.setOrientationHint(
                cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK ? 90 : 270);

        // set video output file
        mediaRecorder.setOutputFile(outputFile.getAbsolutePath());
        // preview display
        mediaRecorder.setPreviewDisplay(cameraPreview.getHolder().getSurface());

        // If prepare fails only a log is written and start() is still tried, whose failure is
        // handled below.
        try {
            mediaRecorder.prepare();
        } catch (IOException e) {
            Log.d(TAG, "startRecord: record prepare error", e);
        }

        try {
            mediaRecorder.start();
            // Set only after start() returns, so stopRecording never stops a recorder that did not
            // start.
            recording = true;
        } catch (RuntimeException e) {
            Log.d(TAG, "startRecord: recorder start error", e);
            // Undoes the setup so a later start can build a fresh recorder and the preview keeps a
            // locked camera.
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
            camera.lock();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * Toggles between front and back ids without querying the device; openCamera decides whether
     * that camera exists.
     */
    private int getSwitchedCameraId() {
        if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return Camera.CameraInfo.CAMERA_FACING_BACK;
        } else {
            return Camera.CameraInfo.CAMERA_FACING_FRONT;
        }
    }

    /**
     * Portrait true is used for the back camera: orientation 90 plus continuous-video focus; false
     * gives 270 and leaves focus unchanged.
     */
    private void configureCamera(Camera camera, boolean portrait) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();

        if (portrait) {
            this.camera.setDisplayOrientation(90);
        } else {
            this.camera.setDisplayOrientation(270);
        }

        if (portrait) {
            // enable auto focus in video mode
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }

        camera.setParameters(parameters);
    }
}
