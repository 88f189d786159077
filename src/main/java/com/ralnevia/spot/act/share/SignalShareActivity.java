/*
 * Shows an emoji code passed in the EMOJI_CODE_STR extra next to share buttons for WeChat, QQ and
 * SMS, and opens the chosen app. onCreate picks the button images by language. It shows only the
 * buttons that fit the installed apps: WeChat and QQ when both are present, otherwise the one that
 * is present, otherwise SMS alone. Tapping the code shows a centered toast, and tapping the root
 * or pressing back closes the screen with no exit animation.
 */
package com.ralnevia.spot.act.share;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.R;
import com.ralnevia.spot.funcModels.shark.BaseSharkActivity;
import com.ralnevia.spot.utils.AppLanguageUtils;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.LogUtil;
import com.ralnevia.spot.utils.UserSession;

public class SignalShareActivity extends BaseSharkActivity implements View.OnClickListener {

    private String logTag = "SignalShareActivity";

    /**
     * Set only once, from the extra in onCreate, and then shown in emojiTextView.
     */
    private String emojiCodeStr = "";
    private View wxShareView;
    private View qqShareView;
    private View smsShareView;

    private TextView emojiTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        emojiCodeStr = getIntent().getStringExtra("EMOJI_CODE_STR");
        LogUtil.debug(logTag, "onCreate()----    mEmojiCodeStr = " + emojiCodeStr);

        setContentView(R.layout.act_signal_share);
        MyApplication.getInstance().addActivity(this);
        AppLanguageUtils.changeAppLanguage2(this, UserSession.getInstance().getLanguage());

        findViewById(R.id.root).setOnClickListener(this);

        emojiTextView = findViewById(R.id.tv_show_emoji);
        // The code is shown only here; nothing in this class changes it later.
        emojiTextView.setText(emojiCodeStr);

        wxShareView = findViewById(R.id.v_wx_share);
        qqShareView = findViewById(R.id.v_qq_share);
        smsShareView = findViewById(R.id.v_sms_share);

        // Button images are chosen by isChinese, not by resource qualifiers.
        if (AppUtils.isChinese()) {
            wxShareView.setBackgroundResource(R.drawable.button_rando_invite_send_wechat);
            qqShareView.setBackgroundResource(R.drawable.button_rando_invite_send_qq);
            smsShareView.setBackgroundResource(R.drawable.button_rando_invite_send_sms);
        } else {
            wxShareView.setBackgroundResource(R.drawable.button_rando_invite_send_wechat_en);
            qqShareView.setBackgroundResource(R.drawable.button_rando_invite_send_qq_en);
            smsShareView.setBackgroundResource(R.drawable.button_rando_invite_send_sms_en);
        }

        // All three buttons get the listener even when hidden, since a GONE view receives no taps.
        wxShareView.setOnClickListener(this);
        qqShareView.setOnClickListener(this);
        smsShareView.setOnClickListener(this);

        // For example, with both apps installed SMS is hidden, and with neither installed SMS is
        // the only button shown.
        if (AppUtils.isWeChatInstalled() && AppUtils.isQQInstalled()) {
            wxShareView.setVisibility(View.VISIBLE);
            qqShareView.setVisibility(View.VISIBLE);
            smsShareView.setVisibility(View.GONE);
        } else if (AppUtils.isWeChatInstalled()) {
            wxShareView.setVisibility(View.VISIBLE);
            qqShareView.setVisibility(View.GONE);
            smsShareView.setVisibility(View.GONE);
        } else if (AppUtils.isQQInstalled()) {
            wxShareView.setVisibility(View.GONE);
            qqShareView.setVisibility(View.VISIBLE);
            smsShareView.setVisibility(View.GONE);
        } else {
            wxShareView.setVisibility(View.GONE);
            qqShareView.setVisibility(View.GONE);
            smsShareView.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.v_char).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        MyApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.root:
                finish();
                break;
            case R.id.v_char:
                // Shows the copy_clipboard message centered on screen; this handler does not touch
                // the clipboard itself.
                Toast toast = Toast.makeText(this, R.string.copy_clipboard, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                break;
            // The WeChat button calls onVideoReleased, which in this class launches WeChat.
            case R.id.v_wx_share:
                onVideoReleased();
                break;

            case R.id.v_qq_share:
                launchQq();
                break;

            case R.id.v_sms_share:
                sendSms();
                break;
        }
    }

    /**
     * Starts WeChat's launcher activity by explicit component in a new task; its button is visible
     * only if isWeChatInstalled was true in onCreate.
     */
    private void onVideoReleased() {
        Intent packageManager = new Intent(Intent.ACTION_MAIN);
        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        packageManager.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        packageManager.setComponent(cmp);
        startActivity(packageManager);
    }

    /**
     * Opens QQ's launcher intent; the QQ button is visible only if isQQInstalled was true in
     * onCreate.
     */
    private void launchQq() {
        Intent intent = getPackageManager().getLaunchIntentForPackage("com.tencent.mobileqq");
        startActivity(intent);
    }

    /**
     * Opens the SMS composer with no recipient, and logs instead of crashing when no app handles
     * smsto.
     */
    private void sendSms() {
        Intent smsIntent;
        smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        String shareSMSStr = "";
        LogUtil.info(logTag, "smsShare()---  shareSMSStr = " + shareSMSStr);
        smsIntent.putExtra("sms_body", shareSMSStr);
        try {
            startActivity(smsIntent);
        } catch (ActivityNotFoundException e) {
            LogUtil.info(logTag, "smsShare()---  no SMS app");
        }
    }

    /**
     * Applies the session language to the base context before onCreate, so resources load in that
     * language from the first inflation.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        LogUtil.debug(logTag, "attachBaseContext()---  ");

        String lan = UserSession.getInstance().getLanguage();
        LogUtil.debug(logTag, "attachBaseContext()---  lan = " + lan);
        super.attachBaseContext(AppLanguageUtils.attachBaseContext2(newBase, lan));

    }

    /**
     * Back goes through the overridden finish, so it also exits without animation.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Passing 0, 0 after super.finish removes the exit animation for both the root tap and the
     * back key.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }
}
