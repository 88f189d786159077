/*
 * Runs the screen where a new user picks a user name after phone verification. It checks the name
 * locally, asks the server whether the name is free, and then logs in through one of two API
 * calls. The intent extras read in onCreate and the userName field are shared state: checkUserName
 * fills userName, and only then can login, loginWithPhone or loginWithCut send it along with the
 * extras. On a successful login, onLoginSuccess stores the session, closes earlier login screens
 * and opens either the share screen or the location-permission screen. The tip text under the
 * title is built from HTML, and its links open inside the app through clickable spans.
 */
package com.ralnevia.spot.act.login;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.R;
import com.ralnevia.spot.act.BaseActivity;
import com.ralnevia.spot.entity.eventbus.LoginEvent;
import com.ralnevia.spot.utils.CodeNavigator;
import com.ralnevia.spot.utils.ActivityNavigator;
import com.ralnevia.spot.utils.LoginUtils;
import com.ralnevia.spot.utils.PermissionUtils2;
import com.ralnevia.spot.utils.LogUtil;
import com.ralnevia.spot.utils.MainHandler;
import com.ralnevia.spot.utils.StatusBarUtils;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.ToastUtils;
import com.ralnevia.spot.utils.UserSession;
import com.ralnevia.spot.utils.AppSettings;
import com.ralnevia.spot.utils.network.NetworkUtil;
import com.ralnevia.spot.utils.network.api.ApiClient;
import com.remark.RemarkProtos;
import com.tracking.core.AnalyticsTracker;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SetUserNameActivity extends BaseActivity implements View.OnClickListener {

    private String tag = "SetUserNameActivity";

    private Toolbar toolbar;
    private TextView titleView;
    private TextView tipView;
    private TextInputLayout inputLayout;
    private TextInputEditText usernameInput;
    /**
     * Set only in checkUserName from the current input, and read by both login requests, so it
     * holds the value that passed local validation and the server name check.
     */
    private String userName;

    /**
     * Copied from the launching intent in onCreate and forwarded unchanged to the login calls; any
     * of them stays null when the intent lacks that extra or is null.
     */
    private String locationStr;
    private String phoneStr;
    private String codeStr;
    private String imeiStr;
    private String ketStr;
    private String fromKeyStr;
    private String sourceStr;

    @Override
    protected int onVideoReleased() {
        return R.layout.act_set_username;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the intent is null every extra field stays null, and login then always takes the
        // phone path because ketStr is empty.
        Intent intent = getIntent();
        if (intent != null) {
            locationStr = intent.getStringExtra(CodeNavigator.PARAM_LOCATION);
            phoneStr = intent.getStringExtra(CodeNavigator.PARAM_PHONE);
            codeStr = intent.getStringExtra(CodeNavigator.PARAM_CODE);
            imeiStr = intent.getStringExtra(CodeNavigator.PARAM_IMEI);
            ketStr = intent.getStringExtra(CodeNavigator.PARAM_KEY);
            fromKeyStr = intent.getStringExtra(CodeNavigator.PARAM_FROM_KEY);
            sourceStr = intent.getStringExtra(CodeNavigator.PARAM_SOURCE);
            // the verification code and the key are masked so they never reach the log
            LogUtil.debug(tag, "onCreate()---   mLocationStr = " + locationStr + "  ***  mPhoneStr = " + phoneStr + "  ***  mCodeStr = " + (codeStr == null ? null : "***") +
                    "  ***  mImeiStr = " + imeiStr + "  ***  mKetStr = " + (ketStr == null ? null : "***") + "  ***  mFromKeyStr = " + fromKeyStr + "  ***  mSourceStr = " + sourceStr);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowTitleEnabled(false);
        }

        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.set_username_txt);

        StatusBarUtils statusBarTinter = new StatusBarUtils();
        statusBarTinter.setStatusBarColor2(activity2, getResources().getColor(R.color.status_bar_color), 1);

        // html text
        tipView = (TextView) findViewById(R.id.tv_tip);
        String s1 = getString(R.string.set_username_ss1_txt);
        String u1 = getString(R.string.set_username_terms_use_txt);
        String s2 = getString(R.string.set_username_ss2_txt);
        String u2 = getString(R.string.set_username_privacy_policy_txt);
        // Both branches build the same two-link HTML and differ only in the locale segment of the
        // terms and privacy paths; only the terms link carries the inline colour style.
        String s3 = "";
        if (AppUtils.isChinese()) {
            s3 = s1 + "<a href= " + AppSettings.getInstance().getWebBase() + "zh-CN/terms/ style=color:#0F6FFF >" + u1 + "</a>" + s2 +
                    "<a href= " + AppSettings.getInstance().getWebBase() + "zh-CN/privacy/>" + u2 + "</a>";
        } else {
            s3 = s1 + "<a href= " + AppSettings.getInstance().getWebBase() + "en/terms/ style=color:#0F6FFF >" + u1 + "</a>" + s2 +
                    "<a href= " + AppSettings.getInstance().getWebBase() + "en/privacy/>" + u2 + "</a>";
        }
        // LinkMovementMethod is what lets the clickable spans added by buildClickableText react to
        // taps; without it the links render but do nothing.
        tipView.setText(buildClickableText(s3));
        tipView.setMovementMethod(LinkMovementMethod.getInstance());

        findViewById(R.id.btn_set).setOnClickListener(this);
        findViewById(R.id.tv_input_username_tip).setOnClickListener(this);

        inputLayout = (TextInputLayout) findViewById(R.id.l_input);
        usernameInput = (TextInputEditText) findViewById(R.id.et_username);
        // The cursor stays hidden until the user taps the field, taps the tip or types, and each
        // of those paths turns it back on.
        usernameInput.setCursorVisible(false);

        initListeners();

        AnalyticsTracker.getInstance().trackEvent("注册-进入设置用户名页面");
    }

    private void initListeners() {
        // Only acts when the field's text equals the hint string exactly; it then empties the
        // field, moves the hint into the layout and restores the normal input colour and a
        // 15-character limit, so any other text is left alone.
        usernameInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String hintNumber = getString(R.string.set_username_hint_txt);
                String inputNumber = usernameInput.getText().toString();
                if (inputNumber == null || !hintNumber.equals(inputNumber)) {
                    return;
                }

                usernameInput.setText("");
                inputLayout.setHint(hintNumber);
                usernameInput.setCursorVisible(true);
                if (getInputColorStateList() != null) {
                    usernameInput.setTextColor(getInputColorStateList());
                }
                setMaxLength(15);
            }
        });

        // Every change re-applies the cursor, colour and 15-character limit, and the text checks
        // are posted to the main handler so that any setText they make happens after this callback
        // returns, not in the middle of the current edit.
        usernameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(final CharSequence charSequence, int i, int i2, int i3) {
                final String hintNumber = getString(R.string.set_username_hint_txt);
                usernameInput.setCursorVisible(true);

                if (getInputColorStateList() != null) {
                    usernameInput.setTextColor(getInputColorStateList());
                }
                setMaxLength(15);

                MainHandler.get().post(new Runnable() {
                    @Override
                    public void run() {
                        String inputNumber = charSequence.toString();
                        // If the text contains the hint string H, every occurrence is removed: for
                        // example H followed by "x" becomes "x" and the cursor moves to the end.
                        // That setText fires this watcher again, and the second pass falls into
                        // the non-empty branch.
                        if (inputNumber != null && inputNumber.contains(hintNumber)) {
                            String pnum = inputNumber.replace(hintNumber, "");
                            usernameInput.setText(pnum);
                            usernameInput.setSelection(usernameInput.getText().length());
                            inputLayout.setHint(hintNumber);
                        } else if (inputNumber != null && !"".equals(inputNumber) && inputNumber.length() > 0) {
                            findViewById(R.id.tv_input_username_tip).setVisibility(View.GONE);
                            inputLayout.setHint(hintNumber);

                            // String concatenation turns a null error into the text "null", which
                            // is not empty, so this branch calls showError("") whether or not an
                            // error was set.
                            String error = "" + inputLayout.getError();
                            if (error != null && !AppUtils.isEmptyString(error)) {
                                showError("");
                            }
                        } else if (inputNumber != null && "".equals(inputNumber)) {
                            showError("");
                            findViewById(R.id.tv_input_username_tip).setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // The keyboard's Done action submits the same way as the set button; returning true marks
        // the action as handled, and other actions fall through to the default handling.
        usernameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    checkUserName();
                    return true;
                }
                return false;
            }
        });

        // Focus is requested first so that the delayed showSoftInput call has the focused field as
        // its target.
        usernameInput.setFocusable(true);
        usernameInput.setFocusableInTouchMode(true);
        usernameInput.requestFocus();
        // showKeyboard runs on the main thread about 600 ms after
        // setup.
        usernameInput.postDelayed(new Runnable() {

            @Override
            public void run() {
                showKeyboard();
            }

        }, 600);
    }

    private ColorStateList getInputColorStateList() {
        return getResources().getColorStateList(R.color.input_color);
    }

    /**
     * setFilters replaces the whole filter array, so each call leaves exactly one LengthFilter
     * with the newest limit in place of any earlier one.
     */
    private void setMaxLength(int maxLength) {
        usernameInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) usernameInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(usernameInput, 0);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) usernameInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(usernameInput.getWindowToken(), 0);
    }

    /**
     * Besides setting the message, this moves focus back to the layout's edit text so the user can
     * correct the entry right away; the empty-message calls elsewhere use it to reset the error
     * state.
     */
    private void showError(String message) {
        inputLayout.setError(message);
        inputLayout.getEditText().setFocusable(true);
        inputLayout.getEditText().setFocusableInTouchMode(true);
        inputLayout.getEditText().requestFocus();
    }

    /**
     * Handles the set button and the tip view, the two views registered with this listener in
     * onCreate.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_set:
                checkUserName();
                break;

            // Tapping the tip hides it and makes the field ready for typing, with an 11-character
            // limit; the first text change then resets that limit to 15.
            case R.id.tv_input_username_tip:
                findViewById(R.id.tv_input_username_tip).setVisibility(View.GONE);
                String hintNumber = getString(R.string.set_username_hint_txt);
                inputLayout.setHint(hintNumber);
                usernameInput.setCursorVisible(true);
                if (getInputColorStateList() != null) {
                    usernameInput.setTextColor(getInputColorStateList());
                }
                setMaxLength(11);
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure: network, empty, equal to one of
     * the hint strings, first character, length, then AppUtils.isAlphanumeric. For example "1abc"
     * fails on the first character before its length is checked, and "ab" fails on length. Only a
     * name that passes every check is sent to the server.
     */
    private void checkUserName() {
        if (!NetworkUtil.isNetworkOk()) {
            ToastUtils.show(R.string.network_error, Toast.LENGTH_LONG);
            return;
        }
        userName = usernameInput.getText().toString();
        if (AppUtils.isEmptyString(userName)) {
            showError("input your user name");
            return;
        }

        String hint = getString(R.string.set_username_hint_txt);
        String hint2 = getString(R.string.set_username_hint2_txt);
        // A name equal to either hint string is treated as no input: the field is cleared and the
        // hint is shown as the error.
        if (userName.equals(hint) || userName.equals(hint2)) {
            usernameInput.setText("");
            showError(hint);
            return;
        }

        if (!AppUtils.startsWithLetter(userName)) {
            String error = getString(R.string.set_username_start_error_txt);
            showError(error);
            return;
        }

        // The bounds are inclusive, so 3 and 15 characters pass while 2 or 16 are rejected; the 15
        // matches the LengthFilter set while typing.
        if (!(userName.length() >= 3 && userName.length() <= 15)) {
            String error = getString(R.string.set_username_len_error_txt);
            showError(error);
            return;
        }

        if (!AppUtils.isAlphanumeric(userName)) {
            String error = getString(R.string.set_username_error_txt);
            showError(error);
            return;
        }

        // The server is asked whether the name is available; the login request is sent only from
        // this callback, so a name the server rejects never reaches login.
        ApiClient.getInstance()
                .checkName(userName)
                .enqueue(new Callback<RemarkProtos.EnumResponse>() {

                    @Override
                    public void onResponse(Call<RemarkProtos.EnumResponse> call, Response<RemarkProtos.EnumResponse> response) {
                        LogUtil.debug(tag, "checkName()----    response = " + response.toString());
                        if (response != null && response.isSuccessful()) {
                            LogUtil.debug(tag, "checkName()----    response.body().getCode() = " + response.body().getCode());
                            // SUCCESS goes on to login, USER_ALREADY_EXISTS shows an error on the
                            // field, and any other code leaves the screen unchanged. A non-2xx
                            // HTTP reply shows the unknown-error text with the status code
                            // appended, for example 500.
                            if (RemarkProtos.ResponseCode.SUCCESS == response.body().getCode()) {
                                login();
                            } else if (RemarkProtos.ResponseCode.USER_ALREADY_EXISTS == response.body().getCode()) {
                                String error = getString(R.string.set_username_already_exist_error_txt);
                                showError(error);
                            }
                        } else if (response != null) {
                            ToastUtils.show(getString(R.string.unknown_error_code) + response.code(), Toast.LENGTH_LONG);
                        } else {
                            ToastUtils.show(R.string.unknown_error, Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onFailure(Call<RemarkProtos.EnumResponse> call, Throwable t) {
                        // Transport failures are logged and the user sees the network error message.
                        t.printStackTrace();
                        LogUtil.debug(tag, "getCode()----    onFailure");
                        ToastUtils.show(R.string.network_error, Toast.LENGTH_LONG);
                    }
                });
    }

    /**
     * The network is checked again because time may have passed since checkUserName. The second
     * login call is chosen only when ketStr, fromKeyStr and sourceStr are all non-empty; if any
     * one is empty or null, for example a missing sourceStr, the phone login is used.
     */
    private void login() {
        if (!NetworkUtil.isNetworkOk()) {
            ToastUtils.show(R.string.network_error, Toast.LENGTH_LONG);
            return;
        }
        if (!AppUtils.isEmptyString(this.ketStr) && !AppUtils.isEmptyString(this.fromKeyStr) && !AppUtils.isEmptyString(this.sourceStr)) {
            loginWithCut();

        } else {
            loginWithPhone();

        }
    }

    /**
     * Sends the location, phone, verification code, the checked userName and imeiStr; each server
     * result code maps to its own toast, and only SUCCESS continues to onLoginSuccess.
     */
    private void loginWithPhone() {
        ApiClient.getInstance()
                .login(locationStr, phoneStr, codeStr, userName, imeiStr)
                .enqueue(new Callback<RemarkProtos.EnumResponse>() {

                    @Override
                    public void onResponse(Call<RemarkProtos.EnumResponse> call, Response<RemarkProtos.EnumResponse> response) {
                        LogUtil.debug(tag, "tryLogin()----    response = " + response.toString());
                        // Error codes are shown as long toasts and the user stays on this screen,
                        // so they can fix the name or go back and request a new code.
                        if (response != null && response.isSuccessful()) {
                            LogUtil.debug(tag, "tryLogin()----    response.body().getCode() = " + response.body().getCode());
                            if (RemarkProtos.ResponseCode.SUCCESS == response.body().getCode()) {
                                onLoginSuccess(response);

                            } else if (RemarkProtos.ResponseCode.VCODE_EXPIRED == response.body().getCode()) {
                                ToastUtils.show(R.string.code_expire_tips_txt, Toast.LENGTH_LONG);

                            } else if (RemarkProtos.ResponseCode.WRONG_VCODE == response.body().getCode()) {
                                ToastUtils.show(R.string.code_error_tips_txt, Toast.LENGTH_LONG);

                            } else if (RemarkProtos.ResponseCode.USER_NOT_EXISTS == response.body().getCode()) {
                                ToastUtils.show(R.string.phone_no_exist_tips_txt, Toast.LENGTH_LONG);

                            } else if (RemarkProtos.ResponseCode.IS_THIS_PHONE_NUMBER_YOURS == response.body().getCode()) {
                                ToastUtils.show(R.string.error_times_tips_txt, Toast.LENGTH_LONG);
                            } else if (RemarkProtos.ResponseCode.PERMISSION_DENIED == response.body().getCode()) {
                                ToastUtils.show(R.string.toast_login_error_permission_deny_tip, Toast.LENGTH_LONG);
                            } else {
                                ToastUtils.show(R.string.unknown_error, Toast.LENGTH_LONG);
                            }

                        } else if (response != null) {
                            ToastUtils.show(getString(R.string.unknown_error_code) + response.code(), Toast.LENGTH_LONG);

                        } else {
                            ToastUtils.show(R.string.unknown_error, Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onFailure(Call<RemarkProtos.EnumResponse> call, Throwable t) {
                        t.printStackTrace();
                        LogUtil.debug(tag, "tryLogin()----    onFailure");
                        ToastUtils.show(R.string.network_error, Toast.LENGTH_LONG);
                    }
                });
    }

    /**
     * Does the same as loginWithPhone but also sends ketStr, fromKeyStr and sourceStr, and clears
     * the clipboard after a successful login.
     */
    private void loginWithCut() {
        ApiClient.getInstance()
                .loginWithCut(locationStr, phoneStr, codeStr, userName, imeiStr, ketStr, fromKeyStr, sourceStr)
                .enqueue(new Callback<RemarkProtos.EnumResponse>() {

                    @Override
                    public void onResponse(Call<RemarkProtos.EnumResponse> call, Response<RemarkProtos.EnumResponse> response) {
                        LogUtil.debug(tag, "tryLoginWithCut()----    response = " + response.toString());
                        if (response != null && response.isSuccessful()) {
                            LogUtil.debug(tag, "tryLoginWithCut()----    response.body().getCode() = " + response.body().getCode());
                            if (RemarkProtos.ResponseCode.SUCCESS == response.body().getCode()) {
                                onLoginSuccess(response);
                                // The clipboard is cleared only on SUCCESS, after the session has
                                // been set up by onLoginSuccess.
                                AppUtils.clearClipboard();

                            } else if (RemarkProtos.ResponseCode.VCODE_EXPIRED == response.body().getCode()) {
                                ToastUtils.show(R.string.code_expire_tips_txt, Toast.LENGTH_LONG);

                            } else if (RemarkProtos.ResponseCode.WRONG_VCODE == response.body().getCode()) {
                                ToastUtils.show(R.string.code_error_tips_txt, Toast.LENGTH_LONG);

                            } else if (RemarkProtos.ResponseCode.USER_NOT_EXISTS == response.body().getCode()) {
                                ToastUtils.show(R.string.phone_no_exist_tips_txt, Toast.LENGTH_LONG);

                            } else if (RemarkProtos.ResponseCode.IS_THIS_PHONE_NUMBER_YOURS == response.body().getCode()) {
                                ToastUtils.show(R.string.error_times_tips_txt, Toast.LENGTH_LONG);
                            } else if (RemarkProtos.ResponseCode.PERMISSION_DENIED == response.body().getCode()) {
                                ToastUtils.show(R.string.toast_login_error_permission_deny_tip, Toast.LENGTH_LONG);
                            } else {
                                ToastUtils.show(R.string.unknown_error, Toast.LENGTH_LONG);
                            }

                        } else if (response != null) {
                            ToastUtils.show(getString(R.string.unknown_error_code) + response.code(), Toast.LENGTH_LONG);

                        } else {
                            ToastUtils.show(R.string.unknown_error, Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onFailure(Call<RemarkProtos.EnumResponse> call, Throwable t) {
                        t.printStackTrace();
                        LogUtil.debug(tag, "tryLoginWithCut()----    onFailure");
                        ToastUtils.show(R.string.network_error, Toast.LENGTH_LONG);
                    }
                });
    }

    /**
     * Stores the login data from the response with mode 3 and announces the login to other
     * screens. It then closes the splash, code and login activities by class name, clears the
     * cached city info, and records the current time as the registration time. The next screen
     * depends on whether location permission is already granted.
     */
    private void onLoginSuccess(Response<RemarkProtos.EnumResponse> response) {
        LoginUtils.updateLoginUserInfo2(response, 3);
        // postSticky keeps the event in EventBus, so subscribers that register after this point
        // still receive it.
        EventBus.getDefault().postSticky(new LoginEvent(0));

        MyApplication.getInstance().finishActivityByName("com.ralnevia.spot.act.SplashActivity");
        MyApplication.getInstance().finishActivityByName("com.ralnevia.spot.act.login.GetCodeActivity");
        MyApplication.getInstance().finishActivityByName("com.ralnevia.spot.act.login.LoginActivity");
        MyApplication.getInstance().setCityInfos2(null);

        // Posted to the main handler, so disconnectAndSync runs after onLoginSuccess has finished
        // and the next screen has been requested.
        MainHandler.get().post(new Runnable() {
            @Override
            public void run() {
                LoginUtils.disconnectAndSync();
            }
        });
        UserSession.getInstance().saveRegisterTime(System.currentTimeMillis());

        // With location granted the user goes straight to the share screen; otherwise the
        // location-permission screen is opened first.
        boolean isOpenLocationService = PermissionUtils2.isLocationGranted();
        if (isOpenLocationService) {
            LogUtil.debug(tag, "updateLoginUserInfo()---   toShareAfterRegister");
            ActivityNavigator.openShareAfterRegister(context);

        } else {
            LogUtil.debug(tag, "updateLoginUserInfo()---   toLocationPermission");
            ActivityNavigator.openLocationPermission(context);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the toolbar's up arrow closes the screen, but true is returned for every item, so
        // no menu selection is passed on to the default handling.
        if (id == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // The keyboard is hidden while the field still has its window token, before the base class
        // tears the activity down.
        hideKeyboard();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back finishes the activity directly and returns false, so the default back
                // handling in super.onKeyDown is skipped for this key.
                finish();
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Adds a ClickableSpan over the same range and with the same flags as the given URLSpan;
     * tapping it opens the span's URL inside the app through ActivityNavigator.openHtml with the
     * given title.
     */
    private void setClickableSpan(final String title, SpannableStringBuilder builder, final URLSpan span) {
        int start = builder.getSpanStart(span);
        int end = builder.getSpanEnd(span);
        int flags = builder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View v) {
                String url = span.getURL();
                LogUtil.debug(tag, "title = " + title);
                LogUtil.debug(tag, "url = " + url);
                ActivityNavigator.openHtml(context, url, title);
            }
        };
        builder.setSpan(clickable, start, end, flags);
    }

    /**
     * Html.fromHtml turns each anchor into a URLSpan, and each one gets a matching in-app
     * clickable span; buildClickableText always passes an empty title. The builder keeps the
     * original URLSpans as well and is returned as the CharSequence shown in tipView.
     */
    private CharSequence buildClickableText(String html) {
        LogUtil.debug(tag, "getClickableHtml()--- html = " + html);
        Spanned spannedHtml = Html.fromHtml(html);
        SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(spannedHtml);
        URLSpan urls[] = clickableHtmlBuilder.getSpans(0, spannedHtml.length(), URLSpan.class);
        for (final URLSpan span : urls) {
            setClickableSpan("", clickableHtmlBuilder, span);
        }
        return clickableHtmlBuilder;
    }
}
