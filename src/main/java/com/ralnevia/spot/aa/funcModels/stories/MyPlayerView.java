package com.ralnevia.spot.aa.funcModels.stories;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.ralnevia.spot.R;

/**
 * Video surface with a controller bar. The bar is a LinearLayout holding a LinearLayout with the
 * exo_play and exo_pause buttons; the screens hide the bar and drive playback through those two
 * buttons.
 */
public class MyPlayerView extends FrameLayout {

    private final TextureView textureView;
    private final ImageView playButton;
    private final ImageView pauseButton;
    private SimpleExoPlayer player;

    public MyPlayerView(Context context) {
        this(context, null);
    }

    public MyPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout controller = new LinearLayout(context);
        controller.setOrientation(LinearLayout.VERTICAL);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        playButton = new ImageView(context);
        playButton.setId(R.id.exo_play);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        pauseButton = new ImageView(context);
        pauseButton.setId(R.id.exo_pause);
        pauseButton.setImageResource(android.R.drawable.ic_media_pause);
        buttons.addView(playButton);
        buttons.addView(pauseButton);
        controller.addView(buttons);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.setPlayWhenReady(true);
                }
            }
        });
        pauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.setPlayWhenReady(false);
                }
            }
        });
    }

    public void setPlayer(SimpleExoPlayer player) {
        this.player = player;
        player.setVideoTextureView(textureView);
    }
}
