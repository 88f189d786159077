/*
 * A RecyclerView that reads its own touch gestures on top of normal scrolling and keeps playback
 * in step with them. A quick tap asks the first visible video holder to play next or previous,
 * depending on which half of the screen was touched. A vertical drag moves and shrinks a separate
 * container view; on release it either calls the back listener or animates the container home. A
 * horizontal drag is handed to ARecyclerEventLinearManager for paging. Any move pauses the fully
 * visible video, and a release or settled scroll resumes it. setLayoutManager (with that manager)
 * and setTargets should be called before gestures arrive.
 */
package com.ralnevia.spot.aa.funcModels.stories.aTopVideoPlayerRV.recyclerViews;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.ralnevia.spot.aa.funcModels.stories.aTopVideoPlayerRV.aViewHolders.ExoPlayerVideoHolder;
import com.ralnevia.spot.ui.funcModels.stories.aTopVideoPlayerRV.adapters.TopVideoPlayerAdapter;
import com.ralnevia.spot.aa.funcModels.stories.aTopVideoPlayerRV.layoutManagers.ARecyclerEventLinearManager;
import com.ralnevia.spot.utils.DebugLogStub;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

public class TopVideoRecyclerView extends RecyclerView {

    /**
     * Set only when the layout manager is an ARecyclerEventLinearManager. Without it, taps reach
     * no holder and horizontal scrolling is never toggled.
     */
    private ARecyclerEventLinearManager linearManager;

    // 按下时的触屏位置：
    private float downX, downY;
    /**
     * Start time of the current gesture, used for the 500 ms tap limit and the 200 ms hold check.
     */
    private long touchDownTime;
    private boolean longPressed;
    /**
     * Time of the last release; events other than ACTION_DOWN within 500 ms of it are not tracked.
     */
    private long lastTouchUpTime;
    /**
     * The drag direction is decided once per gesture, on the first move that crosses the
     * threshold; this flag marks that the decision is still pending.
     */
    private boolean firstMove = true;
    private boolean verticalSwipe = false;
    // 是否产生了滑动
    private boolean moved;
    private DelayHandler delayHandler;
    // container 动画
    private float scaleValue;         // 放大或缩少的值
    private float rotationYValue;     // 纵向旋转的角度，也就是翻转
    /**
     * Computed in moveContainer as 1 + ratio, e.g. 0.8 for a drag of one fifth of the screen
     * height downward.
     */
    private float alphaValue;         // 透明度
    private float translateY;         // Y轴移动的距离
    private float translateX;

    // 屏幕尺寸
    private int screenHeight;
    /**
     * Both sizes come from the system display metrics, so they describe the whole screen, not this
     * view.
     */
    private int screenWidth;
    private RelativeLayout containerView;                       // 随上下滑动移动和缩放的容器

    private OnBackPressedListener eventListener;

    public interface OnBackPressedListener {
        void onBackPressed();
    }

    public TopVideoRecyclerView(Context context) {
        this(context, null);
    }

