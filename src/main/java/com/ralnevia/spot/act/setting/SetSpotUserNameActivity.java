/*
 * Lets the user type a new username and submits it to the server. A text watcher rewrites each
 * edit through AppUtils.toPinyinWithSpaces and caps the result at 15 characters. It also switches
 * between a tappable tip view and the input layout. Submitting by button or keyboard Done runs
 * ordered checks and shows the first failure through showError; when all pass and the network is
 * up, it enqueues modifyUserName. The handlers share emptyHint, which serves as both hint and
 * error text, lastPinyin, which stops repeated rewrites, and maxLength, which sets the input
 * filter.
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
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.ralnevia.spot.R;
import com.ralnevia.spot.act.BaseActivity;
import com.ralnevia.spot.entity.eventbus.UpdateProfileEvent;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.LogUtil;
import com.ralnevia.spot.utils.StatusBarUtils;
import com.ralnevia.spot.utils.ToastUtils;
import com.ralnevia.spot.utils.MainHandler;
import com.ralnevia.spot.utils.UserSession;
import com.ralnevia.spot.utils.network.NetworkUtil;
import com.ralnevia.spot.utils.network.api.RemarkApiFactory;
import com.remark.RemarkProtos;


import org.greenrobot.eventbus.EventBus;

public class SetSpotUserNameActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = "SetSpotUserNameActivity";

    private TextView titleView;
    private Toolbar toolbar;

    private TextInputLayout inputLayout;
    private TextView tipView;
    private TextInputEditText nameInput;
    private String emptyHint;

    /**
     * Supplies BaseActivity with this screen's layout resource id.
     */
    @Override
    protected int onVideoReleased() {
        return R.layout.act_set_spot_username;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loaded before initInput runs, because the click handler, the watcher and the submit
        // checks all compare text against it.
        emptyHint = getString(R.string.no_input_user_name_tips_txt);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.user_name_txt);

        StatusBarUtils statusBarUtils = new StatusBarUtils();
        statusBarUtils.setStatusBarColor3(activity2,getResources().getColor(R.color.setting_view_color));

        inputLayout = (TextInputLayout) findViewById(R.id.l_input);
        tipView = (TextView) findViewById(R.id.tv_input_tip);
        nameInput = (TextInputEditText) findViewById(R.id.et_username);
        // Tapping the tip swaps it for the input layout (see onClick).
        tipView.setOnClickListener(this);

        findViewById(R.id.btn_set).setOnClickListener(this);

        initInput();
    }

    private void initInput() {

        // The cursor stays hidden until the field is tapped while holding the placeholder, the
        // text changes, or the tip is tapped.
        nameInput.setCursorVisible(false);

        // Acts only when the field holds exactly the placeholder string: it clears the text, moves
        // the placeholder into the hint, shows the cursor, recolors the text and applies the
        // length filter.
        nameInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldText = nameInput.getText().toString();

                if (oldText != null && emptyHint.equals(oldText)) {
                    nameInput.setText("");
                    inputLayout.setHint(emptyHint);
                    nameInput.setCursorVisible(true);
                    if (getHighlightColor() != null) {
                        nameInput.setTextColor(getHighlightColor());
                    }
                    // maxLength is a final 15, so this check always passes.
                    if (maxLength > 0) {
                        applyLengthFilter(maxLength);
                    }
                }
            }
        });

        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence text, int start, int before, int count) {

                nameInput.setCursorVisible(true);

                if (getHighlightColor() != null) {
                    nameInput.setTextColor(getHighlightColor());
                }
                if (maxLength > 0) {
                    applyLengthFilter(maxLength);
                }

                // Deferring the work to MainHandler means setText runs after this callback
                // returns, not inside the watcher.
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        String textReplace = text.toString();
                        // Text containing the placeholder has every occurrence removed. For
                        // example, the placeholder followed by typed "ab" becomes "ab", with the
                        // cursor moved to the end.
                        if (textReplace != null && textReplace.contains(emptyHint)) {
                            LogUtil.d(TAG, "mNickNameInputET.addTextChangedListener 1111");

                            inputLayout.setVisibility(View.VISIBLE);
                            String newText = textReplace.replace(emptyHint, "");
                            nameInput.setText(newText);

                            nameInput.setSelection(nameInput.getText().length());
                            inputLayout.setHint(emptyHint);
                            tipView.setVisibility(View.GONE);

                        } else if (textReplace != null && !"".equals(textReplace) && textReplace.length() > 0) {
                            LogUtil.d(TAG, "mNickNameInputET.addTextChangedListener 2222");

                            // If the conversion equals lastPinyin, setText is skipped, which ends
                            // the chain of watcher passes that each setText starts.
                            String pinyin = AppUtils.toPinyinWithSpaces(textReplace);
                            LogUtil.d(TAG, "mUserNameEt.addTextChangedListener pinyin = " + pinyin + "    **** mLastSetStr = " + lastPinyin);
                            if (!AppUtils.isEmptyString(pinyin) && !pinyin.equals(lastPinyin)) {
                                LogUtil.d(TAG, "mNickNameInputET.addTextChangedListener setText");
                                // A result longer than 15 characters keeps its first 15, so a
                                // 16-character result is stored with 15 characters.
                                if (pinyin != null && pinyin.length() > 15) {
                                    pinyin = pinyin.substring(0, 15);
                                }
                                // Trimming after the cut can shorten further: a 15-character cut
                                // ending in a space is stored as 14 characters.
                                nameInput.setText(pinyin.trim());
                                if (nameInput.getText().length() <= 15) {
                                    nameInput.setSelection(nameInput.getText().length());
                                }
                                // Recorded trimmed, so it matches what the next watcher pass sees
                                // in the field.
                                lastPinyin = pinyin.trim();
                            }

                            inputLayout.setVisibility(View.VISIBLE);
                            tipView.setVisibility(View.GONE);
                            inputLayout.setHint(emptyHint);

                            // Calls showError with an empty message when the layout has error
                            // text, which also shows tv_tip again.
                            String errorStr = "" + inputLayout.getError();
                            if (errorStr != null && !AppUtils.isEmptyString(errorStr)) {
                                showError("");
                            }
                        } else if (textReplace != null && "".equals(textReplace)) {
                            LogUtil.d(TAG, "mNickNameInputET.addTextChangedListener 3333");

                            lastPinyin = "";
                            inputLayout.setVisibility(View.INVISIBLE);
                            showError("");
                            tipView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Keyboard Done submits exactly as the button does and consumes the action; other actions
        // return false and pass through.
        nameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitUserName();
                    return true;
                }
                return false;
            }
        });

        nameInput.setFocusable(true);
        nameInput.setFocusableInTouchMode(true);
        nameInput.requestFocus();
        // The keyboard request fires after 600 ms on the main thread.
        nameInput.postDelayed(new Runnable() {
            public void run() {
                showKeyboard();
            }
        }, 600);
    }

    /**
     * Reads the color state list from resources on every call.
     */
    private ColorStateList getHighlightColor() {
        return getResources().getColorStateList(R.color.input_color);
    }

    /**
     * Replaces every existing filter with a single LengthFilter; with 15, input beyond 15
     * characters is dropped.
     */
    private void applyLengthFilter(int length) {
        nameInput.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(length),
        });
    }

    /**
     * Sets the error text and refocuses the field. A non-empty message forces the input layout
     * visible and hides both the tip view and tv_tip, while an empty message shows tv_tip.
     */
    private void showError(String message) {
        inputLayout.setError(message);
        inputLayout.getEditText().setFocusable(true);
        inputLayout.getEditText().setFocusableInTouchMode(true);
        inputLayout.getEditText().requestFocus();
        if (!AppUtils.isEmptyString(message)) {
            inputLayout.setVisibility(View.VISIBLE);
            tipView.setVisibility(View.GONE);
            inputLayout.setHint(emptyHint);
            findViewById(R.id.tv_tip).setVisibility(View.GONE);
        } else {
            findViewById(R.id.tv_tip).setVisibility(View.VISIBLE);
        }
    }

    /**
     * The last text written back by the watcher; it is "" once the field has been emptied.
     */
    private String lastPinyin = "";

    /**
     * Asks the input method service to show the keyboard for the field, with no flags.
     */
    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) nameInput.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(nameInput, 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    /**
     * The tip click reveals the input and, unlike the field's own click handler, applies the
     * length filter without checking the text.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_set:
                submitUserName();
                break;
            case R.id.tv_input_tip:
                tipView.setVisibility(View.GONE);
                inputLayout.setVisibility(View.VISIBLE);
                inputLayout.setHint(emptyHint);
                nameInput.setCursorVisible(true);

                if (getHighlightColor() != null) {
                    nameInput.setTextColor(getHighlightColor());
                }
                applyLengthFilter(maxLength);
                break;
        }
    }

    /**
     * Checks run in order on the trimmed text, and the first failure shows its message and
     * returns, so no request is sent unless all pass.
     */
    private void submitUserName() {
        final String userName = nameInput.getText().toString().trim();

        if (AppUtils.isEmptyString(userName)) {
            inputLayout.setVisibility(View.VISIBLE);
            inputLayout.setHint(emptyHint);
            tipView.setVisibility(View.GONE);
            showError(getString(R.string.no_input_user_name_tips_txt));
            return;
        }

        // Text equal to either placeholder string is cleared and reported with the missing-name
        // message.
        String autoMatchName = getString(R.string.no_input_user_name_tips_txt);
        String autoMatchName2 = getString(R.string.set_username_hint2_txt);
        if (userName.equals(autoMatchName) || userName.equals(autoMatchName2)) {
            nameInput.setText("");
            showError(autoMatchName);
            return;
        }
        if (!AppUtils.startsWithLetter(userName)) {
            showError(getString(R.string.set_username_start_error_txt));
            return;
        }
        // Lengths 3 to 15 inclusive pass; for example, "ab" fails and "abc" passes.
        if (userName.length() < 3 || userName.length() > 15) {
            showError(getString(R.string.set_username_len_error_txt));
            return;
        }
        if (!AppUtils.isAlphanumeric(userName)) {
            showError(getString(R.string.set_username_error_txt));
            return;
        }

        // The offline check comes after validation, so input errors show even without a network.
        if (!NetworkUtil.isNetworkOk()) {

            ToastUtils.show(getString(R.string.network_error), Toast.LENGTH_LONG);
            return;
        }

        // The runnable captures the final trimmed userName, so later edits do not change what is
        // sent.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "modifyUserName()---  nameStr = " + userName);
                RemarkApiFactory.getLoginRemarkApi().modifyUserName(userName, System.currentTimeMillis() + "").enqueue(new Callback<RemarkProtos.EnumResponse>() {
                    @Override
                    public void onResponse(Call<RemarkProtos.EnumResponse> call, Response<RemarkProtos.EnumResponse> response) {
                        if (response != null && response.isSuccessful()) {
                            // An HTTP success is split by the body code. SUCCESS stores the
                            // returned username, sets the stored change count to 0, posts the
                            // event and finishes. USER_ALREADY_EXISTS shows an error under the
                            // field. Any other code changes nothing on screen.
                            if (RemarkProtos.ResponseCode.SUCCESS.equals(response.body().getCode())) {
                              { // Success
                                    String username = response.body().getUser().getUsername();
                                    UserSession.get().setUsername(username);
                                    UserSession.get().setUsernameChangeCount(0);
                                    LogUtil.d(TAG, "modifyUserName()----    username = " + username);
                                    EventBus.getDefault().post(new UpdateProfileEvent(0));
                                    finish();
                                }
                            } else if (RemarkProtos.ResponseCode.USER_ALREADY_EXISTS.equals(response.body().getCode())) {
                                String errorStr = getString(R.string.set_username_already_exist_error_txt);
                                showError(errorStr);
                            }
                        } else {
                            // Both non-success paths show the same toast and keep the entered name
                            // for another attempt.
                            if (response != null) {
                                LogUtil.d(TAG, "modifyUserName()----    unknown error response code = " + response.code());
                                ToastUtils.show(getString(R.string.toast_my_info_unknown_error_tip), Toast.LENGTH_LONG);
                            } else {
                                LogUtil.d(TAG, "modifyUserName()----    unknown error");
                                ToastUtils.show(getString(R.string.toast_my_info_unknown_error_tip), Toast.LENGTH_LONG);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<RemarkProtos.EnumResponse> call, Throwable throwable) {
                        throwable.printStackTrace();
                        LogUtil.d(TAG, "modifyUserName()----    onFailure");
                        ToastUtils.show(getString(R.string.toast_my_info_update_error_tip), Toast.LENGTH_LONG);
                    }
                });
            }


        });

    }

    /**
     * This matches the literal 15 used by the watcher's cut and by the submit length check;
     * changing only one of them lets the limits disagree.
     */
    private final int maxLength = 15;
}
