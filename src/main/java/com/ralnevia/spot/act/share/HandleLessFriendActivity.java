/*
 * Shows a screen with two panels: a create panel that asks the remark API for an emoji code when
 * tapped, and a share panel that shows the code and opens WeChat, QQ or an SMS composer. onCreate
 * reads the TYPE and EMOJI_CODE_STR extras and picks the tip image and share label from the
 * language and the installed apps. When TYPE is 1, onCreate goes straight to the share panel.
 * onVideoReleased stores the server's message in emojiCodeStr, copies the response's copy info to
 * the clipboard, and then swaps the panels; showShareView reads emojiCodeStr, so the field must be
 * set before it runs. Tapping the root or pressing back closes the screen with no exit animation.
 */
package com.ralnevia.spot.act.share;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.R;
import com.ralnevia.spot.funcModels.shark.BaseSharkActivity;
import com.ralnevia.spot.utils.AppLanguageUtils;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.LogUtil;
import com.ralnevia.spot.utils.MainHandler;
import com.ralnevia.spot.utils.ToastUtils;
import com.ralnevia.spot.utils.UserSession;
import com.ralnevia.spot.utils.network.NetworkUtil;
import com.ralnevia.spot.utils.network.api.RemarkApiFactory;
import com.remark.RemarkProtos;

public class HandleLessFriendActivity extends BaseSharkActivity implements View.OnClickListener {

    private String logTag = "HandleLessFriendActivity";

    /**
     * Code shown in the share panel. It is set from the EMOJI_CODE_STR extra in onCreate, where
     * getStringExtra yields null if the extra is absent, and is overwritten by a successful server
     * response.
     */
    private String emojiCodeStr = "";
    /**
     * Launch mode from the TYPE extra, 0 when absent; only the value 1 changes behaviour, by
     * opening on the share panel.
     */
    private int type = 0x00;

    /**
     * Panel holding the create button; it is hidden once a code is available.
     */
    private View createCharView;
    /**
     * Panel that displays the code and the share button; it becomes visible only through
     * showShareView.
     */
    private View shareView;

    private View createCharTipsView;
    private TextView shareTextView;
    private TextView emojiTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        type = intent.getIntExtra("TYPE", 0);
        emojiCodeStr = getIntent().getStringExtra("EMOJI_CODE_STR");
        LogUtil.debug(logTag, "onCreate()----    mEmojiCodeStr = " + emojiCodeStr);

        // The layout must be set before the findViewById calls below, or they find nothing.
        setContentView(R.layout.act_handle_less_friend);
        // Registers with the application's activity list; onDestroy removes it again, so the two
        // calls must stay paired.
        MyApplication.getInstance().addActivity(this);
        AppLanguageUtils.changeAppLanguage2(this, UserSession.getInstance().getLanguage());

        createCharView = findViewById(R.id.v_create_char_view);
        createCharTipsView = findViewById(R.id.v_create_char_tips2);
        shareTextView = findViewById(R.id.tv_share_txt);
        // The label follows the same WeChat, then QQ, then SMS priority that onClick uses for the
        // share button, so the text names the app that will actually open. In English one tip
        // image serves all three cases and only the label changes.
        if (AppUtils.isChinese()) {
            if (AppUtils.isWeChatInstalled()) {
                createCharTipsView.setBackgroundResource(R.drawable.txt_rando_wechat_cn);
                shareTextView.setText(R.string.open_wx_txt);
            } else if (AppUtils.isQQInstalled()) {
                createCharTipsView.setBackgroundResource(R.drawable.txt_rando_qq_cn);
                shareTextView.setText(R.string.open_qq_txt);
            } else {
                createCharTipsView.setBackgroundResource(R.drawable.txt_rando_sms_cn);
                shareTextView.setText(R.string.open_sms_txt);
            }
        } else {
            createCharTipsView.setBackgroundResource(R.drawable.txt_rando_en);
            if (AppUtils.isWeChatInstalled()) {
                shareTextView.setText(R.string.open_wx_txt);
            } else if (AppUtils.isQQInstalled()) {
                shareTextView.setText(R.string.open_qq_txt);
            } else {
                shareTextView.setText(R.string.open_sms_txt);
            }
        }

        shareView = findViewById(R.id.v_share_view);
        emojiTextView = findViewById(R.id.tv_show_emoji);

        // Taps that miss the two buttons land on the root and close the screen.
        findViewById(R.id.root).setOnClickListener(this);
        findViewById(R.id.v_create_char).setOnClickListener(this);
        findViewById(R.id.v_share).setOnClickListener(this);

