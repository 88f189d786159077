/*
 * Custom FrameLayout that shows a streak icon, a title image chosen by language, and the streak
 * count drawn as one digit image per decimal digit. refresh passes the raw fire and extinguish
 * values through ResponseHandler.getStreakInfo and stores the derived values. It then picks the
 * icon by modifier and rebuilds the digit row, optionally starting a 300 ms scale pulse. The view
 * is its own click listener, animator listener and interpolator. A click opens a dialog for the
 * friend set with setUserId, built from that friend's stored streak values, with icon markers in
 * the tip strings drawn as images.
 */
package com.ralnevia.spot.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnevia.spot.R;
import com.ralnevia.spot.aa.common.view.textView.MTextView;
import com.ralnevia.spot.friends.SpotFriendManager;
import com.ralnevia.spot.database.Friends;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.ResponseHandler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StreakCountView extends FrameLayout implements Animator.AnimatorListener, TimeInterpolator,
        View.OnClickListener {

    /**
     * Indexed by digit value; renderDigits subtracts 48, the character code of '0', so the
     * characters '0' to '9' map to indices 0 to 9.
     */
    private final static int[] DIGIT_ICONS = new int[]{
            R.drawable.ic_num_0,
            R.drawable.ic_num_1,
            R.drawable.ic_num_2,
            R.drawable.ic_num_3,
            R.drawable.ic_num_4,
            R.drawable.ic_num_5,
            R.drawable.ic_num_6,
            R.drawable.ic_num_7,
            R.drawable.ic_num_8,
            R.drawable.ic_num_9};

    /**
     * titleView only ever gets a background resource, chosen by language.
     */
    private ImageView iconView, titleView;

    private LinearLayout countContainer;

    /**
     * Pixel sizes read from dimens; numStartOffset is the left margin placed before every digit
     * except the first.
     */
    private int numWidth, numHeight, numStartOffset;

    /**
     * One AnimatorSet is shared by every refresh; refresh starts it only when it is not already
     * running, so rapid refreshes don't restart the pulse.
     */
    private AnimatorSet scaleAnimator = new AnimatorSet();

    /**
     * These hold the values returned by getStreakInfo, not the raw arguments passed to refresh.
     */
    private long fire = 0, fireExtinguishAt = 0;

    /**
     * The friend whose streak dialog opens on click; a value of zero or below turns the dialog
     * off.
     */
    private long userId;

    public StreakCountView(@NonNull Context context) {
        this(context, null);
    }

    public StreakCountView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StreakCountView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public StreakCountView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * attachToRoot is true, so the layout's children become children of this FrameLayout before
     * the views are looked up and the dimensions are read.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_streak_count_view, this, true);
        setOnClickListener(this);
        iconView = (ImageView) findViewById(R.id.streak_icon_view);
        titleView = (ImageView) findViewById(R.id.streak_title_root);
        countContainer = (LinearLayout) findViewById(R.id.streak_count_root);

        numWidth = getResources().getDimensionPixelSize(R.dimen.streak_num_width);
        numHeight = getResources().getDimensionPixelSize(R.dimen.streak_num_height);
        numStartOffset = getResources().getDimensionPixelSize(R.dimen.streak_num_start_offset);

        setupAnimator();
    }

    /**
     * A pivot at (0,0) makes the scale grow from the top-left corner. Each axis goes 1, then 2,
     * then back to 1 over 300 ms, so the view doubles and returns, following this class's own
     * cosine curve.
     */
    private void setupAnimator() {
        setPivotX(0);
        setPivotY(0);

        final ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", 1f, 2f, 1f);
        final ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", 1f, 2f, 1f);
        scaleAnimator.setInterpolator(this::getInterpolation);
        scaleAnimator.playTogether(scaleX, scaleY);
        scaleAnimator.setDuration(300);
        scaleAnimator.addListener(this);
    }

    /**
     * The derived values are stored first because renderDigits reads the fire field. Modifiers 1,
     * 3 and 4 select the off, lit and hourglass icons; any other modifier leaves the previous icon
     * unchanged.
     */
    private void updateStreak(long streak, long fireExtinguishAt) {
        final ResponseHandler.StreakInfo2 sInfo = ResponseHandler.getStreakInfo(streak, fireExtinguishAt);
        this.fire = sInfo.getFire();
        this.fireExtinguishAt = sInfo.getFireExtinguishAt();

        if (AppUtils.isChinese()) {
            titleView.setBackgroundResource(R.drawable.ic_streak_text_cn);
        } else {
            titleView.setBackgroundResource(R.drawable.ic_streak_text_en);
        }
        if (sInfo.getModifier() == 1) {
            iconView.setImageResource(R.drawable.ic_streakoff_big_s);
        } else if (sInfo.getModifier() == 3) {
            iconView.setImageResource(R.drawable.ic_streak_big_s);
        } else if (sInfo.getModifier() == 4) {
            iconView.setImageResource(R.drawable.ic_hourglass_big_s);
        }
        renderDigits();
    }

    /**
     * The row is cleared and rebuilt on every call. For example, fire 105 gives the characters
     * '1', '0' and '5': three numWidth by numHeight ImageViews using icons 1, 0 and 5, the second
     * and third with the numStartOffset margin.
     */
    private void renderDigits() {
        countContainer.removeAllViews();

        final char[] digits = String.valueOf(fire).toCharArray();
        for (int i = 0; i < digits.length; i++) {
            final char num = digits[i];
            final ImageView countView = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(numWidth, numHeight);
            if (i != 0) {
                params.leftMargin = numStartOffset;
            }
            countView.setBackgroundResource(DIGIT_ICONS[num - 48]);
            countContainer.addView(countView, params);
        }
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * The pulse is started before the data changes, but its frames run after this call returns, so
     * it animates the new digits and icon.
     */
    public void refresh(long fire, long fireExtinguishAt, boolean shouldAnimate) {
        if (shouldAnimate && !scaleAnimator.isRunning()) {
            scaleAnimator.start();
        }
        updateStreak(fire, fireExtinguishAt);
    }

    public long getFire() {
        return fire;
    }

    public long getFireExtinguishAt() {
        return fireExtinguishAt;
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {

    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }

    /**
     * t = current time, start value b = beginning value, change in value c = change in value,
     * i.e. (end value - start value) duration= duration
     */
    public static float cosineEase(float t, float b, float c, float duration) {
        // A half-cosine ease-in-out. At t=0, cos is 1 and the result is b; at t=duration/2 it is
        // b+c/2; at t=duration, cos is -1 and the result is b+c. With b=0, c=1, duration 1 and
        // t=0.25, cos(π/4)≈0.707 gives about 0.146.
        return -c / 2 * ((float) Math.cos(Math.PI * t / duration) - 1) + b;
    }

    @Override
    public float getInterpolation(float v) {
        // Maps the animator's 0 to 1 fraction onto the cosine curve, so the pulse starts and ends
        // slowly.
        return cosineEase(v, 0, 1, 1.0F);
    }

    /**
     * Returns early when no user id is set; the dialog is built from the friend's stored values,
     * not from this view's fire fields.
     */
    private void showStreakDialog() {
        if (userId <= 0) {
            return;
        }
        final Activity activity = (Activity) getContext();
        if (activity == null) {
            return;
        }

        // The friend is looked up by the user id narrowed to int.
        final Friends friends = SpotFriendManager.getInstance().getFriend((int) userId);

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final View view = LayoutInflater.from(activity).inflate(R.layout.dialog_streak, null, false);
        final ImageView icon = (ImageView) view.findViewById(R.id.dialog_streak_icon);
        final TextView time = (TextView) view.findViewById(R.id.dialog_streak_time);
        final TextView tips = (TextView) view.findViewById(R.id.dialog_streak_tips);
        final MTextView mTextView = (MTextView) view.findViewById(R.id.dialog_streak_tips_1);
        final ResponseHandler.StreakInfo2 info = ResponseHandler.getStreakInfo(friends.getFire(), friends.getFire_extinguish_at());
        // Shows the derived day count followed by the day unit string, for example 7 plus
        // unit_day.
        time.setText(info.getFire() + getContext().getString(R.string.unit_day));

        // Modifier 1 gives the black-and-white fire and the grey title colour; every other
        // modifier gets the lit fire and the light colour.
        if (info.getModifier() == 1) {
            icon.setImageResource(R.drawable.ic_fire_big_bw);
            time.setTextColor(getResources().getColor(R.color.streak_dialog_title_color_grey));
        } else {
            icon.setImageResource(R.drawable.ic_fire_big);
            time.setTextColor(getResources().getColor(R.color.streak_dialog_title_color_light));
        }

        tips.setText(buildStyledText(activity, activity.getString(R.string.streak_dialog_tips)));
        mTextView.setMText(buildStyledText(activity, activity.getString(R.string.streak_dialog_tips_1)));

        builder.setView(view);
        final AlertDialog dialog = builder.create();
        // Touches outside the dialog don't close it; the know_tv button dismisses it, and the back
        // key still cancels it because cancelable stays at its default.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        view.findViewById(R.id.know_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        showStreakDialog();
    }


    /**
     * Replaces each occurrence of the literal marker spot_ic_fire with the small fire icon and
     * each spot_ic_hourglass with the hourglass icon, aligned to the text baseline. The marker
     * text stays in the string but is drawn as the image. Bounds are set to each drawable's
     * intrinsic size because ImageSpan draws within the drawable's bounds. All spans of one marker
     * kind share a single Drawable instance.
     */
    private static SpannableString buildStyledText(@NonNull Context context, @NonNull String str) {
        final SpannableString span = new SpannableString(str);

        final Drawable fire = context.getResources().getDrawable(R.drawable.ic_fire_small);
        fire.setBounds(0, 0, fire.getIntrinsicWidth(), fire.getIntrinsicHeight());
        final Matcher matcher = Pattern.compile("spot_ic_fire").matcher(str);
        while (matcher.find()) {
            final int start = matcher.start();
            final int end = matcher.end();
            final ImageSpan imgSpan = new ImageSpan(fire, ImageSpan.ALIGN_BASELINE);
            // With INCLUSIVE_EXCLUSIVE, text inserted at the span's start joins it and text
            // inserted at its end does not.
            span.setSpan(imgSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        final Drawable streak = context.getResources().getDrawable(R.drawable.ic_hourglass);
        streak.setBounds(0, 0, streak.getIntrinsicWidth(), streak.getIntrinsicHeight());
        final Matcher streakMatcher = Pattern.compile("spot_ic_hourglass").matcher(str);
        while (streakMatcher.find()) {
            final int start = streakMatcher.start();
            final int end = streakMatcher.end();
            final ImageSpan imgSpan = new ImageSpan(streak, ImageSpan.ALIGN_BASELINE);
            span.setSpan(imgSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return span;
    }
}
