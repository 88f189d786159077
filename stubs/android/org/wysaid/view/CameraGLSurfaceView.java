// Stand-in for android-gpuimage-plus (not served; needs libCGE and a GL camera): a camera preview surface without a camera. A shot delivers a plain bitmap of the view's size (the recording size before layout); focusing reports success; switching flips the facing.
package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceView;

import org.wysaid.camera.CameraInstance;

public class CameraGLSurfaceView extends SurfaceView {
    private int recordWidth = 480, recordHeight = 640;
    private int maxPreviewWidth = 1280, maxPreviewHeight = 1280;
    private boolean backForward = true;
    private boolean fitFullView;

    public CameraGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface ReleaseOKCallback {
        void releaseOK();
    }

    public interface TakePictureCallback {
        void takePictureOK(Bitmap bmp);
    }

    public CameraInstance cameraInstance() {
        return CameraInstance.getInstance();
    }

    public void presetCameraForward(boolean isBackForward) {
        backForward = isBackForward;
    }

    public void presetRecordingSize(int width, int height) {
        recordWidth = Math.min(width, maxPreviewWidth);
        recordHeight = Math.min(height, maxPreviewHeight);
    }

    public void setMaxPreviewSize(int width, int height) {
        maxPreviewWidth = width;
        maxPreviewHeight = height;
    }

    public void setPictureSize(int width, int height, boolean isBigger) {
    }

    public void setFitFullView(boolean fit) {
        fitFullView = fit;
    }

    public synchronized void switchCamera() {
        backForward = !backForward;
    }

    public void focusAtPoint(float x, float y, Camera.AutoFocusCallback focusCallback) {
        if (focusCallback != null) {
            focusCallback.onAutoFocus(true, null);
        }
    }

    /** As in the library, only the back camera has a flash. */
    public synchronized boolean setFlashLightMode(String mode) {
        return backForward;
    }

    public void takeShot(TakePictureCallback callback) {
        callback.takePictureOK(Bitmap.createBitmap(getWidth() > 0 ? getWidth() : recordWidth,
                getHeight() > 0 ? getHeight() : recordHeight, Bitmap.Config.ARGB_8888));
    }

    public synchronized void takePicture(TakePictureCallback photoCallback, Camera.ShutterCallback shutterCallback,
                                         String config, float intensity, boolean isFrontMirror) {
        takeShot(photoCallback);
    }

    public synchronized void release(ReleaseOKCallback callback) {
        if (callback != null) {
            callback.releaseOK();
        }
    }

    public void onResume() {
    }

    public void onPause() {
        cameraInstance().stopCamera();
    }
}
