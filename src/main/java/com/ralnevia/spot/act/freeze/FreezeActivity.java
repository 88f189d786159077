/*
 * Shows a freeze panel whose state comes from the freeze end time stored in UserSession, and sends
 * freeze, unfreeze or add-time requests through FreezeBusiness. onCreate compares that time with
 * the current time in seconds to pick the label, its color and which of two button groups is
 * visible. onClick later reads the label back to decide whether a tap unfreezes or freezes. Each
 * request closes the screen on success and shows a toast on failure. finish plays an exit
 * animation first, and the real close happens 200 ms later in onVideoReleased.
 */
package com.ralnevia.spot.act.freeze;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.R;
import com.ralnevia.spot.funcModels.shark.BaseSharkActivity;
import com.ralnevia.spot.manager.FreezeBusiness;
import com.ralnevia.spot.report.OthersReport;
import com.ralnevia.spot.utils.AppLanguageUtils;
import com.ralnevia.spot.utils.LogUtil;
import com.ralnevia.spot.utils.MainHandler;
import com.ralnevia.spot.utils.ToastUtils;
import com.ralnevia.spot.utils.UserSession;
import com.ralnevia.spot.utils.callback.FreezeCallBack;

public class FreezeActivity extends BaseSharkActivity implements View.OnClickListener {
    private String logTag = "FreezeActivity";

    /**
     * Panel that slides in after creation and out in finish; it must be assigned in onCreate
     * before finish can run.
     */
    private View contentView;
    /**
     * Button group for a running freeze; onCreate makes exactly one of this and noAddTimeView
     * visible.
     */
    private View addTimeView;
    private View noAddTimeView;

