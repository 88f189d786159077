// Stand-in for android-gpuimage-plus (not served; needs libCGE and a GL camera): recording writes a small placeholder file at the requested path (kept when the recording is saved, deleted when not).
package org.wysaid.view;

import android.content.Context;
import android.util.AttributeSet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CameraRecordGLSurfaceView extends CameraGLSurfaceView {
    private String recordingFile;

    public CameraRecordGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface StartRecordingCallback {
        void startRecordingOver(boolean success);
    }

    public interface EndRecordingCallback {
        void endRecordingOK();
    }

    public synchronized boolean isRecording() {
        return recordingFile != null;
    }

    public void startRecording(String filename, StartRecordingCallback recordingCallback) {
        boolean ok;
        try (FileOutputStream out = new FileOutputStream(filename)) {
            out.write("placeholder video".getBytes("UTF-8"));
            recordingFile = filename;
            ok = true;
        } catch (IOException e) {
            ok = false;
        }
        if (recordingCallback != null) {
            recordingCallback.startRecordingOver(ok);
        }
    }

    public void startRecording(String filename, int fps, int bitRate, StartRecordingCallback recordingCallback) {
        startRecording(filename, recordingCallback);
    }

    public void endRecording(EndRecordingCallback callback) {
        endRecording(callback, true);
    }

    public void endRecording(EndRecordingCallback callback, boolean shouldSave) {
        if (!shouldSave && recordingFile != null) {
            new File(recordingFile).delete();
        }
        recordingFile = null;
        if (callback != null) {
            callback.endRecordingOK();
        }
    }
}
