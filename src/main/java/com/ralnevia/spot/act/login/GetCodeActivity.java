/*
 * Lets the user enter a phone number, pick a region and request a verification code, then moves to
 * the code-entry screen on success. onCreate wires the toolbar, the city picker and the phone
 * field, and registers with EventBus so that SelectCityEvent updates regionCode.
 * requestVerificationCode reads the field and regionCode, checks the network, a repeat interval
 * and the number format, then sends the request through ApiClient. The field's color, hint and
 * 11-character limit are set from its click, its text watcher and the tip view's click. onDestroy
 * cancels the keyboard timer and unregisters from EventBus.
 */
package com.ralnevia.spot.act.login;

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
import android.view.MotionEvent;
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
import com.ralnevia.spot.entity.eventbus.SelectCityEvent;
import com.ralnevia.spot.utils.CodeNavigator;
import com.ralnevia.spot.utils.LogUtil;
import com.ralnevia.spot.utils.MainHandler;
import com.ralnevia.spot.utils.StatusBarUtils;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.ActivityNavigator;
import com.ralnevia.spot.utils.ToastUtils;
import com.ralnevia.spot.utils.network.NetworkUtil;
import com.ralnevia.spot.utils.network.api.ApiClient;
import com.remark.RemarkProtos;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 获取验证码
 */
public class GetCodeActivity extends BaseActivity implements View.OnClickListener {
    
    /**
     * Used with lastRequestTime, which starts at 0 and is set only after a request passes the
     * network and interval checks.
     */
    private final int requestIntervalMs = 500;               // 防重复请求间隔
    private long lastRequestTime;
    
