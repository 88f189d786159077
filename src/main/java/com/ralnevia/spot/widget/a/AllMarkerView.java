/*
 * Builds the info-window view shown for a user marker on the all-markers map, filled once from a
 * MarkerBean in the constructor. The constructor picks a layout by whether the bean has a guess
 * text. It then sets, in order, the location-time label, the avatar drawable, the guess badge, a
 * freeze overlay for the signed-in user's own marker, and a streak indicator from the bean's fire
 * values. Comparing the marker's user id with UserSession's decides the badge artwork, the freeze
 * overlay and whether the streak is hidden. Nothing is updated afterwards, so a changed bean needs
 * a new instance.
 */
package com.ralnevia.spot.widget.a;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.R;
import com.ralnevia.spot.friends.SpotFriendManager;
import com.ralnevia.spot.entity.marker.MarkerBean;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.DeviceUtils;
import com.ralnevia.spot.utils.LogUtil;
import com.ralnevia.spot.utils.ResponseHandler;
import com.ralnevia.spot.utils.UserSession;

public class AllMarkerView {
    private String logTag = "AllMarkerViewNew";
    private View rootView;
    private MarkerBean markerBean;
    private Context context;

    public AllMarkerView(Context context, MarkerBean markerBean) {
        this.context = context.getApplicationContext();
        this.markerBean = markerBean;
        String guess = this.markerBean.getGuess();
        LogUtil.debug(logTag, "guess = " + guess);
        long guessTime = this.markerBean.getGuessTime();

        View view = LayoutInflater.from(this.context).inflate(R.layout.view_all_markers_infowindow, null);

        // An empty guess selects a separate layout. The same emptiness test is used again below to
        // decide how the guess views are filled.
        if (AppUtils.isEmptyString(guess)) {
            LogUtil.debug(logTag, "view_all_markers_infowindow_no_guess ");
            view = LayoutInflater.from(this.context).inflate(R.layout.view_all_markers_infowindow_no_guess, null);
        } else {
            LogUtil.debug(logTag, "view_all_markers_infowindow");
            view = LayoutInflater.from(this.context).inflate(R.layout.view_all_markers_infowindow, null);
        }
        TextView time_tv = (TextView) view.findViewById(R.id.tv_time);
        // 时间
        if (this.markerBean.getLocationTime() == 0) {
            LogUtil.debug(logTag, "time_tv 111");
            // INVISIBLE rather than GONE, so the time label still reserves its space in the
            // layout.
            time_tv.setVisibility(View.INVISIBLE);
        } else {
            // 计算时间的时候，由于传进来的时间是秒
            // 这里我们要的是毫秒来处理
            String timeStr = AppUtils.formatDisplayTime(this.markerBean.getLocationTime() * 1000);
            // formatDisplayTime may return an empty string, which hides the label just as a zero
            // time does.
            if (AppUtils.isEmptyString(timeStr)) {
                LogUtil.debug(logTag, "time_tv 222");
                time_tv.setVisibility(View.INVISIBLE);
            } else {
                LogUtil.debug(logTag, "time_tv 333");
                time_tv.setVisibility(View.VISIBLE);
                time_tv.setText(timeStr);
            }
        }

        view.findViewById(R.id.v_head);
        ImageView head_iv = (ImageView) view.findViewById(R.id.iv_head);

        LogUtil.debug(logTag, "mMarkerBean.getDrawable() = " + markerBean.getDrawable());
        head_iv.setImageDrawable(markerBean.getDrawable());

        TextView guess_layout_tv = (TextView) view.findViewById(R.id.guess_layout_tv);

        TextView guess_tv = (TextView) view.findViewById(R.id.guess_tv);
        // guess

        if (AppUtils.isEmptyString(guess) || AppUtils.isGuessStrTimeOut(guessTime)) {
            LogUtil.debug(logTag, "1111 nick = " + this.markerBean.getNick());
            // A guess that exists but has timed out by guessTime is handled like no guess. It then
            // sits in the layout chosen for a non-empty guess but shows only the fixed badge.
            guess_layout_tv.setVisibility(View.GONE);
            guess_tv.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) guess_tv.getLayoutParams();
            // The badge gets a fixed 22dp height and a width set by language and ownership. In
            // Chinese it is 72dp for the user's own marker and 88dp for others; in English it is
            // 82dp for both.
            layoutParams.height = DeviceUtils.dpToPx(MyApplication.getInstance(), 22);

            if (AppUtils.isChinese()) {
                if (markerBean.getUserId() == UserSession.getInstance().getUserId()) {
                    layoutParams.width = DeviceUtils.dpToPx(MyApplication.getInstance(), 72);
                    guess_tv.setBackgroundResource(R.drawable.asset_guesstop_self_cn);
                } else {
                    layoutParams.width = DeviceUtils.dpToPx(MyApplication.getInstance(), 88);
                    guess_tv.setBackgroundResource(R.drawable.asset_guesstop_cn);
                }
            } else {
                if (markerBean.getUserId() == UserSession.getInstance().getUserId()) {
                    layoutParams.width = DeviceUtils.dpToPx(MyApplication.getInstance(), 82);
                    guess_tv.setBackgroundResource(R.drawable.asset_guesstop_self_en);
                } else {
                    layoutParams.width = DeviceUtils.dpToPx(MyApplication.getInstance(), 82);
                    guess_tv.setBackgroundResource(R.drawable.asset_guesstop_en);
                }
            }
            // Writing the params back makes the view apply the changed height and width.
            guess_tv.setLayoutParams(layoutParams);

        } else {
            LogUtil.debug(logTag, "2222 nick = " + this.markerBean.getNick());
            guess_layout_tv.setVisibility(View.VISIBLE);
            // The text is prefixed with an opening curly quote only; no closing quote is added.
            guess_layout_tv.setText("“" + guess);
            guess_tv.setVisibility(View.VISIBLE);
            // Guess type 1 selects the self artwork, and any other value selects the other-user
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

        }

        // The freeze overlay is only changed for the signed-in user's own marker. For other users
        // it keeps the visibility the layout declares.
        if (markerBean.getUserId() == UserSession.getInstance().getUserId()) {
            long freezeTs = UserSession.getInstance().getFreezeEndTime();
            if (freezeTs > 0) {
                // The end time is compared with the current time cut to whole seconds. For
                // example, an end of 1000 against a clock of 999500 ms gives 1000 - 999 = 1, so
                // the overlay shows; an end at or before now hides it.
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

        // Streaks are never shown for the user's own marker or for SpotFriendManager's fixed user.
        if ((this.markerBean.getUserId() == UserSession.getInstance().getUserId()) || markerBean.getUserId() == SpotFriendManager.getInstance().getFixedUserId()) {
            v_streak.setVisibility(View.GONE);
        } else {
            // getFireState reduces the fire count and extinguish time to a state. States 1 and 2
            // hide the streak, 3 and 4 show it with the count, and any other value leaves the
            // layout's default visibility.
            int state = ResponseHandler.getFireState(markerBean.getFire(), markerBean.getFire_extinguish_at());
            if (1 == state) {
                v_streak.setVisibility(View.GONE);

            } else if (2 == state) {
                v_streak.setVisibility(View.GONE);

            } else if (3 == state) {
                // show the fire icon with the count
                v_streak.setVisibility(View.VISIBLE);
                // In state 3 the fire icon and filler are mutually exclusive, so the filler is
                // hidden explicitly.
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
     * Returns the view built in the constructor. It has no parent, so the caller must attach it.
     */
    public View getRootView() {
        return rootView;
    }

}
