/*
 * A screen for setting or changing the user's nickname. onCreate sets up the toolbar and status
 * bar color and wires the input listeners. It then prefills the current nickname from UserSession,
 * if one exists. A text watcher switches between a placeholder tip view and the input layout,
 * strips the hint text if it gets into the input, and shows the confirm button only when there is
 * text. The confirm button or the keyboard's done action checks that the nickname is non-empty and
 * the network is up, then sends a modifyNick request. On success the returned nickname is stored,
 * a sticky UpdateProfileEvent is posted and the screen finishes.
 */
package com.ralnevia.spot.act.setting;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.ralnevia.spot.R;
import com.ralnevia.spot.act.BaseActivity;
import com.ralnevia.spot.entity.eventbus.UpdateProfileEvent;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.DebugLogStub;
import com.ralnevia.spot.utils.MainHandler;
import com.ralnevia.spot.utils.StatusBarUtils;
import com.ralnevia.spot.utils.ToastUtils;
import com.ralnevia.spot.utils.UserSession;
import com.ralnevia.spot.utils.network.NetworkUtil;
import com.ralnevia.spot.utils.network.api.RemarkApiFactory;
import com.remark.RemarkProtos;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置用户名页面：设置和更改
 */

public class SetNickActivity extends BaseActivity implements View.OnClickListener {
    private TextInputLayout nickInputLayout;//输入框区域
    private TextInputEditText nickEditText;//输入框
    private String logTag = SetNickActivity.class.getSimpleName();
    private TextView inputTipView;//已设置提示
    private Button confirmButton;//确定按钮
    /**
     * Used as the floating hint, and also checked against the input: text equal to it is cleared
     * on click, and text containing it has it removed.
     */
    private String nickHint;//Hint文字
    /**
     * The normal limit, set again on every text change and on a tip click; the edit-text click
     * handler sets 28 instead.
     */
    private final int maxLength = 15;//Nick最长15个字符限制
    private  Toolbar toolbar;//标题
    private TextView titleView;// 标题名字
    /**
     * Returns this screen's layout; every view looked up in onCreate comes from it.
     */
    @Override
    protected int onVideoReleased() {
        return R.layout.act_set_nick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super .onCreate(savedInstanceState);
        // Read first because the listeners and the prefill below both use it.
        nickHint = getString(R.string.set_nick_hint_txt);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow is handled in onOptionsItemSelected; the bar's own title is hidden in
        // favour of titleView.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);

        }
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.user_nick_txt);


        // Colors the status bar with the settings color, through a new StatusBarUtils on
        // activity2.
        new StatusBarUtils().setStatusBarColor3(activity2, getResources().getColor(R.color.setting_view_color)); //设置顶部栏颜色

        nickInputLayout = (TextInputLayout) findViewById(R.id.l_input);
        inputTipView = (TextView) findViewById(R.id.tv_input_tip);
        nickEditText = (TextInputEditText) findViewById(R.id.et_nick);
        inputTipView.setOnClickListener(this);

        confirmButton = (Button) findViewById(R.id.btn_set);
        confirmButton.setOnClickListener(this);
        // Hidden until the input holds text.
        confirmButton.setVisibility(View.GONE);

        // Listeners go on before the prefill, so the setText below fires the watcher, and its
        // posted update runs too.
        initInputListeners();
        String nick = UserSession.getInstance().getNickname();
        // With no saved nickname the tip view stays and the cursor stays hidden.
        if (!AppUtils.isEmptyString(nick)) {
            nickEditText.setText(nick);
            // Puts the cursor after the prefilled text.
            nickEditText.setSelection(nickEditText.getText().length());
            nickInputLayout.setHint(nickHint);
            inputTipView.setVisibility(View.GONE);
            if (null != getInputColor()) {
                nickEditText.setTextColor(getInputColor());
            }
            nickEditText.setCursorVisible(true);
            confirmButton.setVisibility(View.VISIBLE);

        }
    }

        /**
         * 初始化输入框的监听事件
         */
        private void initInputListeners () {
            // The cursor stays hidden until the user clicks or text changes.
            nickEditText.setCursorVisible(false);
            nickEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String editable = nickEditText.getText().toString();
                    // Clears only when the text is exactly the hint. The setText call fires the
                    // watcher, which sets the limit to 15, and setMaxLength(28) then runs after
                    // it, so 28 holds until the next edit.
                    if (null != editable && nickHint.equals(editable)) {
                        nickEditText.setText("");
                        nickInputLayout.setHint(nickHint);
                        nickEditText.setCursorVisible(true);
                        if (null != getInputColor()) {
                            nickEditText.setTextColor(getInputColor());
                        }
                        setMaxLength(28);
                    }
                }
            });

            nickEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                // Runs on every change, typed or set in code; it reapplies the input color and the
                // 15-character limit.
                @Override
                public void onTextChanged(final CharSequence text, int start, int before, int count) {
                    nickEditText.setCursorVisible(true);
                    if (null != getInputColor()) {
                        nickEditText.setTextColor(getInputColor());
                    }
                    setMaxLength(maxLength);
                    // Visibility changes and any further setText run in a posted task after this
                    // callback returns, not inside the change notice.
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            String editable = text.toString();
                            if (AppUtils.isEmptyString(editable)) {
                                confirmButton.setVisibility(View.GONE);
                            } else {
                                confirmButton.setVisibility(View.VISIBLE);
                            }
                            // Removes each copy of the hint from the text and moves the cursor to
                            // the end; this setText fires the watcher again with the cleaned text.
                            if (null != editable && editable.contains(nickHint)) {
                                nickInputLayout.setVisibility(View.VISIBLE);
                                String editText = editable.replace(nickHint, "");
                                nickEditText.setText(editText);
                                nickEditText.setSelection(nickEditText.getText().length());
                                nickInputLayout.setHint(nickHint);
                                inputTipView.setVisibility(View.GONE);
                            } else if (null != editable && !"".equals(editable) && editable.length() > 0) {
                                nickInputLayout.setVisibility(View.VISIBLE);
                                nickInputLayout.setHint(nickHint);
                                showError("");
                                inputTipView.setVisibility(View.GONE);
                            } else if (null != editable && "".equals(editable)) {
                                nickInputLayout.setVisibility(View.INVISIBLE);
                                showError("");
                                inputTipView.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            nickEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Done submits and consumes the action; other actions return false, so default
                    // handling goes on.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        submitNick();
                        return true;
                    }
                    return false;
                }
            });

            // Focus is taken at once; the keyboard is shown 600 ms later by a one-shot Timer that
            // cancels itself when it fires.
            nickEditText.setFocusable(true);
            nickEditText.setFocusableInTouchMode(true);
            nickEditText.requestFocus();
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    timer.cancel();
                    showSoftKeyboard();

                }

            }, 600);
        }

        /**
         * Loads the input color list from resources each time it is called.
         */
        private ColorStateList getInputColor () {
            return getResources().getColorStateList(R.color.input_color);
        }

        /**
         * Replaces every filter with a single LengthFilter, which limits new input and does not
         * shorten text already present.
         */
        private void setMaxLength ( int maxLength){
            nickEditText.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(maxLength)
            });
        }

        /**
         * 显示输入错误Tip
         */
        private void showError (String error){
            // An empty error hides nothing and shows tv_tip; a non-empty one hides tv_tip. Focus
            // goes back to the input in both cases.
            nickInputLayout.setError(error);
            nickInputLayout.getEditText().setFocusable(true);
            nickInputLayout.getEditText().setFocusableInTouchMode(true);
            nickInputLayout.getEditText().requestFocus();
            if (!AppUtils.isEmptyString(error)) {
                findViewById(R.id.tv_tip).setVisibility(View.GONE);
            } else {
                findViewById(R.id.tv_tip).setVisibility(View.VISIBLE);
            }
        }

        /**
         * 显示软键盘
         */
        private void showSoftKeyboard () {

            // Asks the input method to show the keyboard for the nickname field, with no flags.
            InputMethodManager imm = (InputMethodManager) nickEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(nickEditText, 0);
        }

        private void hideSoftKeyboard () {
            // Hides the keyboard using the field's window token; called before finishing after a
            // successful save.
            InputMethodManager imm = (InputMethodManager) nickEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(nickEditText.getWindowToken(), 0);
        }

        /**
         * Only the up arrow finishes the screen; true is returned for every item, so all are
         * consumed here.
         */
        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            int id = item.getItemId();
            switch (id) {
                case android.R.id.home:
                    finish(); // back button
                    break;
            }
            return true;
        }

        @Override
        public void onClick(View v) {
            // The confirm button submits; the tip view swaps itself for the input layout with the
            // hint, color and 15-character limit.
            switch (v.getId()) {
                case R.id.btn_set:
                    submitNick();
                    break;
                case R.id.tv_input_tip:
                    inputTipView.setVisibility(View.GONE);
                    nickInputLayout.setVisibility(View.VISIBLE);
                    // Same string resource as nickHint, read again here.
                    String hint = getString(R.string.set_nick_hint_txt);
                    nickInputLayout.setHint(hint);
                    nickEditText.setCursorVisible(true);
                    if (null != getInputColor()) {
                        nickEditText.setTextColor(getInputColor());
                    }
                    setMaxLength(maxLength);
                    break;
            }
        }

        /**
         * 提交Nick
         */
        private void submitNick () {
            // Trimmed first, so a nickname of only spaces becomes empty and shows the error.
            final String nick = nickEditText.getText().toString().trim();
            if (AppUtils.isEmptyString(nick)) {
                nickInputLayout.setVisibility(View.VISIBLE);
                nickInputLayout.setHint(nickHint);
                inputTipView.setVisibility(View.GONE);
                // The empty-input error appears on the input layout and hides tv_tip.
                showError(getString(R.string.toast_my_info_empty_nick_input_tip));
            } else if (!NetworkUtil.isNetworkOk()) {
                ToastUtils.show(getString(R.string.network_error), Toast.LENGTH_LONG);
            } else {
                // The request is built in a task posted to the main handler, and enqueue sends it
                // asynchronously.
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        DebugLogStub.d(logTag, "modifyNick()---");
                        // The second argument is the current time in milliseconds, as a string.
                        RemarkApiFactory.getLoginRemarkApi().modifyNick(nick, System.currentTimeMillis() + "")
                                .enqueue(new Callback<RemarkProtos.EnumResponse>() {
                            // Retrofit delivers this on the main thread by default, so the views
                            // and finish can be used directly here.
                            @Override
                            public void onResponse(Call<RemarkProtos.EnumResponse> call, Response<RemarkProtos.EnumResponse> response) {
                                // On success the stored nickname is the one in the server's reply,
                                // not the local input.
                                if (null != response && response.isSuccessful()) {
                                    String nick1 = response.body().getUser().getNickname();
                                    UserSession.getInstance().setNickname(nick1);
                                    DebugLogStub.d(logTag, "modifyNick()----    nick = " + nick1);
                                    hideSoftKeyboard();
                                    // Sticky, so a subscriber that registers later still receives
                                    // the profile update.
                                    EventBus.getDefault().postSticky(new UpdateProfileEvent(0));
                                    finish();
                                } else if (null != response) {
                                    DebugLogStub.d(logTag, "modifyNick()----    unknown error response code = " + response.code());
                                    ToastUtils.show(getString(R.string.toast_my_info_unknown_error_tip), Toast.LENGTH_LONG);
                                } else {
                                    DebugLogStub.d(logTag, "modifyNick()----    unknown error");
                                    ToastUtils.show(getString(R.string.toast_my_info_unknown_error_tip), Toast.LENGTH_LONG);
                                }
                            }

                            // Transport failures such as no connection or a timeout get a
                            // different toast from HTTP errors.
                            @Override
                            public void onFailure(Call<RemarkProtos.EnumResponse> call, Throwable t) {
                                t.printStackTrace();
                                DebugLogStub.d(logTag, "modifyNick()----    onFailure");
                                ToastUtils.show(getString(R.string.toast_my_info_update_error_tip), Toast.LENGTH_LONG);
                            }
                        });
                    }
                });
            }
        }
    }