    private String logTag = "GetCodeActivity";
    private TextView cityView;
    private TextInputLayout inputLayout;
    private TextInputEditText phoneEditText;
    private String phone;
    /**
     * Region code passed both to the number check and to the code request; it starts as CN and is
     * replaced by each SelectCityEvent's location.
     */
    private String regionCode = "CN";
    /**
     * Index 0 holds the event's phone value and index 1 its location, both filled in
     * onSelectCityBusEvent.
     */
    private String[] countryCodeParts = new String[2];
    private Toolbar toolbar;
    private TextView titleView;
    /**
     * Kept so onDestroy can cancel the keyboard task if it is still pending.
     */
    private Timer keyboardTimer;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This class sets no content view, so the findViewById calls below rely on the layout
        // being inflated by the time super.onCreate returns.
        super.onCreate(savedInstanceState);
        
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);// 设置返回键可用
            actionBar.setDisplayShowTitleEnabled(false);
        }
        
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.login_txt);
        
        cityView = (TextView) findViewById(R.id.tv_city);
        // The picker opens from a touch listener, and false is returned so the touch is not
        // consumed and the view still handles it.
        cityView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ActivityNavigator.openGetCity(context);
                return false;
            }
        });
        
        // 设置状态栏颜色
        StatusBarUtils statusBarTinter = new StatusBarUtils();
        statusBarTinter.setStatusBarColor2(activity2, getResources().getColor(R.color.status_bar_color), 1);
        
        findViewById(R.id.btn_getcode).setOnClickListener(this);
        findViewById(R.id.tv_input_phone_tip).setOnClickListener(this);
        inputLayout = (TextInputLayout) findViewById(R.id.l_input);
        phoneEditText = (TextInputEditText) findViewById(R.id.et_phone);
        // The cursor stays hidden until the user clicks the field, types, or taps the tip view;
        // each of these turns it on.
        phoneEditText.setCursorVisible(false);
        setupPhoneInput();
        
        // 注册EventBus
        EventBus.getDefault().register(this);
        
        com.amplitude.api.Amplitude.getInstance().logEvent("注册-进入手机号输入页面");
    }
    
    private void setupPhoneInput() {
        phoneEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 预设提示文字
                String hint = getString(R.string.input_pb_txt);
                String cont = phoneEditText.getText().toString();
                // When the field still shows the hint string as its text, clicking it clears that
                // text and moves the string into the TextInputLayout hint.
                if (cont != null && hint.equals(cont)) {
                    phoneEditText.setText("");
                    inputLayout.setHint(hint);
                    phoneEditText.setCursorVisible(true);
                    if (getInputColorStateList() != null) {
                        phoneEditText.setTextColor(getInputColorStateList());
                    }
                    // Same 11-character cap as in onTextChanged and the tip view's click.
                    setPhoneLengthLimit(11);
                }
            }
        });
        
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void onTextChanged(final CharSequence charSequence, final int i, int i1, int i2) {
                phoneEditText.setCursorVisible(true);
                if (getInputColorStateList() != null) {
                    phoneEditText.setTextColor(getInputColorStateList());
                }
                setPhoneLengthLimit(11);
                final String hint = getString(R.string.input_pb_txt);
                // The check is posted to the main handler, so setText runs after the current
                // change notification has finished instead of inside it. That setText triggers
                // onTextChanged again, which posts a second check.
                MainHandler.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        String charStr = charSequence.toString();
                        // Example: if the text becomes the hint followed by 5, replace leaves 5
                        // and the cursor moves to the end at index 1. The re-posted check then
                        // takes the non-empty branch.
                        if (charStr != null && charStr.contains(hint)) {
                            // 去掉输入内容中混入的提示文字
                            String content = charStr.replace(hint, "");
                            phoneEditText.setText(content);
                            phoneEditText.setSelection(phoneEditText.getText().length());
                            inputLayout.setHint(hint);
                            findViewById(R.id.tv_input_phone_tip).setVisibility(View.GONE);
                        } else if (charStr != null && !"".equals(charStr) && charStr.length() > 0) {
                            inputLayout.setHint(hint);
                            showPhoneError("");
                            findViewById(R.id.tv_input_phone_tip).setVisibility(View.GONE);
                        } else if (charStr != null && "".equals(charStr)) {
                            showPhoneError("");
                            findViewById(R.id.tv_input_phone_tip).setVisibility(View.VISIBLE);
                        }
                    }
                });
                
            }
            
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        
        phoneEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Pressing Done on the keyboard runs the same request path as the get-code button;
                // other actions return false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    requestVerificationCode();
                    return true;
                }
                return false;
            }
        });
        
        phoneEditText.setFocusable(true);
        phoneEditText.setFocusableInTouchMode(true);
        phoneEditText.requestFocus();
        keyboardTimer = new Timer();
        // showKeyboard runs on the Timer's own thread 600 ms after setup, not on the main thread.
        keyboardTimer.schedule(new TimerTask() {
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
     * setFilters replaces the whole filter array, so repeated calls keep a single LengthFilter.
     * Characters beyond length are cut off as they are entered.
     */
    private void setPhoneLengthLimit(final int length) {
        InputFilter[] filter = {
                new InputFilter.LengthFilter(length)
        };
        phoneEditText.setFilters(filter);
    }
    
    // 弹出软键盘
    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) phoneEditText.getContext().getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(phoneEditText, 0);
    }
    
    // 关闭软键盘
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) phoneEditText.getContext().getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(phoneEditText.getWindowToken(), 0);
    }
    
    /**
     * An empty error clears the layout's error and hides tv_input_tip; any other text shows both
     * the error and the tip. Either way, focus goes back to the phone field.
     */
    private void showPhoneError(final String error) {
        inputLayout.setError(error);
        inputLayout.getEditText().setFocusable(true);
        inputLayout.getEditText().setFocusableInTouchMode(true);
        inputLayout.getEditText().requestFocus();
        if (AppUtils.isEmptyString(error)) {
            findViewById(R.id.tv_input_tip).setVisibility(View.GONE);
        } else {
            findViewById(R.id.tv_input_tip).setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {// 点击返回按钮
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // True is returned for every item, including ones not handled, so no item reaches the
        // default handling.
        return true;
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_getcode:
                requestVerificationCode();
                break;
            case R.id.tv_input_phone_tip:
                findViewById(R.id.tv_input_phone_tip).setVisibility(View.GONE);
                String hint = getString(R.string.input_pb_txt);
                inputLayout.setHint(hint);
                phoneEditText.setCursorVisible(true);
                if (getInputColorStateList() != null) {
                    phoneEditText.setTextColor(getInputColorStateList());
                }
                setPhoneLengthLimit(11);
                break;
            default:
                break;
        }
    }
    
    /**
     * 获取验证码
     */
    private void requestVerificationCode() {
        if (!NetworkUtil.isNetworkOk()) {
            ToastUtils.show(R.string.network_error, Toast.LENGTH_LONG);
            return;
        }
        // The request goes on only when AppUtils.isExpired(lastRequestTime, 500) returns true.
        // lastRequestTime is updated before validation, so an empty or invalid entry also restarts
        // the interval.
        if (!AppUtils.isExpired(lastRequestTime, requestIntervalMs)) {
            return;
        }
        lastRequestTime = System.currentTimeMillis();
        phone = phoneEditText.getText().toString();
        if (phone == null || "".equals(phone)) {
            showPhoneError(getString(R.string.number_wrong_empty_error));
        } else {
            // 预设提示文字
            String hint = getString(R.string.input_pb_txt);
            String defaultHint = getString(R.string.input_pb2_txt);
            // Text equal to either preset hint string counts as no input: the field is cleared and
            // the hint is shown as the error.
            if ((phone != null && hint.equals(phone)) || defaultHint.equals(phone)) {
                phoneEditText.setText("");
                showPhoneError(hint);
                return;
            }
            if (!AppUtils.isPhoneNumberValid2(phone, regionCode)) {
                showPhoneError(getString(R.string.number_wrong_error));
            } else {
                // Sends regionCode, the typed phone and the fixed value 2. Retrofit delivers the
                // callback methods on the main thread on Android.
                ApiClient.getInstance().getCode(regionCode, phone, Integer.valueOf(2)).enqueue(new Callback<RemarkProtos.EnumResponse>() {
                    @Override
                    public void onResponse(Call<RemarkProtos.EnumResponse> call, Response<RemarkProtos.EnumResponse> response) {
                        LogUtil.debug(logTag, "getCode()----    onResponse");
                        if (response != null && response.isSuccessful()) {
                            LogUtil.debug(logTag, "getCode()----    response.body().getCode() = " + response.body().getCode());
                            // Only SUCCESS moves on to the code-entry screen with the region and
                            // phone. PLEASE_WAIT_A_MINUTE shows a wait message, and any other code
                            // in a successful response shows nothing.
                            if (RemarkProtos.ResponseCode.SUCCESS == response.body().getCode()) {
                                CodeNavigator.startInputCode(context, regionCode, phone);
                            } else if (RemarkProtos.ResponseCode.PLEASE_WAIT_A_MINUTE == response.body().getCode()) {
                                ToastUtils.show(R.string.get_code_wait_txt, Toast.LENGTH_LONG);
                            }
                        } else {
                            // A non-successful HTTP response shows the unknown-error text with the
                            // status code appended, for example the prefix followed by 500.
                            if (response != null) {
                                ToastUtils.show(getString(R.string.unknown_error_code) + response.code(),
                                        Toast.LENGTH_LONG);
                            } else {
                                ToastUtils.show(R.string.unknown_error, Toast.LENGTH_LONG);
                            }
                        }
                    }
                    
                    @Override
                    public void onFailure(Call<RemarkProtos.EnumResponse> call, Throwable throwable) {
                        // A failed call is logged and the user is shown a network error.
                        throwable.printStackTrace();
                        ToastUtils.show(R.string.network_error, Toast.LENGTH_LONG);
                        LogUtil.debug(logTag, "getCode()----    onFailure");
                    }
                });
            }
        }
    }
    
    @Override
    protected int onVideoReleased() {
        return R.layout.act_getcode;
    }
    
    @Override
    protected void onDestroy() {
        // Cancelling drops the pending keyboard task if its 600 ms have not yet passed.
        if (keyboardTimer != null) {
            keyboardTimer.cancel();
        }
        hideKeyboard();
        
        // 取消EventBus的注册
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back finishes the activity directly and returns false, so the key is reported as not
            // handled.
            case KeyEvent.KEYCODE_BACK:
                finish();
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
    
    /**
     * Because delivery is sticky, the last SelectCityEvent posted is also handed to this method at
     * registration in onCreate, on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSelectCityBusEvent(SelectCityEvent event) {
        String location = event.getLocation();
        // This local phone hides the field of the same name; the typed number is not changed here.
        String phone = event.getPhone();
        LogUtil.debug(logTag, "onSelectCityBusEvent()---  location = " + location + "  **  mLocationStr = " + regionCode);
        // A change of region clears the typed number and any error, since the number is validated
        // against regionCode; picking the same region keeps the input.
        if (!regionCode.equals(location)) {
            phoneEditText.setText("");
            showPhoneError("");
        }
        regionCode = location;
        LogUtil.debug(logTag, "onSelectCityBusEvent()---  mLocationStr = " + regionCode);
        // The label shows the event's name followed by its phone value in parentheses.
        cityView.setText(event.getName() + "(" + event.getPhone() + ")");
        countryCodeParts[0] = phone;
        countryCodeParts[1] = location;
        LogUtil.debug(logTag, "onSelectCityBusEvent()---  mCountryCode[0] = " + countryCodeParts[0] + "  **  mCountryCode[1] = " + countryCodeParts[1]);
    }
}