    /**
     * Its text also records the freeze state, because onClick compares it with the unfreeze string
     * to choose an action.
     */
    private TextView freezeTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_freeze);

        findViewById(R.id.root).setOnClickListener(this);

        contentView = findViewById(R.id.v_content);
        noAddTimeView = findViewById(R.id.v_no_add_time);
        findViewById(R.id.v_freeze).setOnClickListener(this);
        findViewById(R.id.v_freeze_clock).setOnClickListener(this);
        freezeTextView = (TextView) findViewById(R.id.tv_freeze);
        freezeTextView.setOnClickListener(this);

        addTimeView = findViewById(R.id.v_add_time);
        findViewById(R.id.v_add_time_freeze).setOnClickListener(this);
        findViewById(R.id.v_add_time_freeze_clock).setOnClickListener(this);
        findViewById(R.id.tv_add_time_freeze).setOnClickListener(this);
        findViewById(R.id.tv_add_time).setOnClickListener(this);

        LogUtil.debug(logTag, "onCreate()--- " + " freezeTime = " + UserSession.getInstance().getFreezeTime());

        long freezeTime = UserSession.getInstance().getFreezeTime();
        // The stored freeze time is compared in seconds, so the millisecond clock is divided by
        // 1000. For example, a freeze time of 1000 with a current second of 900 gives dif_time
        // 100, an active freeze; at second 1000 or later the freeze counts as expired.
        long currTime = System.currentTimeMillis()/1000;
        long dif_time = UserSession.getInstance().getFreezeTime() - currTime;

        LogUtil.debug(logTag, "onCreate()--- " + " freeze_time = " + freezeTime);
        LogUtil.debug(logTag, "onCreate()--- " + " dif_time = " + dif_time);

        // A freeze time of zero or less means none is set. The expired and unset cases produce the
        // same "can freeze" display.
        if(freezeTime > 0) {
            if(dif_time > 0) {
                //未解冻状态
                freezeTextView.setText(R.string.unfreeze_text);
                freezeTextView.setTextColor(Color.parseColor("#ff2121"));
                addTimeView.setVisibility(View.VISIBLE);
                noAddTimeView.setVisibility(View.GONE);
            }
            else {
                //冻结已过期
                freezeTextView.setText(R.string.freeze_text);
                freezeTextView.setTextColor(Color.parseColor("#000000"));
                addTimeView.setVisibility(View.GONE);
                noAddTimeView.setVisibility(View.VISIBLE);
            }
        }
        else {
            //未冻结状态
            freezeTextView.setText(R.string.freeze_text);
            freezeTextView.setTextColor(Color.parseColor("#000000"));
            addTimeView.setVisibility(View.GONE);
            noAddTimeView.setVisibility(View.VISIBLE);
        }

        // Added to the application's activity list here and removed in onDestroy, so the two calls
        // must stay paired.
        MyApplication.getInstance().addActivity(this);

        AppLanguageUtils.changeAppLanguage2(this, UserSession.getInstance().getLanguage());

        // The content starts hidden and is shown with the slide-in animation after 120 ms on the
        // main handler.
        contentView.setVisibility(View.GONE);
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                contentView.setVisibility(View.VISIBLE);
                Animation contentAnim = AnimationUtils.loadAnimation(FreezeActivity.this, R.anim.content_freeze_view_bottom_in);
                contentView.startAnimation(contentAnim);
            }
        }, 120);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy to match the addActivity call in onCreate.
        MyApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        LogUtil.info(logTag, "attachBaseContext()---  ");
        String lan = UserSession.getInstance().getLanguage();
        LogUtil.info(logTag, "attachBaseContext()--- " + " lan = " + lan);
        // Wraps the base context with the stored language before any resources are read, so labels
        // such as the freeze strings resolve in that language.
        super.attachBaseContext(AppLanguageUtils.attachBaseContext2(newBase, lan));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap on the root outside the content closes the screen through the animated finish.
            case R.id.root: {
                finish();
                break;
            }
            case R.id.v_freeze:
            case R.id.v_freeze_clock:
            case R.id.tv_freeze: {
                // The shown label picks the action. If it equals the unfreeze string, a freeze is
                // active and this tap unfreezes. Otherwise it starts a freeze and reports it.
                String requestStr = getString(R.string.unfreeze_text);

                if(freezeTextView.getText() != null && requestStr.equals(freezeTextView.getText().toString())) {
                    requestUnfreeze();
                }
                else {
                    requestFreeze();
                    OthersReport.reportMapFreeze("第一次冻结");
                }

                break;
            }

            // Buttons in the add-time group always unfreeze, since that group is only visible
            // while a freeze is active.
            case R.id.v_add_time_freeze:
            case R.id.v_add_time_freeze_clock: {
                requestUnfreeze();
                break;
            }
            case R.id.tv_add_time_freeze: {
                requestUnfreeze();
                break;
            }
            // Extends the freeze through FreezeBusiness.freezeDefault and reports the add-time
            // action.
            case R.id.tv_add_time: {
                requestAddTime();
                OthersReport.reportMapFreeze("加时间");
                break;
            }
            default: {

                break;
            }
        }
    }

    /**
     * 请求冻结时间
     */
    private void requestFreeze() {
        // On success the screen closes through the overridden finish; on failure it stays open and
        // shows a long toast.
        FreezeBusiness.freeze(new FreezeCallBack() {
            @Override
            public void onSuccess() {
                finish();
            }

            @Override
            public void onFailure() {
                ToastUtils.show(getString(R.string.toast_freeze_fail_tip), Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * 请求解冻
     */
    private void requestUnfreeze() {
        // Handles the outcome as requestFreeze does, but a failure shows the unfreeze-specific
        // toast.
        FreezeBusiness.unfreeze(new FreezeCallBack() {
            @Override
            public void onSuccess() {
                finish();
            }

            @Override
            public void onFailure() {
                ToastUtils.show(getString(R.string.toast_unfreeze_fail_tip), Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * 请求加时间
     */
    private void requestAddTime() {
        // Reuses the freeze-failure toast, because adding time goes through a freeze call.
        FreezeBusiness.freezeDefault(new FreezeCallBack() {
            @Override
            public void onSuccess() {
                finish();
            }

            @Override
            public void onFailure() {
                ToastUtils.show(getString(R.string.toast_freeze_fail_tip), Toast.LENGTH_LONG);
            }
        });
    }

    @Override
    public void finish() {
        // Every finish, including those from request callbacks, plays the exit animation and hides
        // the content instead of closing at once.
        Animation contentAnim = AnimationUtils.loadAnimation(this, R.anim.content_view_bottom_out);
        contentView.startAnimation(contentAnim);
        contentView.setVisibility(View.GONE);

        // The real close waits 200 ms so the exit animation can play; onVideoReleased performs it.
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                onVideoReleased();
            }
        }, 200);
    }

    public void onVideoReleased() {
        // Calls the framework finish directly, bypassing this class's animated override, and turns
        // off the window transition so only the view animation is seen.
        super.finish();

        overridePendingTransition(0, 0);
    }

}
