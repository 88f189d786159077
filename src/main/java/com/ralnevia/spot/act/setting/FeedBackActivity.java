/*
 * Collects free-text feedback and sends it with a seconds timestamp through the remark API,
 * closing when the server answers SUCCESS. The code treats text equal to the hint string as a
 * placeholder: a tap on it, or typing that adds to it, strips the placeholder, shows the cursor,
 * applies the input color and a 256-character limit. submitFeedback is reached from the send
 * button and from the keyboard's Done action, and it rejects an empty field or the bare
 * placeholder.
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
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.LogUtil;
import com.ralnevia.spot.utils.MainHandler;
import com.ralnevia.spot.utils.StatusBarUtils;
import com.ralnevia.spot.utils.ToastUtils;
import com.ralnevia.spot.utils.network.NetworkUtil;
import com.ralnevia.spot.utils.network.api.RemarkApiFactory;
import com.remark.RemarkProtos;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    private String logTag = "FeedBackActivity";

    private Toolbar            toolbar;

    private TextView           titleView;
    private TextInputLayout    inputLayout;
    private TextInputEditText  feedbackInput;
    /**
     * Holds the text read by the latest submitFeedback call.
     */
    private String             feedbackText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.feedbakc_txt);
        new StatusBarUtils().setStatusBarColor3(activity2, getResources().getColor(R.color.setting_view_color));

        inputLayout = (TextInputLayout) findViewById(R.id.l_input);
        feedbackInput = (TextInputEditText) findViewById(R.id.et_feedback);

        findViewById(R.id.btn_send).setOnClickListener(this);
        setupInputListeners();
    }

    @Override
    protected int onVideoReleased() {
        return R.layout.act_feedback;
    }

    private void setupInputListeners() {
        // The cursor stays hidden until the placeholder is removed by a tap or by typing.
        feedbackInput.setCursorVisible(false);
        feedbackInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String hintString = getString(R.string.feedback_hint_txt);

                String currentString = feedbackInput.getText().toString();
                // Only a tap while the field holds exactly the placeholder clears it; once real
                // text is present, taps do nothing here.
                if (currentString == null || (!hintString.equals(currentString))) {
                    return;
                }
                feedbackInput.setText("");
                // The hint string moves to the TextInputLayout label once the field is cleared.
                inputLayout.setHint(hintString);
                feedbackInput.setCursorVisible(true);
                if (getInputTextColor() != null) {
                    feedbackInput.setTextColor(getInputTextColor());
                }
                // The 256-character limit is applied only after the placeholder is gone.
                setMaxLength(256);
            }
        });

        feedbackInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String hintString = getString(R.string.feedback_hint_txt);
                String lastInput = s.toString();
                // When typed text still contains the placeholder, e.g. the placeholder plus a
                // typed "a", the placeholder is removed, leaving "a".
                if (lastInput == null || (!lastInput.contains(hintString))) {
                    return;
                }
                feedbackInput.setCursorVisible(true);
                if (getInputTextColor() != null) {
                    feedbackInput.setTextColor(getInputTextColor());
                }
                setMaxLength(256);
                final String input = lastInput.replace(hintString, "");
                // The replacement text is set in a posted task rather than inside onTextChanged,
                // since changing the text there would re-enter this watcher in the middle of the
                // edit. The new text no longer contains the placeholder, so the next callback
                // returns early instead of looping.
                MainHandler.getById().post( new Runnable() {
                    @Override
                    public void run() {
                        feedbackInput.setText(input);
                        // Moves the cursor to the end of the kept text.
                        feedbackInput.setSelection(feedbackInput.getText().length());
                        inputLayout.setHint(hintString);
                    }
                });
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        feedbackInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Done action submits just as the send button does and consumes the event;
                // other actions return false so default handling runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitFeedback();
                    return true;
                }
                return false;
            }
        });
        // Focus is taken here so the delayed showKeyboard has a focused field to open the keyboard
        // for.
        feedbackInput.setFocusable(true);
        feedbackInput.setFocusableInTouchMode(true);
        feedbackInput.requestFocus();
        // The keyboard is requested 600 ms later on the main thread.
        feedbackInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard();
            }
        }, 600);
    }

    /**
     * Reads R.color.input_color from resources on each call.
     */
    private ColorStateList getInputTextColor() {
        ColorStateList colorStateList = getResources().getColorStateList(R.color.input_color);
        return colorStateList;
    }

    /**
     * Replaces all of the field's input filters with a single length filter.
     */
    private void setMaxLength(int limit) {
        feedbackInput.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(limit) });
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) feedbackInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(feedbackInput, 0);
    }

    /**
     * Shows the message under the field and moves focus back to it so the user can correct the
     * text.
     */
    private void showInputError(String errText) {
        inputLayout.setError(errText);
        inputLayout.getEditText().setFocusable(true);
        inputLayout.getEditText().setFocusableInTouchMode(true);
        inputLayout.getEditText().requestFocus();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                submitFeedback();
                break;
        }
    }

    /**
     * Requires a network and text other than the placeholder before anything is sent.
     */
    public void submitFeedback() {
        if (!NetworkUtil.isNetworkOk()) {
            ToastUtils.show(getString(R.string.network_error), Toast.LENGTH_LONG);
            return;
        }
        // Read once here and reused for the checks and the request.
        feedbackText = feedbackInput.getText().toString();
        // The placeholder the field starts with counts as empty.
        if (AppUtils.isEmptyString(feedbackText) || feedbackText.equals(getString(R.string.feedback_hint_txt))) {
            showInputError("input your feedback");
            return;
        }

        // Whole seconds since the epoch as a decimal string; 12345 ms gives "12".
        String timeStamp = (System.currentTimeMillis()/1000) + "";
        RemarkApiFactory.getLoginRemarkApi().sendFeedback(feedbackText, timeStamp).enqueue(new Callback<RemarkProtos.EnumResponse>() {
            @Override
            public void onResponse(Call<RemarkProtos.EnumResponse> call, Response<RemarkProtos.EnumResponse> response) {
                // Only an HTTP success carrying code SUCCESS closes the screen. Other server codes
                // show an error under the field, and a non-successful HTTP response shows a toast.
                if (response != null && response.isSuccessful()) {
                    LogUtil.debug(logTag, "doFeedBack()----    response.body().getCode() = "+response.body().getCode());
                    if (RemarkProtos.ResponseCode.SUCCESS == response.body().getCode()) {
                        FeedBackActivity.this.finish();
                    } else {
                        showInputError(getString(R.string.toast_feed_back_error_tip));
                    }
                } else if (response != null) {
                    ToastUtils.show(getString(R.string.toast_feed_back_unknown_error_tip), Toast.LENGTH_LONG);
                } else {
                    ToastUtils.show(getString(R.string.toast_feed_back_unknown_error_tip), Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onFailure(Call<RemarkProtos.EnumResponse> call, Throwable t) {
                t.printStackTrace();
                LogUtil.debug(logTag, "getCode()----    onFailure");
            }
        });

    }
}
