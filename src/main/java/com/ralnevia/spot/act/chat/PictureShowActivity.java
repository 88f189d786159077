/*
 * Displays a local picture for about five seconds, then closes the activity on its own. Once the
 * image view has been laid out, it starts a countdown and loads the file at mediaPath with Glide.
 * The scale mode is chosen by comparing the picture's aspect ratio with the view's measured aspect
 * ratio. A self-reposting runnable on the main-thread handler updates the seconds text and the
 * progress bar every 50 ms. onDestroy removes that runnable.
 */
package com.ralnevia.spot.act.chat;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestBuilder;
import com.ralnevia.spot.R;
import com.ralnevia.spot.utils.MediaFileUtils;
import com.ralnevia.spot.utils.ViewUtils;

import java.io.File;

public class PictureShowActivity extends BaseMediaShowActivity {
    private static final String TAG3 = "PictureShowActivity";
    private String mediaPath;
    /**
     * Set when the first global layout of the image view happens, not in onCreate, so the
     * countdown starts once the view is on screen.
     */
    private long startTime;
    private final Handler handler3 = new Handler(Looper.getMainLooper());
    // Shows the elapsed seconds and progress, and closes the activity after about five seconds.
    private final Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            long now = System.currentTimeMillis();
            long secondCount = now - startTime;
            // Worked case: at 2600 ms elapsed the text reads "2" and the progress is 2600*100/5000
            // = 52. Between 5000 and 5100 ms the computed progress is slightly above 100, and past
            // 5100 ms the activity finishes.
            if (secondCount <= 5100) {
                // Reposting before the views are updated keeps a 50 ms tick going until the else
                // branch stops it.
                handler3.postDelayed(countdownRunnable, 50);
                countTv.setText(String.valueOf(secondCount / 1000));
                countProgress.setProgress((int) (secondCount * 100 / 5000));
            } else {
                finish();
            }
        }
    };

    ImageView imageView;

    TextView countTv;

    ProgressBar countProgress;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater.from(this).inflate(R.layout.activity_video_play, rootLayout, true);
        imageView = new ImageView(this);
        mediaLayout.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        countTv = (TextView) findViewById(R.id.count_tv);
        countProgress = (ProgressBar) findViewById(R.id.count_pb);
        // From here on the field holds this second view, and it is the one the layout listener
        // measures and Glide loads into.
        imageView = new ImageView(this);
        mediaLayout.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The measured width and height are only valid after layout, and the ratio test below
        // divides by them.
        ViewUtils.addGlobalLayoutListener(imageView, new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                startTime = System.currentTimeMillis();
                handler3.postDelayed(countdownRunnable, 50);
                // mediaPath is filled by readExtras, which runs in onCreate before this layout
                // callback fires.
                RequestBuilder<Drawable> builder = Glide.with(imageView.getContext()).load(new File(mediaPath));
                int bounds[] = MediaFileUtils.getPictureWidthAndHeight(mediaPath);
                // Both sides are height/width. Example: a 1000x2000 picture (2.0) in a 1080x1920
                // view (1.78) is center-cropped. A 2000x1000 picture is wider than 1080, so it
                // gets centerInside. An 800x600 picture gets fitCenter.
                if (((bounds[1] * 1.0f / bounds[0])) > (imageView.getMeasuredHeight() * 1.0f / imageView.getMeasuredWidth())) {
                    builder.apply(RequestOptions.centerCropTransform()).into(imageView);
                } else {
                    if (bounds[0] > imageView.getMeasuredWidth()) {
                        builder.apply(RequestOptions.centerInsideTransform()).into(imageView);
                    } else {
                        builder.apply(RequestOptions.fitCenterTransform()).into(imageView);
                    }
                }
            }
        });
        readExtras();
    }

    @Override
    protected void onDismissProgress(float progressValue) {
        // All three views fade together with the dismiss progress value that the base class passes
        // in.
        imageView.setAlpha(progressValue);
        countProgress.setAlpha(progressValue);
        countTv.setAlpha(progressValue);
    }

    private void readExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mediaPath = bundle.getString("media_path");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the runnable stops the tick from touching views or calling finish after
        // destruction.
        handler3.removeCallbacks(countdownRunnable);
    }
}
