/*
 * Assigns SnapCaptureActivity's three @BindView fields from the source view hierarchy, failing if
 * a required view id is absent. unbind clears those fields.
 */
package com.ralnevia.spot.act.snap;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnevia.spot.R;
import com.ralnevia.spot.widget.RecordProgressView;

public class SnapCaptureActivity_ViewBinding implements Unbinder {
    private SnapCaptureActivity target;

    @UiThread
    public SnapCaptureActivity_ViewBinding(SnapCaptureActivity target, View source) {
        this.target = target;

        target.mRecordProgressView = Utils.findRequiredViewAsType(source, R.id.record_progress_rpv, "field 'mRecordProgressView'", RecordProgressView.class);
        target.mCaptureTapAndHoldRoot = Utils.findRequiredView(source, R.id.tap_hold_frame, "field 'mCaptureTapAndHoldRoot'");
        target.mCaptureVideoTipsTv = Utils.findRequiredViewAsType(source, R.id.capture_video_tips_tv, "field 'mCaptureVideoTipsTv'", TextView.class);
    }

    /**
     * A second call throws IllegalStateException, because the first call sets target to null
     * before clearing the fields.
     */
    @Override
    @CallSuper
    public void unbind() {
        SnapCaptureActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecordProgressView = null;
        target.mCaptureTapAndHoldRoot = null;
        target.mCaptureVideoTipsTv = null;
    }
}
