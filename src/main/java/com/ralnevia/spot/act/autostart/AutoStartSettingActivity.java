/*
 * Shows a tip screen that sends the user to the device's auto-start settings and then lets them
 * move on. Tapping setting marks the tip as clicked, shows a floating tip, jumps to the settings
 * and stores isClickSetting=1. When the user comes back, onResume reads that flag to decide
 * whether the finished button is visible. Tapping finished opens the notification guide when
 * AppUtils.isOppo() holds, and closes this screen either way. The back key does nothing here, and
 * the UserSession language is applied in both attachBaseContext and onCreate.
 */
package com.ralnevia.spot.act.autostart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.R;
import com.ralnevia.spot.funcModels.shark.BaseSharkActivity;
import com.ralnevia.spot.utils.AppLanguageUtils;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.AutoStartUtils;
import com.ralnevia.spot.utils.FloatViewUtil;
import com.ralnevia.spot.utils.LogUtil;
import com.ralnevia.spot.utils.StatusBarUtils;
import com.ralnevia.spot.utils.UserSession;

public class AutoStartSettingActivity extends BaseSharkActivity implements View.OnClickListener{

    private String TAG = AutoStartSettingActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_auto_start_setting_tips);
        findViewById(R.id.tv_setting).setOnClickListener(this);
        findViewById(R.id.tv_setting_finished).setOnClickListener(this);
        new StatusBarUtils().setStatusBarColor2(this, getResources().getColor(R.color.status_bar_color),1);
        // Registered with MyApplication here and removed in onDestroy, so the two calls stay
        // paired.
        MyApplication.getInstance().addActivity(this);
        AppLanguageUtils.changeAppLanguage2(this,UserSession.getInstance().getLanguage());
    }


    @Override
    protected void onResume() {
        LogUtil.i(TAG,"onResume()---   PreferenceUtil.getInstance().isClickAutoStartTips() = "+UserSession.getInstance().isClickAutoStartTips());
        super.onResume();

        // The flag is read on every resume, so returning from the settings screen after tapping
        // setting reveals the finished button.
        if(UserSession.getInstance().getInt("isClickSetting",0) == 1){
            ((Button)findViewById(R.id.tv_setting_finished)).setVisibility(View.VISIBLE);
        }else{
            ((Button)findViewById(R.id.tv_setting_finished)).setVisibility(View.GONE);

        }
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
                UserSession.getInstance().setClickAutoStartTips(true);
                FloatViewUtil.getInstance().showAutoSettingTips(this);
                AutoStartUtils.jumpToAutoStartSettings(this);
                // Stored after the jump is started, so onResume sees it when the user comes back.
                UserSession.getInstance().putInt("isClickSetting",1);
                break;
            case R.id.tv_setting_finished:

                // Only when the isOppo check passes does the notification guide open next.
                // On all other devices this screen just closes.
                if(AppUtils.isOppo()) {
                    startActivity(new Intent(this, JumpToNotificationActivity.class));
                }
                finish();
                break;
        }
    }

    @Override
    protected void attachBaseContext(Context context) {
        LogUtil.v(TAG,"attachBaseContext()---  ");
        String lan = UserSession.getInstance().getLanguage();
        LogUtil.v(TAG,"attachBaseContext()---  lan = "+ lan);
        // Wraps the base context with the saved language before any resources are loaded from it.
        super.attachBaseContext(AppLanguageUtils.attachBaseContext2(context, lan));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
           // Returning false without calling super means the back key does not close this screen.
           return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
