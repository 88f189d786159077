/*
 * Drives the screen where a user types the SMS verification code for the phone number and location
 * received in the launching Intent, and either logs in or, for a new account, moves on to the
 * user-name step. On creation a 60-second countdown starts. While it runs, the resend button's
 * label carries a seconds suffix and taps on it are ignored; a resend restarts the timer and asks
 * the server for a new code. When the code view reports complete input, submitVerifyCode picks one
 * of two login calls, and a SUCCESS reply runs handleLoginSuccess, which stores the user, closes
 * earlier screens and routes to the location-permission screen or the main screen. Server result
 * codes map to toasts, and loginWithCode also clears the entered code on most error replies while
 * loginWithCut does not.
 */
package com.ralnevia.spot.act.login;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.R;
import com.ralnevia.spot.act.BaseActivity;
import com.ralnevia.spot.entity.eventbus.LoginEvent;
import com.ralnevia.spot.utils.AppSettings;
import com.ralnevia.spot.utils.CodeNavigator;
import com.ralnevia.spot.utils.DeviceUtils;
import com.ralnevia.spot.utils.LogUtil;
import com.ralnevia.spot.utils.MainHandler;
import com.ralnevia.spot.utils.StatusBarUtils;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.ActivityNavigator;
import com.ralnevia.spot.utils.LoginUtils;
import com.ralnevia.spot.utils.ToastUtils;
import com.ralnevia.spot.utils.UserSession;
import com.ralnevia.spot.utils.network.NetworkUtil;
import com.ralnevia.spot.utils.network.api.ApiClient;
import com.ralnevia.spot.widget.VerifyCodeView;
import com.amplitude.api.Amplitude;
import com.remark.RemarkProtos;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证码输入页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private String logTag = "LoginActivity";

    private Toolbar toolbar;
    private TextView titleView;

    // 选择的国家的国家代码和区号
    private String locationStr;
    // 手机号码
    private String phoneStr;

    private VerifyCodeView verifyCodeView;
    private Button resendButton;

    /**
     * Set from the code view in submitVerifyCode just before a login request, and read by both
     * login paths, including when forwarding to the user-name step.
     */
    private String verifyCode;

    /** 重发按钮倒计时 */
    private CountDownTimer countDownTimer;

    /**
     * 最短的获取验证码间隔
     */
    private final int minRequestInterval = 500;
    /**
     * 上次的请求验证码时间
     */
    private long lastRequestTime;

    /**
     * Overrides the base class method to return the act_login layout resource id.
     */
    @Override
    protected int onVideoReleased() {
        return R.layout.act_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both extras stay null when the Intent lacks them. requestVerifyCode catches a null or
        // empty phone and shows a toast instead of sending a request.
        Intent intent = getIntent();
        if (intent != null) {
            locationStr = intent.getStringExtra(CodeNavigator.EXTRA_LOCATION);
            phoneStr = intent.getStringExtra(CodeNavigator.EXTRA_PHONE);
            LogUtil.debug(logTag, "onCreate()---   mLocationStr = " + locationStr + "  ***  mPhoneStr = " + phoneStr);
        }

        // 标题设置
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();

        // The up arrow shown here is handled by onOptionsItemSelected through android.R.id.home.
        // The action bar title is hidden and the text goes into the layout's tv_title view
        // instead.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.enter_code_txt);
        new StatusBarUtils().setStatusBarColor2(activity2, getResources()
                .getColor(R.color.status_bar_color), 1);

        verifyCodeView = (VerifyCodeView) findViewById(R.id.verify_code_view);
        // Only completion is acted on: a full code triggers submitVerifyCode straight away, and
        // onInputIncomplete does nothing.
        verifyCodeView.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
            @Override
            public void onInputComplete() {
                submitVerifyCode();
            }

            @Override
            public void onInputIncomplete() {

            }
        });

        resendButton = (Button) findViewById(R.id.btn_resend);
        resendButton.setOnClickListener(this);

        // Starts the resend lock as soon as the screen opens, so the user must wait the full 60
        // seconds before the first resend.
        startCountdown();

        // Analytics
        Amplitude.getInstance().logEvent("注册-进入验证码输入页面");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_resend:
                onResendRequested();
                break;
            default:
                break;
        }
    }

    private void onResendRequested() {
        String btnText = resendButton.getText().toString();
        // Resend works only when the label equals the bare resent_txt string, which is set by
        // onFinish. While the timer ticks the label has a suffix such as "(42)", so the comparison
        // fails and the tap does nothing. Changing the label format in onTick or onFinish
        // therefore changes whether resend works.
        if (getString(R.string.resent_txt).equals(btnText)) {
            requestVerifyCode();
        }
    }

    /**
     * 重新获取验证码
     */
    private void requestVerifyCode() {
        // Analytics
        Amplitude.getInstance().logEvent("一分钟内没收到短信，点击重发的行为");

        // The checks run in this order: network, interval, empty phone, phone format. Each failure
        // returns before the timer is restarted or any request is sent.
        if (!NetworkUtil.isNetworkOk()) {
            ToastUtils.show(R.string.network_error, 1);
            return;
        }

        // 500ms内只能请求一次验证码
        boolean isTimeOutOfInterval = AppUtils.isExpired(lastRequestTime, minRequestInterval);
        if (!isTimeOutOfInterval) {
            return;
        }
        // The timestamp is recorded before the phone checks, so an attempt rejected for an empty
        // or invalid number still opens a new interval window.
        lastRequestTime = System.currentTimeMillis();

        if (phoneStr == null || "".equals(phoneStr)) {
            ToastUtils.show(R.string.number_wrong_empty_error, 1);
            return;
        }

        if (!AppUtils.isPhoneNumberValid2(phoneStr, locationStr)) {
            ToastUtils.show(R.string.number_wrong_error, 1);
            return;
        }

        // 重新计时
        cancelCountdown();
        // cancelCountdown nulls the field, so startCountdown builds a fresh 60-second timer
        // instead of reusing the old one. This happens before the server replies.
        startCountdown();

        ApiClient.getInstance().getCode(locationStr, phoneStr, Integer.valueOf(2))
            .enqueue(new Callback<RemarkProtos.EnumResponse>() {
                @Override
                public void onResponse(Call<RemarkProtos.EnumResponse> call,
                                       Response<RemarkProtos.EnumResponse> response) {
                    LogUtil.debug(logTag, "getCode()----    onResponse");
                    // response.body() is read only when isSuccessful is true. A SUCCESS code calls
                    // startInputCode with the same location and phone, PLEASE_WAIT_A_MINUTE shows
                    // a wait toast, and any other code gives no feedback.
                    if (response != null && response.isSuccessful()) {
                        LogUtil.debug(logTag, "getCode()----    response.body().getCode() = " + response.body().getCode());
                        if (RemarkProtos.ResponseCode.SUCCESS == response.body().getCode()) {
                            // 正常请求验证码成功
                            CodeNavigator.startInputCode(context, locationStr, phoneStr);
                        } else if (RemarkProtos.ResponseCode.PLEASE_WAIT_A_MINUTE == response.body().getCode()) {
                            // 验证码请求过于频繁
                            ToastUtils.show(R.string.get_code_wait_txt, 1);
                        }
                    } else {
                        // A non-2xx reply shows the unknown_error_code text with the HTTP status
                        // appended; for example, status 503 shows that string followed by "503".
                        if (response != null) {
                            ToastUtils.show(getString(R.string.unknown_error_code) + response.code(), 1);
                        } else {
                            // 请求验证码失败
                            ToastUtils.show(R.string.unknown_error, 1);
                        }
                    }
                }

                @Override
                public void onFailure(Call<RemarkProtos.EnumResponse> call,
                              Throwable t) {
                    // Transport failures show a network error toast, and the timer stays
                    // restarted.
                    t.printStackTrace();
                    LogUtil.debug(logTag, "getCode()----    onFailure");
                    ToastUtils.show(R.string.network_error, 1);
                }
            });
    }

    /**
     * Called from the code view's completion callback. It returns with a toast when offline or
     * when the entered text is empty. Otherwise it stores the text in verifyCode and lets
     * AppUtils.isFriendCode choose between the login call that sends extra session values and the
     * plain one.
     */
    private void submitVerifyCode() {
        // 检查网络
        if (!NetworkUtil.isNetworkOk()) {
            ToastUtils.show(R.string.network_error, 1);
            return;
        }

        verifyCode = verifyCodeView.getEditContent().toString();

        if (AppUtils.isEmptyString(verifyCode)) {
            ToastUtils.show(R.string.enter_code_txt, 1);
            return;
        }

        if (AppUtils.isFriendCode()) {
            loginWithCut();
        } else {
            loginWithCode();
        }
    }

    /**
     * 带设备信息登录
     */
    private void loginWithCut() {
        // 获取唯一 device id
        final String deviceId = DeviceUtils.getDeviceId(MyApplication.getInstance());
        // The three values come from UserSession getters and are sent under the parameter names
        // channel, osVersion and model. The same seven values go unchanged to toSetUserName if the
        // server answers PERMISSION_DENIED. No reply in this method clears the code view, so a
        // wrong or expired code stays on screen.
        final String channel = UserSession.getInstance().getCutKey();
        final String osVersion = UserSession.getInstance().getCutFromKey();
        final String model = UserSession.getInstance().getCutSource();

        ApiClient.getInstance().tryLoginWithCut(locationStr, phoneStr, verifyCode, deviceId, channel, osVersion, model).enqueue(new Callback<RemarkProtos.EnumResponse>() {
            @Override
            public void onResponse(Call<RemarkProtos.EnumResponse> call,
                           Response<RemarkProtos.EnumResponse> response) {
                LogUtil.debug(logTag, "tryLoginWithCut()----    onResponse");
                if (response != null && response.isSuccessful()) {
                    LogUtil.debug(logTag, "tryLoginWithCut()----    response.body().getCode() = " + response.body().getCode());
                    // Each result code has its own toast, except SUCCESS, which logs in, and
                    // PERMISSION_DENIED, which treats the number as a new account and opens the
                    // user-name step.
                    if (RemarkProtos.ResponseCode.SUCCESS == response.body().getCode()) {
                        // 登录成功
                        handleLoginSuccess(response);
                    } else if (RemarkProtos.ResponseCode.VCODE_EXPIRED == response.body().getCode()) {
                        // 验证码已过期
                        ToastUtils.show(R.string.code_expire_tips_txt, 1);
                    } else if (RemarkProtos.ResponseCode.WRONG_VCODE == response.body().getCode()) {
                        // 验证码错误提示
                        ToastUtils.show(R.string.code_error_tips_txt, 1);
                    } else if (RemarkProtos.ResponseCode.USER_NOT_EXISTS == response.body().getCode()) {
                        // 手机号不存在
                        ToastUtils.show(R.string.phone_no_exist_tips_txt, 1);
                    } else if (RemarkProtos.ResponseCode.IS_THIS_PHONE_NUMBER_YOURS == response.body().getCode()) {
                        // 提交错误验证码次数过多
                        ToastUtils.show(R.string.error_times_tips_txt, 1);
                    } else if (RemarkProtos.ResponseCode.PERMISSION_DENIED == response.body().getCode()) {
                        // 新用户，需要设置用户名。
                        LogUtil.debug(logTag, "tryLoginWithCut()----    set user name");
                        CodeNavigator.toSetUserName(context, locationStr, phoneStr, verifyCode, deviceId, channel, osVersion, model);
                    } else {
                        // 未知错误
                        ToastUtils.show(R.string.unknown_error, 1);
                    }
                } else {
                    // Shows the same HTTP-status toast as the resend path: the unknown_error_code
                    // string with response.code() appended, or the plain unknown_error text when
                    // response is null.
                    if (response != null) {
                        ToastUtils.show(getString(R.string.unknown_error_code) + response.code(), 1);
                    } else {
                        ToastUtils.show(R.string.unknown_error, 1);
                    }
                }
            }

            @Override
            public void onFailure(Call<RemarkProtos.EnumResponse> call,
                          Throwable t) {
                t.printStackTrace();
                LogUtil.debug(logTag, "tryLoginWithCut()----    onFailure");
                ToastUtils.show(R.string.network_error, 1);
            }
        });
    }

    /**
     * 使用验证码登录
     */
    private void loginWithCode() {
        // 获取唯一 device id
        final String deviceId = DeviceUtils.getDeviceId(MyApplication.getInstance());

        // Follows the same flow as loginWithCut but sends only location, phone, code and device
        // id. Every error outcome except PERMISSION_DENIED and an unrecognised result code also
        // calls clearVerifyCode, so the user can type a fresh code at once.
        ApiClient.getInstance().tryLogin(locationStr, phoneStr, verifyCode, deviceId).enqueue(new Callback<RemarkProtos.EnumResponse>() {
            @Override
            public void onResponse(Call<RemarkProtos.EnumResponse> call,
                           Response<RemarkProtos.EnumResponse> response) {
                LogUtil.debug(logTag, "tryLogin()----    response = " + response.toString());
                if (response != null && response.isSuccessful()) {
                    LogUtil.debug(logTag, "tryLogin()----    response.body().getCode() = " + response.body().getCode());
                    if (RemarkProtos.ResponseCode.SUCCESS == response.body().getCode()) {
                        // 登录成功
                        handleLoginSuccess(response);
                    } else if (RemarkProtos.ResponseCode.VCODE_EXPIRED == response.body().getCode()) {
                        // 验证码已过期
                        clearVerifyCode();
                        ToastUtils.show(R.string.code_expire_tips_txt, 1);
                    } else if (RemarkProtos.ResponseCode.WRONG_VCODE == response.body().getCode()) {
                        // 验证码错误提示
                        clearVerifyCode();
                        ToastUtils.show(R.string.code_error_tips_txt, 1);
                    } else if (RemarkProtos.ResponseCode.USER_NOT_EXISTS == response.body().getCode()) {
                        // 手机号不存在
                        clearVerifyCode();
                        ToastUtils.show(R.string.phone_no_exist_tips_txt, 1);
                    } else if (RemarkProtos.ResponseCode.IS_THIS_PHONE_NUMBER_YOURS == response.body().getCode()) {
                        // 提交错误验证码次数过多
                        clearVerifyCode();
                        ToastUtils.show(R.string.error_times_tips_txt, 1);
                    } else if (RemarkProtos.ResponseCode.PERMISSION_DENIED == response.body().getCode()) {
                        // 新用户，需要设置用户名。
                        LogUtil.debug(logTag, "tryLogin()----    set user name");
                        // Passes empty strings for the channel, osVersion and model arguments,
                        // which loginWithCut fills from UserSession.
                        CodeNavigator.toSetUserName(context, locationStr, phoneStr, verifyCode, deviceId, "", "", "");
                    } else {
                        // 未知错误
                        ToastUtils.show(R.string.unknown_error, 1);
                    }
                } else {
                    if (response != null) {
                        clearVerifyCode();
                        ToastUtils.show(getString(R.string.unknown_error_code) + response.code(), 1);
                    } else {
                        clearVerifyCode();
                        ToastUtils.show(R.string.unknown_error, 1);
                    }
                }
            }

            @Override
            public void onFailure(Call<RemarkProtos.EnumResponse> call,
                          Throwable t) {
                t.printStackTrace();
                LogUtil.debug(logTag, "tryLogin()----    onFailure");
                clearVerifyCode();
                ToastUtils.show(R.string.network_error, 1);
            }
        });
    }

    /**
     * 登录成功回调
     *
     * @param response 登录接口的响应
     */
    private void handleLoginSuccess(Response<RemarkProtos.EnumResponse> response) {
        // Runs only on a SUCCESS result code. It stores user info from the response first, then
        // posts LoginEvent(0) on the default EventBus. Next it finishes the splash and
        // code-request activities by class name and passes null to setCityInfos2. Only then does
        // it choose where to go next.
        LoginUtils.updateLoginUserInfo2(response, 1);

        // 更新登录状态
        EventBus.getDefault().post(new LoginEvent(0));

        // 清除注册页面
        MyApplication.getInstance().finishActivityByName("com.ralnevia.spot.act.SplashActivity");
        MyApplication.getInstance().finishActivityByName("com.ralnevia.spot.act.login.GetCodeActivity");
        MyApplication.getInstance().setCityInfos2(null);

        // Connecting MQTT and syncing is posted, so it runs after this method has already started
        // navigation.
        MainHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                LoginUtils.disconnectAndSync();
            }
        });

        // 检查定位权限
        if (!hasLocationPermission()) {
            ActivityNavigator.openLocationPermissionWithTips(context, true);
        } else {
            // With location permission granted, the main screen opens only when
            // isShareWhenRegister2 is true. Both other outcomes open the location-permission
            // screen with tips, so a user without permission never goes straight to the main
            // screen.
            if (AppUtils.isShareWhenRegister2()) {
                // openMain comes after the analytics call inside the try, so it runs only when
                // building the properties and logging the event finish without a JSONException.
                try {
                    JSONObject properties = new JSONObject();
                    properties.put("路径", "登录");
                    Amplitude.getInstance().logEvent("注册-进入主界面", properties);
                    LogUtil.debug(logTag, "onCreate()---  toMain");
                    // 跳到主页
                    ActivityNavigator.openMain(context, true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                ActivityNavigator.openLocationPermissionWithTips(context, true);
            }
        }
    }

    /**
     * 是否有定位权限。
     * @return true:拥有权限
     */
    public boolean hasLocationPermission() {
        // Below API 23 (Android 6.0) permissions are granted at install time, so this returns true
        // without checking. From API 23 on, the result depends on ACCESS_FINE_LOCATION alone.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        return false;
    }

    /**
     * 验证码输入错误时，清除验证码
     */
    private void clearVerifyCode() {
        // The reset is posted to MainHandler's handler, so it runs as a later message on that
        // handler's thread instead of inside the network callback.
        MainHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                verifyCodeView.resetState();
            }
        });
    }

    /**
     * 启动计时器
     */
    private void startCountdown() {
        // A new timer is built only when the field is null; otherwise start() restarts the
        // existing object. onFinish and cancelCountdown both null the field, so each finished or
        // cancelled countdown is replaced by a new 60-second timer on the next call.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(60000L, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    String btnText = getString(R.string.resent_txt);
                    // Integer division drops the fraction, so 41,870 ms remaining shows "(41)".
                    // With 1,000 ms ticks the label counts down about once per second.
                    resendButton.setText(btnText + "(" + millisUntilFinished / 1000 + ")");
                    resendButton.setBackgroundColor(getResources().getColor(R.color.resend_countdown_color));
                }

                @Override
                public void onFinish() {
                    resendButton.setText(R.string.resent_txt);
                    resendButton.setBackgroundColor(getResources().getColor(R.color.resend_color));

                    // Clears the spent timer so the next startCountdown constructs a new one
                    // instead of restarting this instance.
                    cancelCountdown();
                }
            };
        }

        countDownTimer.start();
    }

    /**
     * 注销计时器
     */
    private void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Cancelling first stops later onTick or onFinish calls from updating resendButton after the
     * activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        cancelCountdown();
        super.onDestroy();
    }

    /**
     * Returns true for every item, so all menu selections count as handled here, but only the
     * home/up item finishes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and returns false, so the key is not reported as consumed.
        // Other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }
}
