/*
 * Shows one of three instruction panels, chosen by API level, that guide the user through the
 * auto-start settings and then on to the notification guide. The isClickSetting flag ties the
 * steps together: a setting tap sets it to 1, onResume then shows the finished button, and a
 * finished tap resets it to 0. Before resetting, a finished tap opens JumpToNotificationActivity
 * and closes this screen. Once UserSession records the tip as clicked, both the setting button and
 * the back key simply close this screen. The UserSession language is applied in both
 * attachBaseContext and onCreate.
 */
package com.ralnevia.spot.act.autostart;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.R;
import com.ralnevia.spot.funcModels.shark.BaseSharkActivity;
import com.ralnevia.spot.utils.AppLanguageUtils;
import com.ralnevia.spot.utils.AutoStartUtils;
import com.ralnevia.spot.utils.FloatViewUtil;
import com.ralnevia.spot.utils.LogUtil;
import com.ralnevia.spot.utils.StatusBarUtils;
import com.ralnevia.spot.utils.UserSession;

public class VivoAutoStartSettingActivity extends BaseSharkActivity implements View.OnClickListener{

    private String TAG = VivoAutoStartSettingActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_vivo_auto_start_setting_tips);

        // The 24/25 check must come before the >= 23 check, or those levels would show part 1. As
        // a result, API 24–25 shows part 3, 23 and 26 up show part 1, and below 23 shows part 2,
        // so exactly one part is visible.
        if (Build.VERSION.SDK_INT == 24 || Build.VERSION.SDK_INT == 25){ // 7.0 and 7.1
            findViewById(R.id.v_part1).setVisibility(View.GONE);
            findViewById(R.id.v_part2).setVisibility(View.GONE);
            findViewById(R.id.v_part3).setVisibility(View.VISIBLE);
        } else if(Build.VERSION.SDK_INT >= 23){
            findViewById(R.id.v_part1).setVisibility(View.VISIBLE);
            findViewById(R.id.v_part2).setVisibility(View.GONE);
            findViewById(R.id.v_part3).setVisibility(View.GONE);
        }else {
            findViewById(R.id.v_part1).setVisibility(View.GONE);
            findViewById(R.id.v_part2).setVisibility(View.VISIBLE);
            findViewById(R.id.v_part3).setVisibility(View.GONE);
        }

        // Looked up here because onResume and the click handler use it later.
        finishedTv = (TextView) findViewById(R.id.tv_setting_finished);

        findViewById(R.id.tv_setting).setOnClickListener(this);
        new StatusBarUtils().setStatusBarColor2(this, getResources().getColor(R.color.status_bar_color),1);
        MyApplication.getInstance().addActivity(this);
        AppLanguageUtils.changeAppLanguage2(this, UserSession.getInstance().getLanguage());
        finishedTv.setOnClickListener(this);
    }


    @Override
    protected void onResume() {
        LogUtil.i(TAG,"onResume()---   PreferenceUtil.getInstance().isClickAutoStartTips() = "+ UserSession.getInstance().isClickAutoStartTips());
        super.onResume();

        // Read on each resume, so the finished button appears after the user returns from the
        // settings.
        if(UserSession.getInstance().getInt("isClickSetting",0) == 1){
            finishedTv.setVisibility(View.VISIBLE);
        }else{
            finishedTv.setVisibility(View.GONE);

        }
    }

    /**
     * Assigned in onCreate; used by onResume and by the click listener.
     */
    private TextView finishedTv;
    @Override
    protected void onPause() {
      super.onPause();
    }

    @Override
    protected void onDestroy() {
        MyApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_setting:
                // A tap after the tip was already recorded closes the screen instead of opening
                // the settings again.
                if(UserSession.getInstance().isClickAutoStartTips()){
                    finish();
                }else {
                    UserSession.getInstance().setClickAutoStartTips(true);
                    FloatViewUtil.getInstance().showAutoSettingTips(this);
                    AutoStartUtils.jumpToAutoStartSettings(this);
                }
                // Set on both paths, so the finished button shows on the next resume either way.
                UserSession.getInstance().putInt("isClickSetting",1);
                break;
            case R.id.tv_setting_finished:
                // Reset first so the next visit hides the finished button until setting is tapped
                // again.
                UserSession.getInstance().putInt("isClickSetting",0);
                startActivity(new Intent(this,JumpToNotificationActivity.class));
                finish();
                break;
        }
    }

    @Override
    protected void attachBaseContext(Context context) {
        LogUtil.v(TAG,"attachBaseContext()---  ");
        String lan = UserSession.getInstance().getLanguage();
        LogUtil.v(TAG,"attachBaseContext()---  lan = "+ lan);
        super.attachBaseContext(AppLanguageUtils.attachBaseContext2(context, lan));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes the screen only once the tip was clicked. Returning false in every case
            // keeps super from handling the key.
            if(UserSession.getInstance().isClickAutoStartTips()) {
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
