/*
 * Binds the views with ids small_image_view and small_text_rl to the activity's fields, failing
 * when either is missing or of the wrong type.
 */
package com.ralnevia.spot.act.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnevia.spot.R;

public class MediaShowActivity_ViewBinding implements Unbinder {
    private MediaShowActivity target;

    @UiThread
    public MediaShowActivity_ViewBinding(MediaShowActivity target, View source) {
        this.target = target;

        target.mSmallImageView = Utils.findRequiredViewAsType(source, R.id.small_image_view, "field 'mSmallImageView'", ImageView.class);
        target.mSmallTextRl = Utils.findRequiredViewAsType(source, R.id.small_text_rl, "field 'mSmallTextRl'", RelativeLayout.class);
    }

    /**
     * Clears both fields and the target; calling unbind a second time throws
     * IllegalStateException.
     */
    @Override
    @CallSuper
    public void unbind() {
        MediaShowActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mSmallImageView = null;
        target.mSmallTextRl = null;
    }
}
