/*
 * Runs the capture screen's controls: a press on the progress view starts it and lets the user
 * drag the record-and-tips layout, and releasing either stops or resets it depending on whether
 * the progress view overlaps the exit button, which acts as a trash target during the drag. On
 * press, prepareDrag pins the layout by top and left margins and remembers its start position.
 * Each move shifts those margins by the distance since the previous event, clamped to this view,
 * and on release the margins animate back to the start. Record callbacks from the progress view
 * hide or show the watermark and camera buttons and are forwarded to the CaptureListener, and the
 * watermark checkbox adds or removes a lazily created text field.
 */
package com.ralnevia.spot.widget;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralnevia.spot.R;

/**
 * A view to control capture behaviour. It displays a ring progress view and two buttons: switch
 * whether apply watermark and switch camera.
 */

public class CaptureOperationView extends FrameLayout implements View.OnClickListener, View
        .OnTouchListener, CompoundButton.OnCheckedChangeListener, RecordProgressView
        .RecordListener {
    private static final String TAG = CaptureOperationView.class.getSimpleName();
    private RecordProgressView progressView;
    private View switchCameraView, cancelAndExitView, recordAndTipsLayout;

    /**
     * Optional receiver for user-facing events; every notification checks it for null, so leaving
     * it unset just drops the events.
     */
    @Nullable
    private CaptureListener captureListener;


    /**
     * Top-left position of the layout recorded at touch down, in this view's coordinates; the
     * release animation returns the margins to it.
     */
    private Point originPoint = new Point();
    /**
     * Layout size at touch down, written into fixed width and height so the layout keeps its size
     * once it is positioned by margins.
     */
    private Point sizePoint = new Point();
    /**
     * Raw screen position of the previous touch event, updated after every event, so each move is
     * measured from the last event rather than from the press.
     */
    private PointF touchDownPoint = new PointF();

    private CheckBox watermarkCheckBox;
    private TextView captureTipsText;
    private EditText watermarkEditText;

    /**
     * Release animation; while it runs, touches on the progress view are refused.
     */
    private AnimatorSet animatorSet;
    /**
     * Progress view bounds in this view's coordinates, rebuilt on each move and tested against
     * trashRect both while dragging and on release.
     */
    private Rect progressRect = new Rect();
    /**
     * Exit button bounds in its parent's coordinates, captured on each touch down.
     */
    private Rect trashRect = new Rect();
    private View progressParent;

    /**
     * The other constructors funnel into this one; the style goes to the FrameLayout and initView
     * runs once.
     */
    public CaptureOperationView(@NonNull Context context, @Nullable AttributeSet attrs, int style) {
        super(context, attrs, style);
        initView(context, attrs, style, 0);
    }

    public CaptureOperationView(@NonNull Context context) {
        this(context, null);
    }

    public CaptureOperationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setOnCaptureListener(CaptureListener listener) {
        captureListener = listener;
    }


    private void initView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Inflating with attachToRoot true makes the layout's views children of this FrameLayout,
        // which the lookups below rely on.
        LayoutInflater.from(context).inflate(R.layout.activity_capture_operation, this, true);

        captureTipsText = (TextView) findViewById(R.id.capture_tips_tv);
        progressView = (RecordProgressView) findViewById(R.id.progress_v);
        recordAndTipsLayout = findViewById(R.id.record_and_tips_ll);
        switchCameraView = findViewById(R.id.switch_camera_v);
        cancelAndExitView = findViewById(R.id.cancel_and_exit_v);
        watermarkCheckBox = (CheckBox) findViewById(R.id.watermark_cb);

        // Its offset is added to the layout margins to turn the progress view's position into this
        // view's coordinates.
        progressParent = (View) progressView.getParent();

        progressView.setOnRecordListener(this);
        cancelAndExitView.setOnClickListener(this);
        switchCameraView.setOnClickListener(this);
        progressView.setOnTouchListener(this);
        watermarkCheckBox.setOnCheckedChangeListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v == switchCameraView) {
            if (captureListener != null) {
                captureListener.onSwitchCamera();
            }
        } else if (v == cancelAndExitView) {
            if (captureListener != null) {
                captureListener.onExit();
            }
        }

    }


    /**
     * onSwitchCamera and onExit come from button clicks, onHideControls from record start,
     * onShowControls from record cancel, onShowControlsAfterRecord from record end, and
     * onRecordDiscarded from releasing away from the exit button.
     */
    public interface CaptureListener {
        void onSwitchCamera();

        void onHideControls();

        void onShowControls();

        void onShowControlsAfterRecord();

        void onRecordDiscarded();

        void onExit();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Returning false while the layout is still animating back refuses the press, so the rest
        // of that gesture is not delivered here.
        if (animatorSet != null && animatorSet.isRunning()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The layout is pinned to margins before any move can change them, and the record
                // listener is set again before each start.
                prepareDrag();
                progressView.setOnRecordListener(this);
                progressView.start();
                // The exit button's bounds are taken at press time and serve as the trash target
                // until release.
                trashRect.set(cancelAndExitView.getLeft(), cancelAndExitView.getTop(),
                        cancelAndExitView.getRight(), cancelAndExitView.getBottom());
                cancelAndExitView.setBackgroundResource(R.drawable.capture_trash_icon);
                break;
            case MotionEvent.ACTION_MOVE:
                dragProgressView(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                finishTouch();
                break;
            default:
                break;
        }
        // Recorded after every action, including the press, so the next move's delta starts from
        // here.
        touchDownPoint.set(event.getRawX(), event.getRawY());

        // Consuming every accepted event keeps the move and up events of the gesture coming to
        // this listener.
        return true;
    }

    /**
     * Stop or reset record when record is done depending on the gesture.
     */
    private void finishTouch() {

        // Overlap at release calls stop on the progress view; anything else resets it and reports
        // onRecordDiscarded.
        if (rectsIntersect(progressRect, trashRect)) {
            progressView.stop();

        } else {
            progressView.reset();
            notifyRecordStopped();
        }
        // The tips text and exit icon return to their idle state in both cases.
        captureTipsText.setText(R.string.long_press_to_capture_tips);
        cancelAndExitView.setBackgroundResource(R.drawable.capture_exit_icon);

        animateBackToOrigin();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // end jumps both animators to their final values, so the margins land on the origin
        // instead of stopping midway.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.end();
        }
    }

    /**
     * Lets recordAndTipsLayout animate back to original position.
     */
    private void animateBackToOrigin() {
        // Both animators update this same params object, each writing only its own margin, so they
        // can run together without overwriting each other.
        final MarginLayoutParams params = (MarginLayoutParams) recordAndTipsLayout
                .getLayoutParams();
        animatorSet = new AnimatorSet();
        animatorSet.setDuration(200);
        // Animates from the current dragged margin back to the origin recorded at touch down, for
        // example from 340 to 120 over 200 ms.
        ValueAnimator leftV = ValueAnimator.ofInt(params.leftMargin, originPoint.x);
        leftV.setDuration(animatorSet.getDuration());

        leftV.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                params.leftMargin = value;
                recordAndTipsLayout.setLayoutParams(params);
            }
        });


        ValueAnimator topV = ValueAnimator.ofInt(params.topMargin, originPoint.y);
        topV.setDuration(animatorSet.getDuration());
        topV.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                params.topMargin = value;
                recordAndTipsLayout.setLayoutParams(params);
            }
        });
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.playTogether(leftV, topV);
        animatorSet.start();
    }

    /**
     * Move the recordAndTipsLayout according to distance between last and now
     *
     * @param ev the motion event
     */
    private void dragProgressView(MotionEvent ev) {
        //distance between the pointer and last move point
        float deltaX = ev.getRawX() - touchDownPoint.x;
        float deltaY = ev.getRawY() - touchDownPoint.y;

        MarginLayoutParams params = (MarginLayoutParams) recordAndTipsLayout.getLayoutParams();
        // Bounds are built from the margins before this move is added, so the overlap test below
        // reflects the position at the start of the move.
        int left = params.leftMargin + progressParent.getLeft();
        int top = params.topMargin + progressParent.getTop();
        progressRect.set(left, top, left + progressView.getWidth(), top + progressView.getHeight
                ());

        int d;
        //limit range to move
        if (deltaX > 0) {
            // The step is clamped so the progress view stays inside this view: with width 1080 and
            // right edge 1000, a step of 120 becomes 80; leftwards with left edge 30, a step of
            // -50 becomes -30. The int cast drops any fraction.
            d = (int) Math.min(deltaX, getWidth() - progressRect.right);
        } else {
            d = (int) Math.max(deltaX, -progressRect.left);
        }
        deltaX = d;
        if (deltaY > 0) {
            d = (int) Math.min(deltaY, getHeight() - progressRect.bottom);
        } else {
            d = (int) Math.max(deltaY, -progressRect.top);
        }
        deltaY = d;
        // Margins move the layout because prepareDrag gave it TOP|LEFT gravity.
        params.leftMargin += deltaX;
        params.topMargin += deltaY;

        recordAndTipsLayout.setLayoutParams(params);


        // While over the exit button it shows the cancel icon, otherwise the trash icon.
        if (rectsIntersect(progressRect, trashRect)) {
            cancelAndExitView.setBackgroundResource(R.drawable.capture_cancel_icon);
        } else {
            cancelAndExitView.setBackgroundResource(R.drawable.capture_trash_icon);
        }

    }

    /**
     * Checks whether two rectangles intersect
     *
     * @return {@code true} if intersect, otherwise is {@code false}
     */
    private boolean rectsIntersect(Rect rect1, Rect rect2) {
        // Comparisons are inclusive, so rectangles whose edges only touch, such as a right edge of
        // 100 and a left edge of 100, count as intersecting.
        return rect1.left <= rect2.right && rect1.right >= rect2.left && rect1.top <= rect2.bottom
                && rect1.bottom >= rect2.top;
    }

    /**
     * Prepare for dragging record&tips layout. Note: layout uses left and top attributes to
     * decide drawing position. By default, these values are calculated according to its parent.
     * But after dragging, layout binds new LayoutParams, so we must memorize its size on screen.
     */
    private void prepareDrag() {

        FrameLayout.LayoutParams params = (LayoutParams) recordAndTipsLayout.getLayoutParams();
        // TOP|LEFT gravity makes leftMargin and topMargin the layout's position; the origin and
        // size are read from the current layout before these params move it.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        originPoint.set(recordAndTipsLayout.getLeft(), recordAndTipsLayout.getTop());
        // Fixing width and height to the measured size and zeroing bottomMargin keeps the layout
        // the same size and place before any drag.
        sizePoint.set(recordAndTipsLayout.getWidth(), recordAndTipsLayout.getHeight());

        //assign new layout params
        params.width = sizePoint.x;
        params.height = sizePoint.y;
        params.leftMargin = originPoint.x;
        params.topMargin = originPoint.y;
        params.bottomMargin = 0;
        recordAndTipsLayout.setLayoutParams(params);
    }

    @SuppressLint("WrongConstant")
    private void hideControls() {
        // INVISIBLE keeps the buttons' space in the layout, so nothing shifts while recording.
        watermarkCheckBox.setVisibility(View.INVISIBLE);
        switchCameraView.setVisibility(View.INVISIBLE);
        if (captureListener != null) {
            captureListener.onHideControls();
        }
    }

    /**
     * Reports onShowControlsAfterRecord only; the buttons hidden at record start are not made
     * visible here.
     */
    private void notifyControlsHiddenAfterRecord() {
        if (captureListener != null) {
            captureListener.onShowControlsAfterRecord();
        }
    }

    @SuppressLint("WrongConstant")
    private void showControls() {
        watermarkCheckBox.setVisibility(View.VISIBLE);
        switchCameraView.setVisibility(View.VISIBLE);
        if (captureListener != null) {
            captureListener.onShowControls();
        }
    }

    private void notifyRecordStopped() {
        if (captureListener != null) {
            captureListener.onRecordDiscarded();
        }
    }

    /**
     * Callbacks from progressView map to control visibility: start hides the buttons, end only
     * notifies the listener, cancel shows them again.
     */
    @Override
    public void onRecordStart() {
        hideControls();
    }

    @Override
    public void onRecordEnd() {
        notifyControlsHiddenAfterRecord();
    }

    @Override
    public void onRecordCancel() {
        showControls();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (isChecked) {
            showWatermarkEditText();
        } else {
            hideWatermarkEditText();
        }
    }

    private void showWatermarkEditText() {
        // Created once and reused, with centred text gravity; the params are the same object
        // already passed to setLayoutParams, so setting gravity afterwards still applies.
        if (watermarkEditText == null) {
            watermarkEditText = new EditText(getContext());
            watermarkEditText.setText("          ");
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            watermarkEditText.setLayoutParams(params);
            params.gravity = Gravity.CENTER;
            watermarkEditText.setGravity(Gravity.CENTER);
        }
        // Index 0 puts the field first among the children, so it draws beneath the other controls.
        addView(watermarkEditText, 0);
    }

    private void hideWatermarkEditText() {
        // Removed from whichever parent holds it, while the instance is kept for the next time the
        // box is checked.
        if (watermarkEditText != null) {
            if (watermarkEditText.getParent() != null) {
                ((ViewGroup) watermarkEditText.getParent()).removeView(watermarkEditText);
            }
        }
    }

}
