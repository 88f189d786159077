package com.ralnevia.spot.widget;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * A view which render a preview of the camera content on device.
 *
 * <p> This view own a {@link Camera} instance which setup display automatically.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = CameraPreview.class.getSimpleName();
    private SurfaceHolder holder;
    private boolean previewing = false;
    private Camera camera;

    /**
     * Create a CameraPreview instance
     *
     * @param context operate context
     * @param camera  camera to be displayed
     */
    public CameraPreview(Context context, Camera camera) {
        super(context);
        this.camera = camera;

        // Uses super.getHolder() because getHolder() below returns this field, which is still null
        // at this point.
        holder = super.getHolder();
        holder.addCallback(this);
        // Push buffers are required for camera preview on platform versions before 3.0; later
        // versions ignore this call.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    public SurfaceHolder getHolder() {
        return holder;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // With no camera yet, preview is started later by setCamera().
        if (null == camera) {
            return;
        }

        try {
            camera.setPreviewDisplay(this.holder);
            camera.startPreview();
            // This is set only when setPreviewDisplay() succeeded; on IOException the flag stays
            // false.
            previewing = true;
        } catch (IOException e) {
            Log.d(TAG, "camera start preview error!", e);
        }
    }


    /**
     * The camera is neither stopped nor released here, and previewing stays true.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        //do nothing
    }

    /**
     * Set preview size.
     *
     * @param width  preview width
     * @param height preview height
     */
    public void setSurfaceSize(int width, int height) {
        holder.setFixedSize(width, height);
    }

    /**
     * Tell the camera to start previewing.
     */
    public void startPreview() {
        // The previewing flag keeps repeated calls from starting or stopping the camera twice.
        if (!previewing && null != camera) {
            camera.startPreview();
            previewing = true;
        }
    }

    /**
     * Tell the camera to stop previewing.
     */
    public void stopPreview() {
        if (previewing && null != camera) {
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * Set a {@link Camera} on this view to display. This method will release the old one and use
     * the new one if input is not {@code null}.
     *
     * @param camera camera to be set
     */
    public void setCamera(Camera camera) {
        // The old camera is released even when the argument is null, which leaves the view with no
        // camera.
        releaseCamera();
        if (null == camera) {
            return;
        }

        this.camera = camera;
        try {
            this.camera.setPreviewDisplay(holder);
            this.camera.startPreview();
            previewing = true;
        } catch (IOException e) {
            Log.e(TAG, "setCamera: set camera display error", e);
            previewing = false;
        }
    }

    /**
     * Call this method to release the current camera instance. This method will have no effect if
     * {@link CameraPreview#camera} is {@code null}.
     */
    private void releaseCamera() {
        // This view owns the camera: it is released here and must not be used by others
        // afterwards.
        if (null != camera) {
            camera.release();
            camera = null;
        }
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // surfaceChanged can arrive while no surface exists yet; the camera cannot bind to it
        // then.
        if (this.holder.getSurface() == null) {
            // preview surface does not exist
            return;
        }

        //stop previewing to make change on it
        if (null == camera) {
            return;
        }

        try {
            // Preview must be stopped before the display is rebound. A failure is only logged, and
            // the display is reset anyway.
            camera.stopPreview();
            previewing = false;
        } catch (Exception e) {
            Log.d(TAG, "surfaceChanged: camera stop preview error", e);
        }

        // reset preview
        try {
            camera.setPreviewDisplay(this.holder);
            camera.startPreview();
            previewing = true;
        } catch (Exception e) {
            Log.d(TAG, "surfaceChanged: camera start preview error", e);
        }
    }
}
