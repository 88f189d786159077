/*
 * Shows media full-screen on a black background and lets the user drag it downward: the media
 * shrinks under the finger and the background fades. On release it animates either back to full
 * size or out, and in the latter case finishes the activity. onCreate builds a black root frame
 * with a media frame inside and records their measured sizes once laid out. onTouch sends each
 * gesture step to updateDrag or onVideoReleased, which share touchDownPoint, dragProgress,
 * contentSize and screenLocation. While the release animation runs, touches go unconsumed and back
 * presses are ignored.
 */
package com.ralnevia.spot.act.chat;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.ralnevia.spot.funcModels.shark.BaseSharkActivity;
import com.ralnevia.spot.utils.ViewUtils;
import com.ralnevia.spot.utils.DebugLogStub;

public class BaseMediaShowActivity extends BaseSharkActivity implements View.OnTouchListener {

    private static final String TAG = "BaseMediaShowActivity";

    protected FrameLayout rootLayout;
    protected FrameLayout mediaLayout;

    private AnimatorSet animatorSet;

    /**
     * Width and height of rootLayout, filled by the global layout listener. They are the full-size
     * target for the release animation and the divisor in updateDragProgress, and stay zero until
     * the first layout pass.
     */
    private int[] contentSize = new int[2];
    /**
     * On-screen origin of rootLayout, used to turn raw touch coordinates into margins inside it.
     */
    private final int[] screenLocation = new int[2];
    protected final PointF touchDownPoint = new PointF();
    /**
     * y is the background alpha, going from 1 at rest to 0 when dragged a full root height; x is
     * the scale of the media, going from 1 down to 0.5.
     */
    private final PointF dragProgress = new PointF();

    private boolean isClickCandidate = true;
    /**
     * Shared by the four geometry animators so applyLayoutThrottled can skip most of their
     * updates.
     */
    private int updateCounter = 0;

    /**
     * Set once the finger moves more than 100 px from the down point; nothing in this class sets
     * it back to false.
     */
    public boolean hasDragged = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rootLayout = new FrameLayout(this);
        // -1 is MATCH_PARENT for both width and height.
        setContentView(rootLayout, new ViewGroup.LayoutParams(-1, -1));
        rootLayout.setBackgroundColor(Color.BLACK);

        mediaLayout = new FrameLayout(this);
        rootLayout.addView(mediaLayout, new FrameLayout.LayoutParams(-1, -1));


