// Stand-in for android-gpuimage-plus (not served; needs libCGE and a GL camera): the camera singleton, reduced to its open/closed state and focus mode since there is no camera device here.
package org.wysaid.camera;

public class CameraInstance {
    private static final CameraInstance INSTANCE = new CameraInstance();
    private boolean opened;
    private String focusMode;

    public interface CameraOpenCallback {
        void cameraReady();
    }

    public static CameraInstance getInstance() {
        return INSTANCE;
    }

    public boolean isCameraOpened() {
        return opened;
    }

    public boolean tryOpenCamera(CameraOpenCallback callback, int facing) {
        opened = true;
        if (callback != null) {
            callback.cameraReady();
        }
        return true;
    }

    public void stopCamera() {
        opened = false;
    }

    public void setFocusMode(String focusMode) {
        this.focusMode = focusMode;
    }
}
