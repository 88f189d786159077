/*
 * A PhotoView that loads a Uri through Glide and, once the drawable is ready, derives its zoom
 * levels from how the image fits the view's measured size. The Glide target holds the activity
 * weakly and returns without work if the activity is gone or finishing.
 */
package com.ralnevia.spot.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.chrisbanes.photoview.PhotoView;

import java.lang.ref.WeakReference;

public class SpotScalePhotoView extends PhotoView {
    public SpotScalePhotoView(Context context) {
        super(context);
    }

    public SpotScalePhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpotScalePhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void loadImage(Activity activity, Uri uri) {
        Glide.with(activity).load(uri).into(new ImageLoadTarget(activity, this));
    }

    /**
     * Glide target that applies the fitted scales when the image arrives.
     */
    private static class ImageLoadTarget extends SimpleTarget {
        private PhotoView photoView;
        private WeakReference<Activity> activityRef = null;

        ImageLoadTarget(Activity activity, PhotoView photoView) {
            this.activityRef = new WeakReference<>(activity);
            this.photoView = photoView;
        }

        public void fitImageToView(Drawable drawable, Transition<? super Drawable> transition) {
            Activity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            float minimumScale, mediumScale, maximumScale, displayScale;
            float width = drawable.getIntrinsicWidth();
            float height = drawable.getIntrinsicHeight();
            // Fit ratio per axis; for example, a 500×1000 image in a 1000×1000 view gives scaleW 2
            // and scaleH 1.
            float scaleW = photoView.getMeasuredWidth() / width;
            float scaleH = photoView.getMeasuredHeight() / height;
            // Nearly equal ratios share one value. Otherwise the smaller ratio, which shows the
            // whole image, becomes the minimum, and the larger ratio, which fills the view,
            // becomes the initial scale. With 2 and 1 this gives minimum 1, display 2, maximum 4
            // and medium 2.5.
            if (Math.abs(scaleW - scaleH) < 0.01) {
                minimumScale = scaleW;
                displayScale = scaleW;
            } else {
                minimumScale = Math.min(scaleW, scaleH);
                displayScale = Math.max(scaleW, scaleH);
            }
            maximumScale = displayScale * 2;
            mediumScale = (minimumScale + maximumScale) / 2;
            // setScaleLevels needs strictly increasing values. A zero (from an unmeasured view) or
            // a non-increasing order (for example negative ratios when the drawable reports -1 for
            // no intrinsic size) falls back to 1, 1.5 and 2.
            if (minimumScale == 0 || maximumScale == 0 || mediumScale == 0 || minimumScale >= mediumScale || mediumScale >= maximumScale) {
                minimumScale = 1;
                displayScale = 1.5f;
                mediumScale = 1.5f;
                maximumScale = 2.0f;
            }
            photoView.setScaleLevels(minimumScale, mediumScale, maximumScale);
            photoView.setMaximumScale(maximumScale);
            photoView.setMinimumScale(minimumScale);
            // CENTER keeps the drawable unscaled, so setScale alone sets the initial zoom.
            photoView.setScaleType(ImageView.ScaleType.CENTER);
            photoView.setImageDrawable(drawable);
            photoView.setScale(displayScale);
        }

        @Override
        public void onResourceReady(Object resource, Transition transition) {
            fitImageToView((Drawable) resource, transition);
        }
    }
}