        // With TYPE 1 the code from the extra is shown at once and no server request is made.
        if (0x01 == type) {
            hideCreateCharView();
            showShareView();
        }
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
            case R.id.v_create_char:
                onVideoReleased();
                break;
            case R.id.v_share:
                // Same priority as the label set in onCreate: WeChat if installed, else QQ, else
                // SMS.
                if(AppUtils.isWeChatInstalled()) {
                    launchWeChat();
                } else if (AppUtils.isQQInstalled()) {
                    launchQq();
                } else {
                    sendSms();
                }
                break;

        }
    }

    private void onVideoReleased() {
        // Connectivity is checked first, so no request is queued while offline and the user sees
        // the network error toast instead.
        if (!NetworkUtil.isNetworkOk()) {
            ToastUtils.show(getString(R.string.network_error), Toast.LENGTH_LONG);
            return;
        }

        // enqueue runs the call asynchronously; Retrofit on Android delivers callbacks on the main
        // thread, which lets onResponse change views directly.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                RemarkApiFactory.getLoginRemarkApi().getEmojiCode().enqueue(new Callback<RemarkProtos.EnumResponse>() {
                    @Override
                    public void onResponse(Call<RemarkProtos.EnumResponse> call, Response<RemarkProtos.EnumResponse> response) {
                        LogUtil.debug(logTag, "getEmojiCode()----    response = " + response.toString());
                        // Three outcomes: an HTTP success carrying SUCCESS swaps the panels; an
                        // HTTP success with any other code, or an HTTP error, shows an
                        // unknown-error toast with that code appended; a null response shows a
                        // plain unknown-error toast.
                        if (null != response && response.isSuccessful()) {
                            LogUtil.debug(logTag, "getEmojiCode()----    response.body().getCode() = " + response.body().getCode());
                            if (RemarkProtos.ResponseCode.SUCCESS == response.body().getCode()) {
                                // The message holds the code to display and must be stored before
                                // showShareView, which reads this field.
                                emojiCodeStr = response.body().getMessage();
                                final String clipInfo  = response.body().getCopyInfo();
                                // Copy info is copied only when it is not empty, so an empty value
                                // leaves the clipboard as it was.
                                if (!AppUtils.isEmptyString(clipInfo)) {
                                    AppUtils.copyToClipboard(clipInfo);
                                }
                                LogUtil.debug(logTag, "getEmojiCode()----    clipInfo = " + clipInfo);
                                LogUtil.debug(logTag, "getEmojiCode()----    mEmojiCodeStr = " + emojiCodeStr);
                                hideCreateCharView();
                                showShareView();

                            } else {
                                // The Chinese or English string is picked by
                                // isChinese, not by resource qualifiers.
                                String unknownErrorCode = getString(R.string.unknown_error_code_en);
                                if (AppUtils.isChinese()) {
                                    unknownErrorCode = getString(R.string.unknown_error_code_cn);
                                } else {
                                    unknownErrorCode = getString(R.string.unknown_error_code_en);
                                }
                                // The server's result code is appended to the localized text, so
                                // the toast shows which code came back.
                                ToastUtils.show(unknownErrorCode + response.body().getCode(), Toast.LENGTH_LONG);
                            }

                        } else if (null != response) {
                            String unknownErrorCode = getString(R.string.unknown_error_code_en);
                            if (AppUtils.isChinese()) {
                                unknownErrorCode = getString(R.string.unknown_error_code_cn);
                            } else {
                                unknownErrorCode = getString(R.string.unknown_error_code_en);
                            }
                            // Here the HTTP status is appended instead, for example 500 for a
                            // server error.
                            ToastUtils.show(unknownErrorCode + response.code(), Toast.LENGTH_LONG);
                        } else {
                            if (AppUtils.isChinese()) {
                                ToastUtils.show(R.string.unknown_error_cn, Toast.LENGTH_LONG);
                            } else {
                                ToastUtils.show(R.string.unknown_error_en, Toast.LENGTH_LONG);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<RemarkProtos.EnumResponse> call, Throwable t) {
                        // Reached on transport failures such as a lost connection or a timeout;
                        // HTTP error statuses go to onResponse instead.
                        t.printStackTrace();
                        LogUtil.debug(logTag, "getCode()----    onFailure");
                        ToastUtils.show(getString(R.string.network_error), Toast.LENGTH_LONG);
                    }
                });
            }
        });
    }

    /**
     * The null checks let both panel helpers run even if the layout lacks the view.
     */
    private void hideCreateCharView() {
        if (null != createCharView) {
            createCharView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows emojiCodeStr as it is at call time, so a later change to the field is not reflected.
     */
    private void showShareView() {
        if (null != shareView) {
            shareView.setVisibility(View.VISIBLE);
        }

        if (null != emojiTextView) {
            emojiTextView.setText(emojiCodeStr);
        }
    }

    /**
     * Starts WeChat's launcher activity by explicit component in a new task; onClick calls this
     * only after isWeChatInstalled returns true.
     */
    private void launchWeChat() {
        Intent packageManager = new Intent(Intent.ACTION_MAIN);
        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        packageManager.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        packageManager.setComponent(cmp);
        startActivity(packageManager);
    }

    /**
     * getLaunchIntentForPackage returns QQ's launcher intent; onClick reaches this only when
     * isQQInstalled is true.
     */
    private void launchQq() {
        Intent intent = getPackageManager().getLaunchIntentForPackage("com.tencent.mobileqq");
        startActivity(intent);
    }

    /**
     * Opens the SMS composer with no recipient; the catch logs instead of crashing when no app
     * handles smsto.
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
     * Wraps the base context in the session language before onCreate, so resources load in that
     * language from the start; onCreate applies the language again through changeAppLanguage2.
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
     * Passing 0, 0 after super.finish removes the exit animation for every close path, both the
     * root tap and the back key.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }
}
