package com.ralnevia.spot.gameplay.funcModels.shot.bombs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.ralnevia.spot.gameplay.funcModels.shot.bombs.effects.Effect;
import com.ralnevia.spot.gameplay.funcModels.shot.bombs.effects.IntTween;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Draws a burst of bitmap particles over the activity's content. Each particle flies from the
 * emit point in a random direction at a random speed (px per ms) in the speed range; the effects
 * then set its alpha and scale from the time since the burst (ms). The overlay view is removed
 * when the time to live has passed.
 */
public class ParticleEmitter {
    private final Activity activity;
    private final int maxParticles;
    private final long timeToLive;
    private Bitmap bitmap;
    private float minScale = 1f, maxScale = 1f;
    private float minSpeed, maxSpeed;
    private int offsetX, offsetY;
    private final List<Effect> effects = new ArrayList<>();
    private final Random random = new Random();

    public ParticleEmitter(Activity activity, int maxParticles, int drawableId, long timeToLive) {
        this.activity = activity;
        this.maxParticles = maxParticles;
        this.timeToLive = timeToLive;
        this.bitmap = BitmapFactory.decodeResource(activity.getResources(), drawableId);
    }

    public void setScaleRange(float minScale, float maxScale) {
        this.minScale = minScale;
        this.maxScale = maxScale;
    }

    public void setSpeedRange(float minSpeed, float maxSpeed) {
        this.minSpeed = minSpeed;
        this.maxSpeed = maxSpeed;
    }

    public void addEffect(Effect effect) {
        effects.add(effect);
    }

    /**
     * Moves the emit point by (x, y) and, when bitmap is not null, draws that bitmap instead of
     * the drawable.
     */
    public ParticleEmitter setOrigin(int x, int y, Bitmap bitmap) {
        this.offsetX = x;
        this.offsetY = y;
        if (bitmap != null) {
            this.bitmap = bitmap;
        }
        return this;
    }

    /**
     * Fades the particles from opaque to transparent over the last millis of their life.
     */
    public ParticleEmitter setFade(int millis, Interpolator interpolator) {
        effects.add(new IntTween(255, 0, timeToLive - millis, timeToLive, interpolator));
        return this;
    }

    public void emit(float[] position, int count) {
        final ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
        if (parent == null || bitmap == null) {
            return;
        }
        final List<EffectTarget> particles = new ArrayList<>();
        for (int i = 0; i < Math.min(count, maxParticles); i++) {
            EffectTarget p = new EffectTarget();
            double angle = random.nextDouble() * 2 * Math.PI;
            float speed = minSpeed + random.nextFloat() * (maxSpeed - minSpeed);
            p.x = position[0] + offsetX;
            p.y = position[1] + offsetY;
            p.speedX = (float) (speed * Math.cos(angle));
            p.speedY = (float) (speed * Math.sin(angle));
            p.scale = minScale + random.nextFloat() * (maxScale - minScale);
            particles.add(p);
        }
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final Matrix matrix = new Matrix();
        final float[] start = {position[0] + offsetX, position[1] + offsetY};
        final View view = new View(activity) {
            @Override
            protected void onDraw(Canvas canvas) {
                for (EffectTarget p : particles) {
                    matrix.setTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
                    matrix.postScale(p.scale, p.scale);
                    matrix.postTranslate(p.x, p.y);
                    paint.setAlpha(p.alpha);
                    canvas.drawBitmap(bitmap, matrix, paint);
                }
            }
        };
        parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(timeToLive);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                long time = animation.getCurrentPlayTime();
                for (EffectTarget p : particles) {
                    p.x = start[0] + p.speedX * time;
                    p.y = start[1] + p.speedY * time;
                    for (Effect effect : effects) {
                        effect.apply(p, time);
                    }
                }
                view.invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                parent.removeView(view);
            }
        });
        animator.start();
    }
}
