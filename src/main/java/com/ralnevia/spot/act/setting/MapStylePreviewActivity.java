/*
 * Shows a pager fragment of map styles, opened at a position taken from the launching intent, and
 * lets the user drag the whole content container to dismiss the screen. dispatchTouchEvent passes
 * presses, releases and vertical moves to onTouchEvent. It hands events on to the window's child
 * views only while no vertical swipe is locked. onTouchEvent keeps per-gesture state: press time,
 * press point, long-click and swipe flags. It moves and scales the container through dragContent,
 * and on release it either goes back or animates home with returnToNormal. Results for three
 * request codes are forwarded to the fragment, found by its class-name tag.
 */
package com.ralnevia.spot.act.setting;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;

import com.ralnevia.spot.R;
import com.ralnevia.spot.act.BaseNavActivity;
import com.ralnevia.spot.fragment.MapStylePreviewPagerFragment;
import com.ralnevia.spot.utils.DebugLogStub;

/*
 * 地图样式预览Activity
 */

public class MapStylePreviewActivity extends BaseNavActivity {
    /**
     * Screen size in pixels, read once in onCreate; dragContent divides the drag by screenHeight.
     */
    private int screenWidth, screenHeight;
    /**
     * Set only on ACTION_DOWN, so every move delta is the total distance from the press point, not
     * from the previous move.
     */
    private float lastY, lastX;//上一次触摸事件
    /**
     * Wall-clock press time; the 200, 300 and 500 ms thresholds in onTouchEvent are measured from
     * it.
     */
    private long downTime;//按下时间
    /**
     * Integer press point used by dispatchTouchEvent for vertical locking and the touch-slop
     * check.
     */
    private int downX, downY;
    /**
     * Set by the first move whose vertical distance beats its horizontal one, and held until up or
     * cancel, so later sideways movement still stays here.
     */
    private boolean isVerticalSwipe;
    private String logTag = MapStylePreviewActivity.class.getSimpleName();
    /**
     * Values left by the last dragContent call; returnToNormal animates from them back to
     * identity.
     */
    private float scale, alphaValue, offsetY, offsetX, rotationY;//缩放、透明度，偏移，像Y轴旋转度数
    private View contentView;
    private boolean isFirstMove = true;//是否是首次Move事件
    /**
     * Once set for a gesture, dragging is skipped until the next press.
     */
    private boolean isLongClick ;//是否是长按
    private long lastTouchUpTime;//上次抬起手指时间
    /**
     * Set when, within 200 ms of the press, the finger has moved more than 20 px on both axes; it
     * stays set until the next press.
     */
    private boolean isSwiping;//是否是快速滑动拖动
    private boolean isUpDownTouch = true;//是否是上下滑动
    /**
     * Together with isUpDownTouch, fixes the gesture direction once per press, on the first move
     * after 300 ms.
     */
    private boolean isDirectionUnset = true;//是否是还未确定方向