        // 获取根布局的宽高和位置，供拖动动画使用
        ViewUtils.addOnGlobalLayoutListener(rootLayout, new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                contentSize[0] = rootLayout.getMeasuredWidth();
                contentSize[1] = rootLayout.getMeasuredHeight();
                rootLayout.getLocationOnScreen(screenLocation);

                // Replaces the media frame's MATCH_PARENT size with its measured pixel size, so
                // later drags start from real dimensions. This runs again on every global layout.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mediaLayout.getLayoutParams();
                layoutParams.width = mediaLayout.getMeasuredWidth();
                layoutParams.height = mediaLayout.getMeasuredHeight();
                mediaLayout.setLayoutParams(layoutParams);
            }
        });

        mediaLayout.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the event unconsumed, so a new gesture cannot disturb the running
        // release animation.
        if (animatorSet != null && animatorSet.isRunning()) {
            DebugLogStub.log("MediaShow", "anim is running ");
            return false;
        }
        DebugLogStub.log("MediaShow", "ontouch");
        // Subclasses may take the event first; when they do, none of the drag handling below runs.
        if (shouldInterceptTouch(v, event)) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownPoint.set(event.getRawX(), event.getRawY());
                // Resetting to full size and full alpha means a release with no moves animates
                // from an opaque, unscaled state.
                dragProgress.set(1, 1);
                isClickCandidate = true;
                break;
            case MotionEvent.ACTION_MOVE:
                updateDrag(event);
                break;
            case MotionEvent.ACTION_UP:
                // A tap counts as a click only if the finger never moved 50 px or more from the
                // down point.
                if (isClickCandidate) {
                    v.performClick();
                }
                // fallthrough
            case MotionEvent.ACTION_CANCEL:
                // ACTION_UP falls through, so both up and cancel start the release animation.
                onVideoReleased();
                break;
        }
        return true;
    }

    private void updateDrag(MotionEvent event) {
        // 判断是不是点击
        isClickCandidate &= Math.hypot(event.getRawX() - touchDownPoint.x, event.getRawY() - touchDownPoint.y) < 50;
        if (Math.hypot(event.getRawX() - touchDownPoint.x, event.getRawY() - touchDownPoint.y) > 100) {
            hasDragged = true;
        }
        // Progress must be updated first, because the alpha, size and margins below all read it.
        updateDragProgress(event);
        setBackgroundAlpha(dragProgress.y);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mediaLayout.getLayoutParams();
        layoutParams.width = (int) (contentSize[0] * dragProgress.x);
        layoutParams.height = (int) (contentSize[1] * dragProgress.x);
        // The touch-down point's offset from the root's corner is scaled with the media, so the
        // same content point stays under the finger. Example: root at (0,0) sized 1080x1920, down
        // at (540,400), moved to (540,880). Then x=0.875, size is 945x1680, leftMargin=540-472=68
        // and topMargin=880-350=530.
        int downX2Left = (int) ((touchDownPoint.x - screenLocation[0]) * dragProgress.x);
        int downY2Top = (int) ((touchDownPoint.y - screenLocation[1]) * dragProgress.x);
        layoutParams.leftMargin = (int) (event.getRawX() - screenLocation[0] - downX2Left);
        layoutParams.topMargin = (int) (event.getRawY() - screenLocation[1] - downY2Top);
        mediaLayout.setLayoutParams(layoutParams);
    }

    private void onVideoReleased() {
        // 下拉超过一定距离时结束页面，否则将View放回原始位置

        animatorSet = new AnimatorSet();
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mediaLayout.getLayoutParams();
        // The duration is derived from how far down and how large the media is. For topMargin 530
        // and height 1680, hypot gives 1761, so the animation runs 440 ms; small values are raised
        // to 100 ms.
        int duration = (int) Math.hypot(layoutParams.topMargin, layoutParams.height);
        if (duration < 100) {
            animatorSet.setDuration(100);
        } else {
            animatorSet.setDuration((long)(duration * 0.25));
        }
        boolean needToFinish = false;

        // Because hypot is at least the height, the first test usually passes, so dismissal mostly
        // depends on the media's top being dragged more than 300 px down.
        if (duration > 300 && layoutParams.topMargin > 300) {
            needToFinish = true;
            DebugLogStub.log("MediaShow", "needToFinish true");
        }
        updateCounter = 0;
        ValueAnimator topAnim = ValueAnimator.ofInt(layoutParams.topMargin, 0);
        topAnim.setDuration(animatorSet.getDuration());
        topAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                layoutParams.topMargin = (int) animation.getAnimatedValue();
                applyLayoutThrottled(mediaLayout, layoutParams, ++updateCounter);
            }
        });

        ValueAnimator leftAnim = ValueAnimator.ofInt(layoutParams.leftMargin, 0);
        leftAnim.setDuration(animatorSet.getDuration());
        leftAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                layoutParams.leftMargin = (int) animation.getAnimatedValue();
                applyLayoutThrottled(mediaLayout, layoutParams, ++updateCounter);
            }
        });

        ValueAnimator widthAnim = ValueAnimator.ofInt(layoutParams.width, contentSize[0]);
        widthAnim.setDuration(animatorSet.getDuration());
        widthAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                layoutParams.width = (int) animation.getAnimatedValue();
                applyLayoutThrottled(mediaLayout, layoutParams, ++updateCounter);
            }
        });

        ValueAnimator heightAnim = ValueAnimator.ofInt(layoutParams.height, contentSize[1]);
        heightAnim.setDuration(animatorSet.getDuration());
        heightAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                layoutParams.height = (int) animation.getAnimatedValue();
                applyLayoutThrottled(mediaLayout, layoutParams, ++updateCounter);
            }
        });

        // When dismissing, the background fades to transparent; otherwise it returns to opaque
        // black.
        ValueAnimator backgroundAlphaAnim = ValueAnimator.ofFloat(dragProgress.y, needToFinish ? 0 : 1);
        backgroundAlphaAnim.setDuration(animatorSet.getDuration());


        // The anonymous listener can only capture an effectively final copy of the flag.
        final boolean finishOnEnd = needToFinish;
        backgroundAlphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = (float)animation.getAnimatedValue();
                setBackgroundAlpha(percent);
                if (finishOnEnd) {
                    onDismissProgress(percent);
                }
            }
        });
        if (needToFinish) {
            // The activity finishes only after the exit animation has played out.
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    BaseMediaShowActivity.this.finish();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        // All five animators share one duration and run in parallel, so the geometry and the
        // background move together.
        animatorSet.playTogether(leftAnim, topAnim, widthAnim, heightAnim, backgroundAlphaAnim);
        animatorSet.start();
    }

    private void applyLayoutThrottled(View target, ViewGroup.LayoutParams layoutParams, int counter) {
        // Each of the four geometry animators bumps the counter once per frame, so the shared
        // params are applied about once per frame rather than four times.
        if (counter % 4 == 0) {
            target.setLayoutParams(layoutParams);
        }
    }

    private void setBackgroundAlpha(float alpha) {
        // Only the top alpha byte is set, with RGB zero, so the root stays black. Example: 0.75
        // gives alpha 191, which is 0xBF000000.
        rootLayout.setBackgroundColor((((int)(alpha * 255)) << 24));
    }

    @Override
    public void onBackPressed() {
        if (animatorSet != null && animatorSet.isRunning()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Only the downward distance counts: it is clamped to [0, root height], so an upward drag
     * leaves the media at full size.
     */
    private void updateDragProgress(MotionEvent motionEvent) {
        float downY2TopMove = motionEvent.getRawY() - touchDownPoint.y;
        if (downY2TopMove > contentSize[1]) {
            downY2TopMove = contentSize[1];
        } else if (downY2TopMove < 0) {
            downY2TopMove = 0;
        }
        dragProgress.y = 1 - downY2TopMove / contentSize[1];
        // Scale shrinks half as fast as alpha, bottoming out at 0.5 when alpha reaches 0.
        dragProgress.x = (float) (1 - downY2TopMove * 0.5 / contentSize[1]);
    }

    /**
     * Receives the fading background alpha, moving toward 0, but only during a dismissing release
     * animation.
     */
    protected void onDismissProgress(float progress) {

    }

    /**
     * Returning true consumes the event before any drag handling runs.
     */
    protected boolean shouldInterceptTouch(View v, MotionEvent event) {
        return false;
    }
}
