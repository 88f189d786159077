package com.ralnevia.spot.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Overlay shown while a voice message plays: the sender's head in the middle, pulsing with the
 * sound level. A tap closes it.
 */
public class AudioPlayProgressView extends FrameLayout {

    private final ImageView headView;
    private CloseListener closeListener;

    public AudioPlayProgressView(Context context) {
        super(context);
        setBackgroundColor(Color.parseColor("#99000000"));
        headView = new ImageView(context);
        int size = (int) (getResources().getDisplayMetrics().density * 100);
        addView(headView, new LayoutParams(size, size, Gravity.CENTER));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
    }

    public void setCloseListener(CloseListener listener) {
        closeListener = listener;
    }

    public void setUserHeader(int resId) {
        Glide.with(getContext()).load(resId).apply(RequestOptions.circleCropTransform()).into(headView);
    }

    public void setUserHeader(String url) {
        Glide.with(getContext()).load(url).apply(RequestOptions.circleCropTransform()).into(headView);
    }

    /** Scales the head by the given factor (1.0 = resting size). */
    public void setSoundDB(float scale) {
        headView.setScaleX(scale);
        headView.setScaleY(scale);
    }

    public interface CloseListener {
        void onClose();
    }
}