    /**
     * Reads the start position before adding the fragment; with no intent or no extra it stays 0.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int pos = 0;
        Intent intent = getIntent();
        if (null != intent) {
           pos = getIntent().getIntExtra("key_pos", 0);
        }

        setTitleVisibility(View.GONE);
        // The tag added here is the one onActivityResult uses to find the fragment again.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.content, MapStylePreviewPagerFragment.newInstance(pos),
                        MapStylePreviewPagerFragment.class.getSimpleName()).commitAllowingStateLoss();

        // Screen size is read only here at creation.
        DisplayMetrics dm = getResources().getDisplayMetrics();

        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // The fragment container, which dragContent and returnToNormal move as one view.
        contentView = (View) findViewById(R.id.content);

    }

    /**
     * The layout must hold R.id.content, because both the fragment transaction and contentView use
     * that id.
     */
    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_main_style_preview;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLogStub.d(logTag, "onActivityResult()---   requestCode = " + requestCode);
        // Only these three request codes go to the fragment; any other result reaches only the
        // superclass.
        if (requestCode == 10103 || requestCode == 10104 || requestCode == 11103) {
            MapStylePreviewPagerFragment fragment = (MapStylePreviewPagerFragment) getSupportFragmentManager().findFragmentByTag(MapStylePreviewPagerFragment.class.getSimpleName());
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Routes events between this activity's drag handling and the child views, depending on
     * whether a vertical swipe is locked.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean touchValue = true;
        // The press always reaches onTouchEvent so it can reset its gesture state, and
        // onUserInteraction is called as the default dispatch would.
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            onUserInteraction();
            downX = (int) ev.getX();
            downY = (int) ev.getY();
            touchValue = onTouchEvent(ev);
        }
        // Example: press at (100,100), move to (110,130): chaX 10, chaY 30, so the swipe locks and
        // the children stop getting moves.
        if(ev.getAction() == MotionEvent.ACTION_MOVE) {// 上下滑动
            int chaX = (int) (ev.getX() - downX);
            int chaY = (int) (ev.getY() - downY);
            if (Math.abs(chaY) > Math.abs(chaX)) {
                isVerticalSwipe = true;
            }
            if (isVerticalSwipe) {
                touchValue = onTouchEvent(ev);
            }
        }
        // Release and cancel always reach onTouchEvent, so it can decide between dismissing and
        // restoring.
        if (ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() ==MotionEvent.ACTION_UP) {
            touchValue = this.onTouchEvent(ev);
            // This is cleared before the window dispatch below, so the child views also get the
            // end of the gesture. After a locked vertical swipe past the touch slop they get cancel
            // instead of up.
            if (isVerticalSwipe && Math.abs(ev.getY() - downY) > ViewConfiguration.get(this).getScaledTouchSlop()) {
                ev.setAction(MotionEvent.ACTION_CANCEL);
            }
            // Unlocks before the window dispatch below, and leaves the next gesture starting
            // unlocked.
            isVerticalSwipe = false;
        }