    public TopVideoRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopVideoRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The handler holds the view only weakly, so a queued delayed message does not keep the
        // view reachable.
        delayHandler = new DelayHandler(new WeakReference<>(this));
        screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        this.addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.e("TopVideoRecyclerView", "onScrolled: dx = " + dx + " dy = " + dy);
            }

            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // When scrolling settles, the item that is now completely visible is resumed.
                if (newState == SCROLL_STATE_IDLE) {
                    updateCurrentVideoPlayback(false);
                }
                Log.e("TopVideoRecyclerView", "onScrollStateChanged: " + newState);
            }
        });

    }

    public void setTargets(RelativeLayout containerView, OnBackPressedListener listener) {
        this.containerView = containerView;
        this.eventListener = listener;
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof ARecyclerEventLinearManager) {
            linearManager = (ARecyclerEventLinearManager) getLayoutManager();
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // The superclass runs first so RecyclerView scrolling sees every event, including those
        // the gesture tracking below skips; its result is returned unchanged.
        boolean result = super.onTouchEvent(event);

        // For 500 ms after a release, gesture tracking other than ACTION_DOWN is skipped, so a
        // fast follow-up touch still starts from fresh state.
        if (event.getAction() != MotionEvent.ACTION_DOWN && System.currentTimeMillis() - lastTouchUpTime < 500) {
            return result;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownTime = System.currentTimeMillis();
                downX = event.getRawX();
                downY = event.getRawY();
                firstMove = true;
                scaleValue = 1;                       // 放大或缩少的值
                translateY = 0;                         // Y轴移动的距离
                rotationYValue = 0;
                longPressed = false;
                verticalSwipe = false;
                moved = false;
                if (linearManager != null) {
                    // Horizontal paging stays off from touch down until a move shows the drag is
                    // horizontal, so a vertical drag cannot also page sideways.
                    linearManager.setHorizontalScrollEnabled(false);
                }
                DebugLogStub.log("TopVideoRecyclerView", "onTouchEvent: Action_Down mLastX = " + downX + " mLastY = " + downY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Raw screen coordinates are used, so moving the container during the drag does
                // not shift the measured distances.
                float distanceX = event.getRawX() - downX;
                float distanceY = event.getRawY() - downY;
                long eventTime = System.currentTimeMillis() - touchDownTime;
                // Tap: a release under 500 ms and never past the 50 px move threshold. Which side
                // of the screen width the touch started on picks the direction.
                if (event.getAction() == MotionEvent.ACTION_UP && eventTime < 500 && !moved) {
                    // Integer half of the screen width: with a width of 1080 the split is at 540,
                    // so a touch starting at x = 300 counts as the left half.
                    if (downX < screenWidth / 2) {
                        notifyCurrentHolder(false);
                        DebugLogStub.log("TopVideoRecyclerView", "onTouchEvent: 左半边点击" + event.getAction());
                    } else {
                        notifyCurrentHolder(true);
                        DebugLogStub.log("TopVideoRecyclerView", "onTouchEvent: 右半边点击" + event.getAction());
                    }
                } else if (moved && verticalSwipe) {
                    if (distanceY > 500) {
                        // 返回键
                        if (eventListener != null) {
                            eventListener.onBackPressed();
                        }
                        Log.e("TopVideoRecyclerView", "onTouchEvent:   onBackPressed");
                    } else {
                        // 回复原样
                        resetContainer();
                    }
                }
                // Runs on every release or cancel, taps included, then opens the 500 ms window
                // that skips tracking.
                updateCurrentVideoPlayback(false);
                lastTouchUpTime = System.currentTimeMillis();

                break;
            case MotionEvent.ACTION_MOVE:
                float chaX = event.getRawX() - downX;
                float chaY = event.getRawY() - downY;
                // Playback of the fully visible item is paused on every move event.
                updateCurrentVideoPlayback(true);
                long move = System.currentTimeMillis() - touchDownTime;
                // The threshold uses the sum of both offsets, so 30 px right plus 25 px down (55
                // px) already counts as a move.
                if (Math.abs(chaX) + Math.abs(chaY) > 50) {
                    moved = true;
                    longPressed = false;
                }
                // Ties go horizontal: an offset of 40 px across and 40 px up is treated as a
                // horizontal drag.
                if (moved & firstMove) {
                    firstMove = false;
                    if (Math.abs(chaX) >= Math.abs(chaY)) {
                        // 水平滑动 且左右滑动
                        verticalSwipe = false;
                        Log.e("TopVideoRecyclerView", "dispatchTouchEvent:  左右滑动 ");
                    } else {
                        // 上下滑动
                        verticalSwipe = true;
                        Log.e("TopVideoRecyclerView", "dispatchTouchEvent:  上下滑动 ");
                    }
                }
                if (!moved && move > 200) {
                    longPressed = true;
                }
                if (moved && this.linearManager != null) {
                    // Paging is enabled only for horizontal drags; a vertical drag keeps it off
                    // for the rest of the gesture.
                    linearManager.setHorizontalScrollEnabled(!verticalSwipe);
                    Log.e("TopVideoRecyclerView", "onTouchEvent:setCanScrollHorizontally" + !verticalSwipe);
                }

                if (verticalSwipe) {
                    moveContainer(chaY, chaX);
                }
                DebugLogStub.log("TopVideoRecyclerView", "onTouchEvent: ACTION_MOVE ChaX = " + chaX + "   chaY = " + chaY + "屏幕高度：height = " + screenHeight + "width = " + screenWidth);
                break;
        }
        return result;
    }


    /**
     * Uses the first partly visible item rather than the first fully visible one. It needs the
     * cached manager, and it passes false for the left half and true for the right to playNext.
     */
    private void notifyCurrentHolder(boolean goNextOrPrevious) {
        if (linearManager != null) {
            final ViewHolder currHolderVh = findViewHolderForAdapterPosition(linearManager.findFirstVisibleItemPosition());
            if (currHolderVh instanceof ExoPlayerVideoHolder) {
                ExoPlayerVideoHolder viewHolder = (ExoPlayerVideoHolder) currHolderVh;
                viewHolder.playNext(goNextOrPrevious);
            }
        }
    }


    /**
     * ratio is the upward drag as a share of screen height. With a screen height of 2000 and chaY
     * = 400, ratio = -0.2, so the scale becomes 0.96. The zero-duration animators set the
     * container's X and Y to the drag offsets at once.
     */
    public void moveContainer(float chaY, float chaX) {
        if (containerView == null) return;
        float ratio = -chaY / screenHeight;
        alphaValue = ratio + 1;
        scaleValue = ratio / 5 + 1;
        containerView.setScaleX(scaleValue);
        containerView.setScaleY(scaleValue);
        translateY = chaY;
        ObjectAnimator.ofFloat(containerView, "Y", 0, translateY).setDuration(0).start();
        translateX = chaX;
        ObjectAnimator.ofFloat(containerView, "X", 0, translateX).setDuration(0).start();
        DebugLogStub.log("TopVideoRecyclerView", "dealUpAndDown: X =  " + translateX + " Y :" + translateY);
    }

    // 回复原样
    public void resetContainer() {
        if (containerView == null) return;
        // 放大缩小动画。使用时需注意，它所影响的View是setPivotX和setPivotY属性所选择的位置而言的。默认为View的中心
        PropertyValuesHolder valuesHolder1 = PropertyValuesHolder.ofFloat("scaleX", scaleValue, 1);
        PropertyValuesHolder valuesHolder2 = PropertyValuesHolder.ofFloat("scaleY", scaleValue, 1);
        // 旋转      rotationY: 折叠
        PropertyValuesHolder valuesHolder3 = PropertyValuesHolder.ofFloat("rotationY", rotationYValue, 0);
        // 透明
        PropertyValuesHolder valuesHolder4 = PropertyValuesHolder.ofFloat("alpha", Math.abs(alphaValue), 1);
        // Y方向的位移
        PropertyValuesHolder valuesHolder5 = PropertyValuesHolder.ofFloat("Y", translateY, 0);
        // X方向的位移
        PropertyValuesHolder valuesHolder6 = PropertyValuesHolder.ofFloat("X", translateX, 0);
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(containerView, valuesHolder1, valuesHolder2, valuesHolder5, valuesHolder3, valuesHolder6);
        DebugLogStub.log("TopVideoRecyclerView", "returnNormal: scaleX" + scaleValue + "rotationY =" + rotationYValue + " alpha = " + alphaValue + " Y = " + translateY);
        anim.setDuration(300).start();
    }

    /**
     *  更新 currentItem 当前的播放视频的状态
     *  isPause  == true 暂停播放
     *  isPause  == false 继续播放
     */
    public void updateCurrentVideoPlayback(boolean isPause) {
        // Acts only on a completely visible item. Mid-scroll, when no item is fully on screen, the
        // position is -1 and nothing is paused or resumed.
        LayoutManager manager = getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) manager;
            // 完全可见的first item position
            int firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            if (firstVisibleItemPosition >= 0) {
                ViewHolder currentHolder = findViewHolderForAdapterPosition(firstVisibleItemPosition);
                if (currentHolder instanceof ExoPlayerVideoHolder) {
                    if (isPause) {
                        ((ExoPlayerVideoHolder) currentHolder).pausePlayer();
                    } else {
                        ((ExoPlayerVideoHolder) currentHolder).resumePlayer();
                    }
                    Log.e("TopVideoRecyclerView", "changeCuurVideoStatus: ，isPause = " + isPause + " firstVisibleItemPosition  = " + firstVisibleItemPosition);
                }
            }
        }
    }

    /**
     * The adapter's holder map is keyed by position. Each key is unboxed and compared by value, so
     * the holder at currPosition resumes and every other holder in the map pauses.
     */
    public void updatePlaybackAt(int currPosition, boolean isPause) {
        Adapter baseAdapter = getAdapter();
        if (baseAdapter instanceof TopVideoPlayerAdapter) {
            TopVideoPlayerAdapter videoPlayerAdapter = (TopVideoPlayerAdapter) baseAdapter;
            if (videoPlayerAdapter != null) {
                LinkedHashMap<Integer, ExoPlayerVideoHolder> holders = videoPlayerAdapter.getHolders();
                if (holders != null){
                    for (Map.Entry<Integer, ExoPlayerVideoHolder> entry : holders.entrySet()) {
                        if (entry != null) {
                            ExoPlayerVideoHolder holder = entry.getValue();
                            if (holder != null) {
                                if (entry.getKey() == currPosition) {
                                    holder.resumePlayer();
                                } else {
                                    holder.pausePlayer();
                                }
                                Log.e("TopVideoRecyclerView", "changeCuurVideoStatus: 当前的key值为: " + entry.getKey() + "  position 的位置为： " + currPosition);
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Pauses every holder in the adapter's map, whatever its position or visibility.
     */
    public void pauseAllVideos() {
        Adapter baseAdapter = getAdapter();
        if (baseAdapter instanceof TopVideoPlayerAdapter) {
            TopVideoPlayerAdapter videoPlayerAdapter = (TopVideoPlayerAdapter) baseAdapter;
            LinkedHashMap<Integer, ExoPlayerVideoHolder> holders = videoPlayerAdapter.getHolders();
            for (Map.Entry<Integer, ExoPlayerVideoHolder> entry : holders.entrySet()) {
                if (entry != null){
                    ExoPlayerVideoHolder exoPlayerVideoHolder = entry.getValue();
                    if (exoPlayerVideoHolder != null ) {
                        // 暂停播放视频
                        exoPlayerVideoHolder.pausePlayer();
                    }
                }
            }
        }
    }


    /**
     * 平滑滚动
     */
    public void scrollToPositionSmoothly(int position) {
        // 执行滚动
        super.smoothScrollToPosition(position);
        // 延时后更新目标位置的播放状态
        Message msg = new Message();
        // 4 is the only code DelayHandler acts on; arg1 carries the target position.
        msg.what = 4;
        msg.arg1 = position;
        // 50 ms after the scroll starts, the target position is resumed and all others paused,
        // independently of the scroll-idle listener.
        delayHandler.sendMessageDelayed(msg, 50);
    }


    /*****************************************************************
     **     滚动后延时更新播放状态
     ****************************************************************/
    private static class DelayHandler extends Handler {

        private WeakReference<TopVideoRecyclerView> viewRef;

        public DelayHandler(WeakReference<TopVideoRecyclerView> viewRef) {
            this.viewRef = viewRef;
        }

        @Override
        public void handleMessage(Message msg) {
            // If the view has already been collected, the message is dropped.
            TopVideoRecyclerView topVideoRecyclerView = viewRef.get();
            if (topVideoRecyclerView != null){
                switch (msg.what) {
                    case 4:
                        // 目标位置的视频继续播放，其它视频暂停
                        topVideoRecyclerView.updatePlaybackAt(msg.arg1, false);
                        break;
                }
            }
        }
    }
}
