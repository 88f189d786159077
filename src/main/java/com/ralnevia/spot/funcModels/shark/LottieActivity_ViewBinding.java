/*
 * Binds LottieActivity's animation view field to the view with the matching id, and clears that
 * field again on unbind.
 */
package com.ralnevia.spot.funcModels.shark;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.ralnevia.spot.R;

public class LottieActivity_ViewBinding implements Unbinder {
    private LottieActivity target;

    @UiThread
    public LottieActivity_ViewBinding(LottieActivity target, View source) {
        this.target = target;

        // Throws IllegalStateException if the layout lacks animation_view or if that view is not a
        // LottieAnimationView.
        target.mAnimationView = Utils.findRequiredViewAsType(source, R.id.animation_view, "field 'mAnimationView'", LottieAnimationView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LottieActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared before the field, so a second unbind throws instead of running
        // twice.
        this.target = null;

        target.mAnimationView = null;
    }
}
