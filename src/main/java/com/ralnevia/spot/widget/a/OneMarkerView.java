/*
 * Builds the info-window view for a single selected marker from a MarkerBean, all in the
 * constructor. It inflates one layout, then fills, in order, the location-time label, the avatar,
 * the guess text with an edit icon, a freeze overlay for the signed-in user's own marker, and the
 * streak indicator from the bean's fire values. Unlike the all-markers view, an empty or expired
 * guess is replaced by a tip text. That tip is chosen by whether the marker belongs to the current
 * user and by language. getRootView returns the finished, unattached view, and later bean changes
 * need a new instance.
 */
package com.ralnevia.spot.widget.a;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnevia.spot.R;
import com.ralnevia.spot.friends.SpotFriendManager;
import com.ralnevia.spot.entity.marker.MarkerBean;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.DeviceUtils;
import com.ralnevia.spot.utils.LogUtil;
import com.ralnevia.spot.utils.ResponseHandler;
import com.ralnevia.spot.utils.UserSession;

public class OneMarkerView {
    private String logTag = "OneMarkerViewNew";
    private View rootView;
    private MarkerBean markerBean;
    private Context context;

    public OneMarkerView(Context context, MarkerBean markerBean) {
        this.context = context.getApplicationContext();
        this.markerBean = markerBean;
        View view = LayoutInflater.from(this.context).inflate(R.layout.view_one_marker_infowindow, null);

        TextView time_tv = (TextView) view.findViewById(R.id.tv_time);
        // 时间
        if (this.markerBean.getLocationTime() == 0) {
            // GONE here, so the time label takes no space when there is no location time, and
            // formatting is skipped entirely.
            time_tv.setVisibility(View.GONE);
        } else {
            // 计算时间的时候，由于传进来的时间是秒
            // 这里我们要的是毫秒来处理
            String timeStr = AppUtils.formatDisplayTime(this.markerBean.getLocationTime() * 1000);
            // An empty formatted string is treated the same as no time.
            if (AppUtils.isEmptyString(timeStr)) {
                time_tv.setVisibility(View.GONE);
            } else {
                time_tv.setVisibility(View.VISIBLE);
                time_tv.setText(timeStr);
            }
        }

        // The edit container is made visible only for the user's own marker when there is no
        // current guess. In every other case it keeps its layout visibility.
        RelativeLayout edit_container_rl = (RelativeLayout) view.findViewById(R.id.v_edit_container);
        view.findViewById(R.id.v_head);
        ImageView head_iv = (ImageView) view.findViewById(R.id.iv_head);

        head_iv.setImageDrawable(markerBean.getDrawable());

        TextView guess_layout_tv = (TextView) view.findViewById(R.id.guess_layout_tv);

        TextView guess_tv = (TextView) view.findViewById(R.id.guess_tv);
        // guess
        String guess = this.markerBean.getGuess();
        LogUtil.debug(logTag, "guess = " + guess);
        long guessTime = this.markerBean.getGuessTime();
        // An empty guess and a guess that isGuessStrTimeOut reports as timed out are handled
        // alike.
        if (AppUtils.isEmptyString(guess) || AppUtils.isGuessStrTimeOut(guessTime)) {
            if (this.markerBean.getUserId() == UserSession.getInstance().getUserId()) {
                // 自己，有编辑按钮
                guess_layout_tv.setVisibility(View.VISIBLE);
                // Both guess views show the same tip text, picked from a Chinese or English string
                // resource by AppUtils.isChinese.
                guess_tv.setVisibility(View.VISIBLE);
                guess_tv.setBackgroundResource(R.drawable.ic_guessbase_empty);
                if (AppUtils.isChinese()) {
                    guess_layout_tv.setText(R.string.no_guess_tip_cn);
                    guess_tv.setText(R.string.no_guess_tip_cn);
                } else {
                    guess_layout_tv.setText(R.string.no_guess_tip_en);
                    guess_tv.setText(R.string.no_guess_tip_en);
                }

                // Only this branch reveals the edit container.
                edit_container_rl.setVisibility(View.VISIBLE);
                // Tip texts use a faded color, while a real guess below is drawn in opaque black.
                guess_tv.setTextColor(Color.parseColor("#7f000000"));
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) guess_tv.getLayoutParams();
                // Every branch sets the same 8dp top margin. The params must be written back for
                // the change to apply.
                layoutParams.topMargin = DeviceUtils.dpToPx(context, 8f);
                guess_tv.setLayoutParams(layoutParams);

                View editIcon = view.findViewById(R.id.v_edit_icon);
                // The edit icon artwork is set in every branch, whether or not its container is
                // visible.
                editIcon.setBackgroundResource(R.drawable.guess_edit);
            } else {
                // 别人在猜测的路上
                guess_layout_tv.setVisibility(View.VISIBLE);
                // Other users' markers get the in-progress tip text in both views, and the edit
                // container is left as the layout declares.
                guess_tv.setVisibility(View.VISIBLE);
                guess_tv.setBackgroundResource(R.drawable.ic_guessbase_empty);
                if (AppUtils.isChinese()) {
                    guess_layout_tv.setText(R.string.home_guess_doing_cn);
                    guess_tv.setText(R.string.home_guess_doing_cn);
                } else {
                    guess_layout_tv.setText(R.string.home_guess_doing_en);
                    guess_tv.setText(R.string.home_guess_doing_en);
                }

                guess_tv.setTextColor(Color.parseColor("#7f000000"));
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) guess_tv.getLayoutParams();
                layoutParams.topMargin = DeviceUtils.dpToPx(context, 8f);
                guess_tv.setLayoutParams(layoutParams);

                View editIcon = view.findViewById(R.id.v_edit_icon);
                editIcon.setBackgroundResource(R.drawable.guess_edit);
            }

        } else {
            guess_layout_tv.setVisibility(View.VISIBLE);
            // The guess is prefixed with an opening curly quote and shown in both text views.
            guess_layout_tv.setText("“" + guess);
            LogUtil.debug(logTag, "guess_layout_tv.setText(" + guess + ");");
            guess_tv.setVisibility(View.VISIBLE);
            // Guess type 1 picks the self artwork, and any other value picks the other-user
            // artwork.
            if (1 == this.markerBean.getGuessType()) {
                // 自己的猜测
                guess_tv.setBackgroundResource(R.drawable.ic_guessbase_self);
            } else {
                // 别人的猜测
                guess_tv.setBackgroundResource(R.drawable.ic_guessbase_other);
            }
            guess_tv.setText("“" + guess);

            guess_tv.setTextColor(Color.parseColor("#000000"));
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) guess_tv.getLayoutParams();
            layoutParams.topMargin = DeviceUtils.dpToPx(context, 8f);
            guess_tv.setLayoutParams(layoutParams);

            View editIcon = view.findViewById(R.id.v_edit_icon);
            editIcon.setBackgroundResource(R.drawable.guess_edit);
        }

        // The freeze overlay is handled only for the user's own marker. Other markers keep the
        // layout's default.
        if (markerBean.getUserId() == UserSession.getInstance().getUserId()) {
            long freezeTs = UserSession.getInstance().getFreezeEndTime();
            if (freezeTs > 0) {
                // The stored end time is in seconds and is compared with the current time cut to
                // seconds. An end equal to or before now hides the overlay.
                if (freezeTs - (System.currentTimeMillis() / 1000) > 0) {
                    // 在冻结时间内
                    view.findViewById(R.id.v_freeze_head).setVisibility(View.VISIBLE);
                } else {
                    // 不在冻结时间内
                    view.findViewById(R.id.v_freeze_head).setVisibility(View.GONE);
                }
            } else {
                // 没有冻结时间
                view.findViewById(R.id.v_freeze_head).setVisibility(View.GONE);
            }

        }


        View v_streak = view.findViewById(R.id.v_streak);
        View v_fire = view.findViewById(R.id.v_fire);
        View v_filler = view.findViewById(R.id.v_filler);
        TextView tv_fire = (TextView) view.findViewById(R.id.tv_fire);

        // No streak is shown for the user's own marker or for SpotFriendManager's fixed user.
        if ((this.markerBean.getUserId() == UserSession.getInstance().getUserId()) || markerBean.getUserId() == SpotFriendManager.getInstance().getFixedUserId()) {
            v_streak.setVisibility(View.GONE);
        } else {
            // States 1 and 2 hide the streak, 3 shows the fire icon with the count, and 4 shows
            // the filler with the count. Any other value leaves the layout's default visibility.
            int state = ResponseHandler.getFireState(markerBean.getFire(), markerBean.getFire_extinguish_at());
            if (1 == state) {
                v_streak.setVisibility(View.GONE);

            } else if (2 == state) {
                v_streak.setVisibility(View.GONE);

            } else if (3 == state) {
                // show the fire icon with the count
                v_streak.setVisibility(View.VISIBLE);
                v_fire.setVisibility(View.VISIBLE);
                v_filler.setVisibility(View.GONE);
                // Concatenating with an empty string turns the numeric fire count into text.
                tv_fire.setText("" + markerBean.getFire());

            } else if (4 == state) {
                // show the filler instead of the fire icon
                v_streak.setVisibility(View.VISIBLE);
                v_fire.setVisibility(View.GONE);
                v_filler.setVisibility(View.VISIBLE);
                tv_fire.setText("" + markerBean.getFire());
            }
        }


        rootView = view;
    }


    /**
     * Returns the view built by the constructor, which is not yet attached to a parent.
     */
    public View getRootView() {
        return rootView;
    }

}
