// Stand-in for the WebP frame-sequence player (not served; native decoder): an ImageView whose animation "plays" by reporting it finished on the next main-loop turn, as a finished play does.
package com.danny.framesSquencce;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class WebpImageView extends ImageView {
    private OnWebpFinishListener finishedListener;

    public WebpImageView(Context context) {
        super(context);
    }

    public WebpImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnWebpFinishListener {
        void onAnimationFinished(int playIndex);
    }

    public void setFinishedListener(OnWebpFinishListener listener) {
        finishedListener = listener;
    }

    public void playAnimation() {
        playAnimation(0);
    }

    public void playAnimation(final int playIndex) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (finishedListener != null) {
                    finishedListener.onAnimationFinished(playIndex);
                }
            }
        });
    }
}