        // While locked, the children get nothing and the result of onTouchEvent is returned;
        // otherwise a child that consumes the event wins.
        if(!isVerticalSwipe && getWindow().superDispatchTouchEvent(ev))
            return true;
        return touchValue;

    }

    /**
     * Actions are compared unmasked, so secondary-pointer actions fall into default.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            // Resets the per-gesture state at each press.
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                 lastX = ev.getX();
                 lastY = ev.getY();
                isFirstMove = true;
                scale = 1.0f;
                offsetY = 0;
                rotationY = 0;
                isLongClick = false;
                isSwiping = false;
                isDirectionUnset = true;
                DebugLogStub.i(logTag, "onTouchEvent: Action_Down mLastX = " + lastX + " mLastY = " + lastY);
                break;
            case MotionEvent.ACTION_MOVE:
                // Deltas run from the press point, not from the previous move.
                float chaX = ev.getX() - lastX;
                float chaY = ev.getY() - lastY;
                long duringMove = System.currentTimeMillis() - downTime;

                // Only the first move can mark a long click: it must come after 200 ms, with under
                // 10 px on each axis. Example: first move at 250 ms with dx 4, dy -3.
                if (isFirstMove) {
                    isFirstMove = false;
                    if (duringMove > 200 && Math.abs(chaX) < 10 && Math.abs(chaY) < 10) {
                        isLongClick = true;

                    }
                }
                // Checked on every move; both axes must exceed 20 px. Example: 150 ms, dx 25, dy
                // 60 counts as a swipe, but dx 15 with dy 300 does not.
                if (duringMove < 200 && (Math.abs(chaX) > 20) && (Math.abs(chaY) > 20)) {
                    isSwiping = true;
                }
                // Direction is decided once, on the first move after 300 ms; equal distances count
                // as horizontal.
                if (isDirectionUnset && duringMove > 300) {
                    isDirectionUnset = false;
                    if (Math.abs(chaX) < Math.abs(chaY)) {
                        isUpDownTouch = true;
                    } else {
                        isUpDownTouch = false;
                    }
                }
                DebugLogStub.i(logTag, "onTouchEvents: ACTION_MOVE" + duringMove + "chaX = " + chaX + " chaY = " + chaY + "isLongClick = " + isLongClick + "isUpDownTouch = " + isUpDownTouch);

                if(isSwiping) {
                    if (!isLongClick) {
                        dragContent(chaY, chaX);
                    }
                }
                DebugLogStub.i(logTag, "onTouchEvent: ACTION_MOVE ChaX = " + chaX + "   chaY = " + chaY + "屏幕高度：height = " + screenHeight +"width = " + screenWidth);

                break;

            // Up and cancel share one path that ends the gesture.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                float finalChaX = ev.getX() - lastX;
                float finalChaY = ev.getY() - lastY;
                long duringLoad = System.currentTimeMillis() - downTime;
                // A release within 500 ms that was not a swipe only measures the gap since the
                // previous release.
                if (duringLoad < 500 && !isSwiping) {
                    long durationContinue = System.currentTimeMillis() - lastTouchUpTime;
                    if (durationContinue < 100) {

                    } else if (durationContinue == 100) {

                    } else {

                    }
                } else if (isSwiping) {
                    // Dismisses when the finger ends more than 500 px below the press point.
                    // Example: press y 300, release y 900 gives 600 and goes back; release y 700
                    // gives 400 and restores.
                    if (finalChaY > 500) {
                        onBackPressed();
                        Log.e(logTag, "onTouchEvent:   onBackPressed");
                    } else {
                        returnToNormal();
                    }
                }

                // Recorded on every release, including one that dismissed the screen.
                lastTouchUpTime = System.currentTimeMillis();
                DebugLogStub.i(logTag, "onTouchEvent最终滑动距离: ChaX = " + finalChaX + "   chaY = " + finalChaY);
                break;
            }
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Example: screenHeight 2000 and chaY 400 give percent -0.2, alphaValue 0.8 and scale 0.96;
     * dragging up makes the scale exceed 1.
     */
    public void dragContent(float chaY, float chaX) {
        float percent = -chaY / screenHeight;
        alphaValue = 1 + percent;
        scale = 1 + (percent / 5f);
        contentView.setScaleX(scale);
        contentView.setScaleY(scale);
        offsetY = chaY;
        // A zero-duration animator of the Y and X properties, from 0 to the delta, sets the
        // container's position to the finger's displacement at once.
        ObjectAnimator.ofFloat(contentView, "Y", 0f, offsetY).setDuration(0).start();
        offsetX = chaX;
        ObjectAnimator.ofFloat(contentView, "X", 0f, offsetX).setDuration(0).start();
        DebugLogStub.i(logTag, "dealUpAndDown: X =  " + offsetX + " Y :" + offsetY);
    }

    /**
     * Animates over 300 ms from the values stored by the last drag back to unit scale, zero
     * rotation and position 0 on both axes.
     */
    public void returnToNormal() {
        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", scale, 1);
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", scale, 1);
        PropertyValuesHolder rotationYHolder = PropertyValuesHolder.ofFloat("rotationY", rotationY, 0);
        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", Math.abs(alphaValue), 1);
        PropertyValuesHolder yHolder = PropertyValuesHolder.ofFloat("Y", offsetY, 0);
        PropertyValuesHolder xHolder = PropertyValuesHolder.ofFloat("X", offsetX, 0);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(contentView, scaleXHolder, scaleYHolder, yHolder, rotationYHolder, xHolder);
        DebugLogStub.i(logTag, "returnNormal: scaleX" + scale + "rotationY =" + rotationY + " alpha = " + alphaValue + " Y = " + offsetY);
        animator.setDuration(300);
        animator.start();
    }
}
