/*
 * Runs a four-step sign-in flow inside one activity: an intro view, phone-number entry, SMS code
 * entry and nickname entry, shown by toggling view visibility according to the integer
 * currentStep. Clicks and keyboard Done actions call the step methods. These validate input, send
 * Retrofit requests and then advance the step, show a toast, clear the code view, or move to the
 * nickname step and registration. A region picked on another screen arrives as a sticky EventBus
 * event and sets countryCode, which each request sends with the phone number. Shared background
 * state: handlerHelper runs delayed keyboard and code-view tasks and is nulled in onDestroy, a
 * Timer slowly scrolls the background back and forth, and an SMS observer feeds codes through
 * ActivityHandler into the code view.
 */
package com.ralnevia.spot.act.login;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.bumptech.glide.Glide;
import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.R;
import com.ralnevia.spot.act.BaseActivity;
import com.ralnevia.spot.act.sms.SmsCodeUtils;
import com.ralnevia.spot.act.sms.SmsCodeWatcher;
import com.ralnevia.spot.act.sms.SmsObserver;
import com.ralnevia.spot.database.StoryHelp;
import com.ralnevia.spot.entity.city.CityBean;
import com.ralnevia.spot.entity.eventbus.LoginEvent;
import com.ralnevia.spot.entity.eventbus.SelectCityEvent;
import com.ralnevia.spot.report.FriendRelationshipReport;
import com.ralnevia.spot.report.PropertyReport;
import com.ralnevia.spot.report.RegisterReport;
import com.ralnevia.spot.utils.OnMultiClickListener;
import com.ralnevia.spot.utils.UserSession;
import com.ralnevia.spot.utils.KeyboardResizeHelper;
import com.ralnevia.spot.utils.ToastUtils;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.AppSettings;
import com.ralnevia.spot.utils.SafeHandler;
import com.ralnevia.spot.utils.network.NetworkUtil;
import com.ralnevia.spot.utils.network.api.RemarkApiFactory;
import com.ralnevia.spot.utils.PermissionUtils2;
import com.ralnevia.spot.utils.CityPinyinComparator;
import com.ralnevia.spot.utils.DeviceUtils;
import com.ralnevia.spot.utils.ActivityNavigator;
import com.ralnevia.spot.utils.LogUtil;
import com.ralnevia.spot.utils.LoginUtils;
import com.ralnevia.spot.utils.MainHandler;
import com.ralnevia.spot.widget.VerifyCodeView;
import com.remark.RemarkProtos.EnumResponse;
import com.remark.RemarkProtos.ResponseCode;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements SmsCodeListener so onSmsCode receives codes read from SMS, and PermissionCallbacks so
 * EasyPermissions can report the SMS permission request back here.
 */
public class LoginFirstActivity extends BaseActivity implements SmsObserver.SmsCodeListener , EasyPermissions.PermissionCallbacks{

  private View bgView;
  private ScrollView scrollView;

  /**
   * The timer and its task are always replaced together in startAutoScroll and cancelled together
   * in stopScrollTimers, and both are only touched inside runnables posted to MainHandler.
   */
  private Timer scrollTimer;
  private TimerTask scrollTask;

  private String logTag = "LoginFirstActivity";

  /**
   * refreshStep only draws steps 0 to 2 and advanceStep never goes past 2; step 3 is entered only
   * through showNickNameStep, which sets this value and the views itself.
   */
  private int currentStep = 0; // 0: 初始页面； 1：手机号输入页面； 2：验证码输入页面；3：设置昵称页面
  /**
   * Region code sent with every getVerifyCode, login and register request and passed to the phone
   * validator; onSelectCityBusEvent replaces it. With the default value the 11-character fallback
   * in onPhoneNextClicked applies.
   */
  private String countryCode = "CN";
  /**
   * Filled by onSelectCityBusEvent: index 0 holds the dial code and index 1 the region code.
   */
  private String[] selectedCountry = new String[2];

  @BindView(R.id.init_status_root_view)
  View mInitStatusRootView;
  @BindView(R.id.init_status_title_view)
  TextView mInitStatusTitleView;
  @BindView(R.id.init_status_go_button)
  View mInitStatusGoButton;

  @BindView(R.id.phone_input_status_root_view)
  View mPhoneInputStatusRootView;
  @BindView(R.id.phone_input_inner_root_view)
  View mPhoneInputInnerRootView;
  @BindView(R.id.verify_inner_root_view)
  View mVerifyInnerRootView;

  @BindView(R.id.back_btn_container)
  View mBackButtonContainer;

  @BindView(R.id.sign_up_page_phone_et)
  TextInputEditText mPhoneEt;
  @BindView(R.id.get_code_input_tips)
  TextInputLayout mTextInputLayout;
  @BindView(R.id.tv_input_phone_tips)
  TextView mPhoneInputTipsTV;

  @BindView(R.id.verify_input_view)
  VerifyCodeView mVerifyCodeView;
  @BindView(R.id.resend_btn)
  Button mResendBtn;

  @BindView(R.id.tv_input_phone_country_code_tip)
  TextView mCountryCodeTV;
  @BindView(R.id.tv_app_sub_title)
  TextView mAppSubTitleTv;

  @BindView(R.id.tv_security_tip)
  TextView mSecurityTipsTV;

  @BindView(R.id.send_verify_code_btn)
  TextView mSendVerifyCodeBtn;

  /**
   * The three SMS objects are created at the end of onCreate and released in onDestroy; the
   * watcher only starts observing once checkReadAndReceiveSmsPermission finds both SMS permissions
   * held.
   */
  private SmsCodeWatcher smsCodeManager;
  private Handler smsHandler;
  private SmsObserver smsObserver;

  /**
   * Non-null exactly while a 30 s resend countdown runs, because onFinish and
   * cancelResendCountdown both set it back to null; onPhoneNextClicked treats non-null as proof
   * that a code for the saved number was recently sent.
   */
  private CountDownTimer resendTimer;

  /**
   * Kept as a single instance so showPhoneStep can remove a pending post of it before posting
   * again, leaving at most one queued keyboard request.
   */
  private Runnable showPhoneKeyboardTask = new Runnable() {
    @Override
    public void run() {
      showPhoneKeyboard();
    }
  };

  private void dismissKeyboard() {
    closePhoneKeyboard();
  }

  /**
   * Moves 0 to 1, or 1 to 2 after hiding the keyboard; at step 2 or 3 it changes nothing. With
   * updateLayout false only the number changes and the views wait for a later refreshStep; every
   * call shown here passes true.
   */
  private void advanceStep(boolean updateLayout) {
    if (currentStep == 0) {
      currentStep = 1;
      if (updateLayout) {
        refreshStep();
      }
    } else if (currentStep == 1) {
      dismissKeyboard();
      currentStep = 2;
      if (updateLayout) {
        refreshStep();
      }
    }
  }

  /**
   * Reverses advanceStep one step at a time, except that step 0 exits the whole app and step 3
   * jumps straight back to 0 and always redraws, ignoring updateLayout, so a user who backs out of
   * the nickname step starts again from the intro.
   */
  private void goBack(boolean updateLayout) {
    if (currentStep == 0) {
      exitApp();
    } else if (currentStep == 1) {
      currentStep = 0;
      if (updateLayout) {
        refreshStep();
      }
    } else if (currentStep == 2) {
      currentStep = 1;
      if (updateLayout) {
        refreshStep();
      }
    }else if (currentStep == 3){
      currentStep = 0;
      refreshStep();
    }
  }

  /**
   * Step 3 has no case, so calling this while on the nickname step leaves the views unchanged. A
   * successful resend also calls this on step 2, which reruns showVerifyStep and so resets the
   * code view and restarts the countdown.
   */
  private void refreshStep() {
    switch (currentStep) {
      case 0:
        showInitStep();
        break;

      case 1:
        showPhoneStep();
        break;

      case 2:
        showVerifyStep();
        break;
    }
  }

  /**
   * The back button container is hidden here, so from the intro only the hardware back key goes
   * back, and goBack turns that into exitApp.
   */
  private void showInitStep() {
    mBackButtonContainer.setVisibility(View.GONE);
    mInitStatusRootView.setVisibility(View.VISIBLE);
    mPhoneInputStatusRootView.setVisibility(View.GONE);
    mNickNameRootView.setVisibility(View.GONE);
    closePhoneKeyboard();
  }

  private void bindInitViews() {
    // The intro button only advances to the phone step; no request is sent until the phone step's
    // own button.
    mInitStatusGoButton.setOnClickListener(new OnMultiClickListener() {
      @Override
      public void onMultiClick(View view) {
        advanceStep(true);
      }
    });
    // The title is the app name upper-cased with the device's default locale.
    mInitStatusTitleView.setText(getString(R.string.app_name).toUpperCase());
    // A separate subtitle resource is chosen only for API 21 and 22; every other API level gets
    // the default subtitle.
    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
      mAppSubTitleTv.setText(R.string.app_sub_title_no_emoji_tips1);
    } else {
      mAppSubTitleTv.setText(R.string.app_sub_title_tips1);
    }
  }

  private void bindPhoneViews() {
    // The picker screen does not return a result here; the chosen region comes back later as the
    // sticky SelectCityEvent handled by onSelectCityBusEvent.
    mCountryCodeTV.setOnClickListener(new OnMultiClickListener() {
      @Override
      public void onMultiClick(View view) {
        ActivityNavigator.openGetCity(context);
      }
    });
    mSendVerifyCodeBtn.setOnClickListener(new OnMultiClickListener() {
      @Override
      public void onMultiClick(View view) {
        onPhoneNextClicked();
      }
    });

    // Tapping the placeholder tip swaps it for the real input layout, sets the floating hint, caps
    // input at 11 characters and opens the keyboard. The cap is 11 whatever region is selected.
    mPhoneInputTipsTV.setOnClickListener(new OnMultiClickListener() {
      @Override
      public void onMultiClick(View view) {
        mPhoneInputTipsTV.setVisibility(View.GONE);
        mTextInputLayout.setVisibility(View.VISIBLE);
        final String waterMark = getString(R.string.input_pb_txt);
        mTextInputLayout.setHint(waterMark);
        mPhoneEt.setCursorVisible(true);
        if (getInputColorList() != null) {
          mPhoneEt.setTextColor(getInputColorList());
        }
        setPhoneMaxLength(11);
        showPhoneKeyboard();
      }
    });
    mPhoneEt.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      }

      @Override
      public void onTextChanged(final CharSequence charSequence, int i, int i1, int i2) {
        mPhoneEt.setCursorVisible(true);
        if (getInputColorList() != null) {
          mPhoneEt.setTextColor(getInputColorList());
        }
        setPhoneMaxLength(11);
        final String waterMark = getString(R.string.input_pb_txt);
        MainHandler.getHandler().post(new Runnable() {
          @Override
          public void run() {
            String content = charSequence.toString();
            // If the text contains the hint string, that string is stripped and the cursor moved
            // to the end; the setText fires this watcher again, and the second pass then takes the
            // non-empty or empty branch.
            if (content != null && content.contains(waterMark)) {
              mTextInputLayout.setVisibility(View.VISIBLE);
              //移除输入框中水印;
              content = content.replace(waterMark, "");
              mPhoneEt.setText(content);
              mPhoneEt.setSelection(mPhoneEt.getText().length());
              mTextInputLayout.setHint(waterMark);
              findViewById(R.id.tv_input_phone_tip).setVisibility(View.GONE);
            } else if (content != null && !"".equals(content) && content.length() > 0) {
              mTextInputLayout.setVisibility(View.VISIBLE);
              mTextInputLayout.setHint(waterMark);
              showPhoneError("");
              findViewById(R.id.tv_input_phone_tip).setVisibility(View.GONE);
            } else if (content != null && "".equals(content)) {
              mTextInputLayout.setVisibility(View.INVISIBLE);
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
    // The keyboard's Done action submits the number exactly like the send button and consumes the
    // event; other actions return false so default handling continues.
    mPhoneEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
          //点击了我们软键盘里的完成。
          onPhoneNextClicked();
          return true;
        }
        return false;
      }
    });

    // The cursor stays hidden until the first tap on the tip or the first keystroke turns it on.
    mPhoneEt.setCursorVisible(false);
    mPhoneEt.setFocusable(true);
    mPhoneEt.setFocusableInTouchMode(true);
    mPhoneEt.requestFocus();
  }

  /**
   * Shares the phone root with showVerifyStep and switches only the inner views. Text kept in the
   * field, for example when returning from step 2, keeps the layout visible instead of the tip.
   * The keyboard opens 300 ms later, and each visit reports the page and checks SMS permissions
   * again.
   */
  private void showPhoneStep() {
    mBackButtonContainer.setVisibility(View.VISIBLE);
    mInitStatusRootView.setVisibility(View.GONE);
    mPhoneInputStatusRootView.setVisibility(View.VISIBLE);
    mNickNameRootView.setVisibility(View.GONE);
    mPhoneInputInnerRootView.setVisibility(View.VISIBLE);
    mVerifyInnerRootView.setVisibility(View.GONE);

    if(TextUtils.isEmpty(mPhoneEt.getText().toString())){
      mTextInputLayout.setVisibility(View.INVISIBLE);
      mPhoneInputTipsTV.setVisibility(View.VISIBLE);
    } else {
      mTextInputLayout.setVisibility(View.VISIBLE);
      mPhoneInputTipsTV.setVisibility(View.GONE);
    }

    mPhoneEt.setFocusable(true);
    mPhoneEt.setFocusableInTouchMode(true);
    mPhoneEt.requestFocus();
    handlerHelper.removeCallbacks(showPhoneKeyboardTask); // 保证一次只启动一个任务
    handlerHelper.postDelayed( showPhoneKeyboardTask, 300);
    RegisterReport.reportPhoneNumberPage();

    // Runs on every visit to this step; when both permissions are already held it calls
    // registerSmsObserver again each time, and when not it asks for them.
    checkReadAndReceiveSmsPermission();
  }

  /**
   * Unlike showPhoneStep this does not hide the nickname root; it resets the code view, focuses
   * its field, opens the keyboard after 300 ms and starts the countdown. startResendCountdown does
   * nothing while one is running, so re-entering within 30 s keeps the old count.
   */
  private void showVerifyStep() {
    mBackButtonContainer.setVisibility(View.VISIBLE);
    mInitStatusRootView.setVisibility(View.GONE);
    mPhoneInputStatusRootView.setVisibility(View.VISIBLE);
    mPhoneInputInnerRootView.setVisibility(View.GONE);
    mVerifyInnerRootView.setVisibility(View.VISIBLE);

    mVerifyCodeView.resetState();
    mVerifyCodeView.getEditText().setFocusable(true);
    mVerifyCodeView.getEditText().setFocusableInTouchMode(true);
    mVerifyCodeView.getEditText().requestFocus();
    // This keyboard request is not removed first, so each call to showVerifyStep queues its own.
    // A code answer that arrives once the screen is destroyed (handlerHelper null) asks for none.
    if (handlerHelper != null) {
    handlerHelper.postDelayed( new Runnable() {
      @Override
      public void run() {
    InputMethodManager imm = (InputMethodManager)
        mVerifyCodeView.getEditText().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.showSoftInput(mVerifyCodeView.getEditText(), 0);
      }
    }, 300);
    }

    // Entering the verify step always starts or continues the 30 s lock on the resend button.
    startResendCountdown();

    RegisterReport.reportVerificationCodePage();
  }

  private void bindVerifyViews() {
    // The code view reports a full entry through onInputComplete, so there is no submit button on
    // this step; partial input is ignored.
    mVerifyCodeView.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
      @Override
      public void onInputComplete() {
        onVerifyCodeEntered();
      }

      @Override
      public void onInputIncomplete() {

      }
    });
    mResendBtn.setOnClickListener(new OnMultiClickListener() {
      @Override
      public void onMultiClick(View view) {
        onResendClicked();
      }
    });
  }

  /**
   * Resends only when the label equals the bare resend string. During the countdown onTick appends
   * the seconds, for example the resend text followed by (12), so the comparison fails and clicks
   * are ignored until onFinish restores the plain text.
   */
  private void onResendClicked() {
    String getText = mResendBtn.getText().toString();
    if (getString(R.string.resent_txt).equals(getText)) {
      requestVerifyCode();
    }
  }

  /**
   * Checks the network, then uses lastVerifyTime to drop a second submission that isExpired still
   * counts as within 500 ms, then reads the code and calls tryLogin2.
   */
  private void onVerifyCodeEntered() {
    if (!NetworkUtil.isNetworkOk()) {
      if (AppUtils.isChinese()) {
        ToastUtils.show(R.string.network_error_cn, Toast.LENGTH_LONG);
      } else {
        ToastUtils.show(R.string.network_error_en, Toast.LENGTH_LONG);
      }
      return;
    }
    if (!AppUtils.isExpired(lastVerifyTime, 500)) { // 防快速重复提交
      return;
    }

    // The timestamp is stored before the empty check, so an empty attempt still blocks another
    // attempt for the next 500 ms.
    lastVerifyTime = System.currentTimeMillis();
    // verifyCode is shared: tryLogin2 sends it and submitNickName later sends the same value with
    // register, so it must still hold the code that led to the nickname step.
    verifyCode = mVerifyCodeView.getEditContent().toString();
    if (AppUtils.isEmptyString(verifyCode)) {
      ToastUtils.showText(getString(R.string.enter_code_txt), Toast.LENGTH_LONG);
      return;
    }
    tryLogin2();
  }

  /**
   * 重新请求验证码。
   */
  private void requestVerifyCode() {
    // The resend is reported before any local check, so rejected attempts are counted too.
    RegisterReport.reportResendCode();
    if (!NetworkUtil.isNetworkOk()) {
      if (AppUtils.isChinese()) {
        ToastUtils.show(R.string.network_error_cn, Toast.LENGTH_LONG);
      } else {
        ToastUtils.show(R.string.network_error_en, Toast.LENGTH_LONG);
      }
      return;
    }

    // Checks the number saved by the last onPhoneNextClicked, not the current field text. Unlike
    // onPhoneNextClicked, the 11-character fallback for CN is not applied here.
    if (phoneNumber == null || "".equals(phoneNumber)) {
      String phoneHint = getString(R.string.number_wrong_empty_error);
      ToastUtils.showText(phoneHint, Toast.LENGTH_LONG);
      return;
    } else if (!AppUtils.isPhoneNumberValid2(phoneNumber, countryCode)) {
      String phoneHint = getString(R.string.number_wrong_error);
      ToastUtils.showText(phoneHint, Toast.LENGTH_LONG);
      return;
    }

    // The countdown restarts before the request is sent, so the button stays locked for 30 s even
    // if the request then fails.
    cancelResendCountdown();
    startResendCountdown();

    RemarkApiFactory.getUnLoginRemarkApi()
        .getVerifyCode(countryCode, phoneNumber, 2).enqueue(new Callback<EnumResponse>() {
      @Override
      public void onResponse(Call<EnumResponse> call, Response<EnumResponse> response) {
        LogUtil.debug(logTag, "getCode()----    onResponse");
        if (response != null && response.isSuccessful()) {
          LogUtil.debug(logTag, "getCode()----    response.body().getCode() = " + response.body().getCode());
          if (ResponseCode.SUCCESS == response.body().getCode()) { // 请求成功
            verifyCode = null;
            refreshStep();
          } else if (ResponseCode.PLEASE_WAIT_A_MINUTE == response.body().getCode()) { // 请一分钟后重试
            String hint = getString(R.string.get_code_wait_txt);
            ToastUtils.showText(hint, Toast.LENGTH_LONG);
          }
        } else {
          // A non-2xx reply shows the unknown-error text with the HTTP status appended, for
          // example the text followed by 503; a null response gets the plain generic message.
          if (response != null) {
            String errorTip = getString(R.string.unknown_error_code_en);
            if (AppUtils.isChinese()) {
              errorTip = getString(R.string.unknown_error_code_cn);
            }
            errorTip += response.code();
            ToastUtils.showText(errorTip, Toast.LENGTH_LONG);
          } else if (AppUtils.isChinese()) {
            ToastUtils.show(R.string.unknown_error_cn, Toast.LENGTH_LONG);
          } else {
            ToastUtils.show(R.string.unknown_error_en, Toast.LENGTH_LONG);
          }
        }
      }

      @Override
      public void onFailure(Call<EnumResponse> call, Throwable t) {
        // A transport failure is only logged; the user sees nothing and the countdown keeps
        // running.
        t.printStackTrace();
        LogUtil.debug(logTag, "getCode()----    onFailure");
      }
    });
  }

  /**
   * Throttle timestamps for the verify and register submits; both start at 0, the epoch.
   */
  private long lastVerifyTime;
  private long lastRegisterTime;

  /**
   * 使用输入的手机号码、验证码尝试登录；服务器端返回需要设置用户名时，跳转到设置用户名页面。
   */
  private void tryLogin2() {
    // Kept final so the callback can copy this same id into deviceId2 for the later register
    // request.
    final String deviceId = DeviceUtils.getDeviceId(MyApplication.getInstance());
    RemarkApiFactory.getUnLoginRemarkApi()
        .login(countryCode, phoneNumber, verifyCode, deviceId)
        .enqueue(new Callback<EnumResponse>() {
          @Override
          public void onResponse(Call<EnumResponse> call, Response<EnumResponse> response) {
            LogUtil.debug(logTag, "tryLogin()----    response = " + response.toString());
            if (response != null && response.isSuccessful()) {
              LogUtil.debug(logTag, "tryLogin()----    response.body().getCode() = " + response.body().getCode());
              // Each server code maps to one outcome: success signs in, most code errors clear the
              // code view and show a tip, and the permission-denied code leads to the nickname
              // step.
              if (ResponseCode.SUCCESS == response.body().getCode()) { // 登录成功 --- 跳转到主页
                onLoginSuccess(response);
              } else if (ResponseCode.VCODE_EXPIRED == response.body().getCode()) { // 验证码已过期，请重新获取验证码
                // postClearCode shows the error state and resets the code view a second later, so
                // the user types the code again.
                postClearCode();
                ToastUtils.showText(getString(R.string.code_expire_tips_txt), Toast.LENGTH_LONG);
              } else if (ResponseCode.WRONG_VCODE == response.body().getCode()) { // 验证码错误，请重新输入
                postClearCode();
                ToastUtils.showText(getString(R.string.code_error_tips_txt), Toast.LENGTH_LONG);
              } else if (ResponseCode.USER_NOT_EXISTS == response.body().getCode()) { // 手机号码不存在
                postClearCode();
                ToastUtils.showText(getString(R.string.phone_no_exist_tips_txt), Toast.LENGTH_LONG);
              } else if (ResponseCode.IS_THIS_PHONE_NUMBER_YOURS == response.body().getCode()) { // 是您的手机号码吗？
                postClearCode();
                ToastUtils.showText(getString(R.string.error_times_tips_txt), Toast.LENGTH_LONG);
              } else if (ResponseCode.PERMISSION_DENIED == response.body().getCode()){ // 需要设置用户名
                LogUtil.debug(logTag, "tryLogin()----    set nick name");
                deviceId2 = deviceId;
                showNickNameStep();
              } else {
                if (AppUtils.isChinese()) {
                  ToastUtils.show(R.string.unknown_error_cn, Toast.LENGTH_LONG);
                } else {
                  ToastUtils.show(R.string.unknown_error_en, Toast.LENGTH_LONG);
                }
              }

            } else {
              // HTTP errors and a null response clear the code view as well as showing a message;
              // the HTTP status is appended to the text when there is a response.
              if (response != null) {
                postClearCode();
                String errorTip = getString(R.string.unknown_error_code_en);
                if (AppUtils.isChinese()) {
                  errorTip = getString(R.string.unknown_error_code_cn);
                }
                errorTip += response.code();
                ToastUtils.showText(errorTip, Toast.LENGTH_LONG);
              } else {
                postClearCode();
                if (AppUtils.isChinese()) {
                  ToastUtils.show(R.string.unknown_error_cn, Toast.LENGTH_LONG);
                } else {
                  ToastUtils.show(R.string.unknown_error_en, Toast.LENGTH_LONG);
                }
              }
            }
          }

          @Override
          public void onFailure(Call<EnumResponse> call, Throwable t) {
            // A transport failure is only logged; the typed code stays in the view.
            t.printStackTrace();
            LogUtil.debug(logTag, "tryLogin()----    onFailure");
          }
        });
  }

  /**
   * Stores the user with mode 1 (registration uses 3), posts a sticky LoginEvent so later
   * subscribers still receive it, finishes the named activities, drops the cached region list and
   * queues disconnectAndSync. It then opens the location-permission page if the permission is
   * missing; otherwise it opens the main screen when isShareWhenRegister2 holds, and the
   * permission page when it does not.
   */
  private void onLoginSuccess(Response<EnumResponse> response) {
    LoginUtils.updateLoginUserInfo2(response, 1);
    EventBus.getDefault().postSticky(new LoginEvent(0));
    MyApplication.getInstance().finishActivityByName("com.ralnevia.spot.act.SplashActivity");
    MyApplication.getInstance().finishActivityByName("com.ralnevia.spot.act.login.GetCodeActivity");
    // The region list built in onCreate is cleared once sign-in succeeds.
    MyApplication.getInstance().setCityInfos2(null);
    MainHandler.getHandler().post(new Runnable() {
      @Override
      public void run() {
        LoginUtils.disconnectAndSync();
      }
    });

    // Uses hasLocationPermission here, while onCreate and onRegisterSuccess use
    // PermissionUtils2.isLocationGranted.
    if (!hasLocationPermission()) {
      ActivityNavigator.openLocationPermissionWithTips(context, true);
    } else {
      if (AppUtils.isShareWhenRegister2()) {
        RegisterReport.reportEnterHomescreen(1);
        LogUtil.debug(logTag, "onCreate()---  toMain");
        ActivityNavigator.openMain(context, true);
        StoryHelp.getDayStoriesFromServer(logTag);
      } else {
        ActivityNavigator.openLocationPermissionWithTips(context, true);
      }
    }
  }

  /**
   * Before API 23 permissions are granted at install time, so this returns true; from 23 on only
   * fine location is checked.
   */
  public boolean hasLocationPermission() {
    if (Build.VERSION.SDK_INT < 23) {  //android6.0以前
      return true;
    } else {
      return PackageManager.PERMISSION_GRANTED
          == ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
    }
  }

  /**
   * Shows the error state, then resets the view after 1000 ms; the earlier reset is removed first,
   * so repeated failures restart the one-second wait instead of stacking resets.
   */
  private Runnable clearCodeTask = new Runnable() {
    @Override
    public void run() {
      mVerifyCodeView.showErrorState();
      handlerHelper.removeCallbacks(resetCodeViewTask);
      handlerHelper.postDelayed(resetCodeViewTask, 1000);
    }
  };

  private Runnable resetCodeViewTask = new Runnable() {
    @Override
    public void run() {
      mVerifyCodeView.resetState();
    }
  };

  private void postClearCode() {
    // handlerHelper is null once the screen is destroyed; a late answer then has nothing to clear.
    if (handlerHelper != null) {
      handlerHelper.post(clearCodeTask);
    }
  }

  /**
   * Counts 30 s in 1 s ticks and does nothing if a countdown is already running. Each tick shows
   * the resend text with the whole seconds left and a gray background, for example 12,400 ms left
   * gives (12); onFinish restores the plain text and green background and nulls the timer so a
   * later call can start a new one.
   */
  private void startResendCountdown() {
    if (resendTimer == null) {
      resendTimer = new CountDownTimer(30000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
          String resendHint = getString(R.string.resent_txt);
          mResendBtn.setText(resendHint + "(" + (millisUntilFinished / 1000) + ")");
          mResendBtn.setBackgroundResource(R.drawable.bg_button_gray);
        }

        @Override
        public void onFinish() {
          mResendBtn.setText(R.string.resent_txt);
          mResendBtn.setBackgroundResource(R.drawable.bg_button_green);
          cancelResendCountdown();
        }
      };
      resendTimer.start();
    }
  }

  /**
   * Stops and forgets the timer but leaves the label as the last tick drew it, so until
   * startResendCountdown runs again the label still has its seconds suffix and onResendClicked
   * ignores clicks.
   */
  private void cancelResendCountdown() {
    if (resendTimer != null) {
      resendTimer.cancel();
      resendTimer = null;
    }
  }

  private final int clickIntervalMs = 500;

  /* ----------------------  昵称输入界面 ------------------------ */

  @BindView(R.id.set_nick_name_status_root_view)
  View mNickNameRootView;

  @BindView(R.id.tv_set_nick_real_name_privacy)
  TextView mNickNamePrivacyTipsTV;
  @BindView(R.id.input_nick_tips_layout)
  TextInputLayout mNickNameInputRoot;
  @BindView(R.id.input_nick_name_et)
  TextInputEditText mNickNameInputET;
  @BindView(R.id.tv_input_nick_tip)
  TextView mNickNameInputTipTV;
  @BindView(R.id.set_nick_name_btn)
  Button mSetNickNameBtn;

  /**
   * Applied through a LengthFilter whenever the nickname tip is tapped or the field's text
   * changes.
   */
  private final int nickNameMaxLength = 16;

  /**
   * Runs the delayed keyboard and code-view tasks; onDestroy clears its queue and sets it to null,
   * so each caller that may run late checks it for null first.
   */
  private SafeHandler handlerHelper = new SafeHandler(new Handler.Callback() {
    @Override
    public boolean handleMessage(Message message) {
      return handleMessage(message);
    }
  });

  /**
   * Set only by onPhoneNextClicked from the field text, then reused by resend, login and register.
   */
  private String phoneNumber;

  private String verifyCode;

  /**
   * Sets currentStep to 3 itself because refreshStep has no case for it. The back button is
   * hidden, so only the hardware back key leaves this step, and goBack sends it to step 0. The
   * keyboard task is posted on the field itself rather than on handlerHelper, so onDestroy's queue
   * clear does not remove it.
   */
  private void showNickNameStep() {
    LogUtil.debug(logTag, "changeToSetNickNameStatus()---   注册-进入设置用户名页面");
    currentStep = 3;
    mBackButtonContainer.setVisibility(View.GONE);
    mInitStatusRootView.setVisibility(View.GONE);
    mPhoneInputStatusRootView.setVisibility(View.GONE);
    mNickNameRootView.setVisibility(View.VISIBLE);

    if (TextUtils.isEmpty(mNickNameInputET.getText().toString())) {
      mNickNameInputRoot.setVisibility(View.INVISIBLE);
      mNickNameInputTipTV.setVisibility(View.VISIBLE);
    } else {
      mNickNameInputRoot.setVisibility(View.VISIBLE);
      mNickNameInputTipTV.setVisibility(View.GONE);
    }

    RegisterReport.reportSetHandlePage();

    mNickNameInputET.setFocusable(true);
    mNickNameInputET.setFocusableInTouchMode(true);
    mNickNameInputET.requestFocus();

    mNickNameInputET.postDelayed(new Runnable() {
      @Override
      public void run() {
        showNickNameKeyboard();
      }
    }, 300);
  }

  /**
   * Builds the terms and privacy text as HTML with two anchors whose targets join the web base
   * with a language path segment, using another segment when the device language is Chinese.
   * getClickableHtml2 then turns those anchors into spans that open the pages inside the app.
   */
  private void bindNickNameViews() {
    String ss1 = getString(R.string.set_username_ss1_txt);
    String termsUse = getString(R.string.set_username_terms_use_txt);
    String ss2 = getString(R.string.set_username_ss2_txt);
    String privacyPolicy = getString(R.string.set_username_privacy_policy_txt);

    String web = AppSettings.getInstance().getWebBase();
    String htmlStr = ss1 + "<a href= " + web + "en/terms/>" + termsUse + "</a>" + ss2
        + "<a href= " + web + "en/privacy/>" + privacyPolicy + "</a>";
    if (AppUtils.isChinese()) {
      htmlStr = ss1 + "<a href= " + web + "zh-CN/terms/>" + termsUse + "</a>" + ss2
          + "<a href= " + web + "zh-CN/privacy/>" + privacyPolicy + "</a>";
    }

    // LinkMovementMethod below is what lets the spans in this text receive taps.
    mNickNamePrivacyTipsTV.setText(getClickableHtml2(htmlStr));
    // 使TextView可点击
    mNickNamePrivacyTipsTV.setMovementMethod(LinkMovementMethod.getInstance());
    //设置下划线文字颜色
    mNickNamePrivacyTipsTV.setLinkTextColor(Color.BLUE);

    mSetNickNameBtn.setOnClickListener(new OnMultiClickListener() {
      @Override
      public void onMultiClick(View view) {
        submitNickName();
      }
    });

    // Same swap as the phone tip, except that it does not open the keyboard.
    mNickNameInputTipTV.setOnClickListener(new OnMultiClickListener() {
      @Override
      public void onMultiClick(View view) {
        mNickNameInputTipTV.setVisibility(View.GONE);
        mNickNameInputRoot.setVisibility(View.VISIBLE);
        final String nickHint = getString(R.string.set_register_nick_hint_txt);
        mNickNameInputRoot.setHint(nickHint);
        mNickNameInputET.setCursorVisible(true);
        if (getInputColorList() != null) {
          mNickNameInputET.setTextColor(getInputColorList());
        }
        setNickNameMaxLength(nickNameMaxLength);
      }
    });
    bindNickNameInput();
  }

  private void bindNickNameInput() {
    // A tap clears the field only when its text is exactly the hint string, then restores the
    // hint, cursor, colour and length cap.
    mNickNameInputET.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        String nickHint = getString(R.string.set_register_nick_hint_txt);
        String content = mNickNameInputET.getText().toString();
        if (content != null && nickHint.equals(content)) {
          mNickNameInputET.setText("");
          mNickNameInputRoot.setHint(nickHint);
          mNickNameInputET.setCursorVisible(true);
          if (getInputColorList() != null) {
            mNickNameInputET.setTextColor(getInputColorList());
          }
          setNickNameMaxLength(nickNameMaxLength);
        }
      }
    });

    mNickNameInputET.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      }

      @Override
      public void onTextChanged(final CharSequence charSequence, int i, int i1, int i2) {
        final String nickHint = getString(R.string.set_register_nick_hint_txt);
        mNickNameInputET.setCursorVisible(true);
        if (getInputColorList() != null) {
          mNickNameInputET.setTextColor(getInputColorList());
        }
        setNickNameMaxLength(nickNameMaxLength);
        MainHandler.getHandler().post(new Runnable() {
          @Override
          public void run() {
            String content = charSequence.toString();
            // Stripping the hint calls setText, which fires this watcher again; that second pass
            // takes the non-empty or empty branch below.
            if (content != null && content.contains(nickHint)) {
              mNickNameInputRoot.setVisibility(View.VISIBLE);
              //移除输入框中水印;
              content = content.replace(nickHint, "");
              mNickNameInputET.setText(content);
              mNickNameInputET.setSelection(mNickNameInputET.getText().length());
              mNickNameInputRoot.setHint(nickHint);
            } else if (content != null && !"".equals(content) && content.length() > 0) {
              mNickNameInputRoot.setVisibility(View.VISIBLE);
              mNickNameInputTipTV.setVisibility(View.GONE);
              mNickNameInputRoot.setHint(nickHint);
              showNickNameError("");
            } else if (content != null && "".equals(content)) {
              mNickNameInputRoot.setVisibility(View.INVISIBLE);
              showNickNameError("");
              mNickNameInputTipTV.setVisibility(View.VISIBLE);
            }
          }
        });
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    });

    mNickNameInputET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Done submits the nickname like the button; other actions fall through to default
        // handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {  //点击了我们软键盘里的完成。
          submitNickName();
          return true;
        }
        return false;
      }
    });

    // The cursor stays hidden until the first tap on the tip or the first keystroke turns it on.
    mNickNameInputET.setCursorVisible(false);
    mNickNameInputET.setFocusable(true);
    mNickNameInputET.setFocusableInTouchMode(true);
    mNickNameInputET.requestFocus();
  }

  /**
   * setFilters replaces the whole filter array, so this single length filter is the only one left
   * on the field; setPhoneMaxLength does the same for the phone field.
   */
  private void setNickNameMaxLength(int length) {
    InputFilter[] filters = {new InputFilter.LengthFilter(length)};
    mNickNameInputET.setFilters(filters);
  }

  private void showNickNameKeyboard() {
    InputMethodManager imm = (InputMethodManager)
        mNickNameInputET.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.showSoftInput(mNickNameInputET, 0);
  }

  /**
   * Also refocuses the field on every call, including the calls that pass an empty message.
   */
  private void showNickNameError(String errorMessage) {
    mNickNameInputRoot.setError(errorMessage);
    mNickNameInputRoot.getEditText().setFocusable(true);
    mNickNameInputRoot.getEditText().setFocusableInTouchMode(true);
    mNickNameInputRoot.getEditText().requestFocus();
  }

  /**
   * Throttles with lastRegisterTime, requires a non-empty trimmed nickname and a network, then
   * registers with the saved phone number, verifyCode and the device id kept from the login reply.
   * Failures only show a message; the code view is not touched here.
   */
  private void submitNickName() {
    if (!AppUtils.isExpired(lastRegisterTime, 300)) { // 防快速重复提交
      return;
    }
    lastRegisterTime = System.currentTimeMillis();

    // The nickname is trimmed, so leading and trailing spaces are never sent.
    nickName = mNickNameInputET.getText().toString().trim();
    if (AppUtils.isEmptyString(nickName)) {
      ToastUtils.showText(getString(R.string.toast_my_info_empty_nick_input_tip), Toast.LENGTH_LONG);
      return;
    }

    if (!NetworkUtil.isNetworkOk()) {
      if (AppUtils.isChinese()) {
        ToastUtils.show(R.string.network_error_cn, Toast.LENGTH_LONG);
      } else {
        ToastUtils.show(R.string.network_error_en, Toast.LENGTH_LONG);
      }
      return;
    }
    // deviceId2 was set when the login reply asked for a nickname, which is the only path into
    // this step.
    RemarkApiFactory.getUnLoginRemarkApi().register(countryCode, phoneNumber,
        verifyCode, deviceId2, nickName).enqueue(new Callback<EnumResponse>() {
      @Override
      public void onResponse(Call<EnumResponse> call, Response<EnumResponse> response) {
        LogUtil.debug(logTag, "doRegister()----    response = " + response.toString());
        if (response != null && response.isSuccessful()) {
          LogUtil.debug(logTag, "doRegister()----    response.body().getCode() = " + response.body().getCode());
          // Unlike the login reply, these codes only show a message; there is no code view to
          // clear on this step.
          if (ResponseCode.SUCCESS == response.body().getCode()) { // 注册成功
            onRegisterSuccess(response);
          } else if (ResponseCode.VCODE_EXPIRED == response.body().getCode()) { // 验证码已过期，请重新获取验证码
            ToastUtils.showText(getString(R.string.code_expire_tips_txt), Toast.LENGTH_LONG);
          } else if (ResponseCode.WRONG_VCODE == response.body().getCode()) { // 验证码错误，请重新输入
            ToastUtils.showText(getString(R.string.code_error_tips_txt), Toast.LENGTH_LONG);
          } else if (ResponseCode.IS_THIS_PHONE_NUMBER_YOURS == response.body().getCode()) { // 是您的手机号码吗？
            ToastUtils.showText(getString(R.string.error_times_tips_txt), Toast.LENGTH_LONG);
          } else {
            if (AppUtils.isChinese()) {
              ToastUtils.show(R.string.unknown_error_cn, Toast.LENGTH_LONG);
            } else {
              ToastUtils.show(R.string.unknown_error_en, Toast.LENGTH_LONG);
            }
          }

        } else {
          // A non-2xx reply shows the unknown-error text with the HTTP status appended; a null
          // response gets the plain generic message.
          if (response != null) {
            String errorTip = getString(R.string.unknown_error_code_en);
            if (AppUtils.isChinese()) {
              errorTip = getString(R.string.unknown_error_code_cn);
            }
            errorTip += response.code();
            ToastUtils.showText(errorTip, Toast.LENGTH_LONG);
          } else {
            if (AppUtils.isChinese()) {
              ToastUtils.show(R.string.unknown_error_cn, Toast.LENGTH_LONG);
            } else {
              ToastUtils.show(R.string.unknown_error_en, Toast.LENGTH_LONG);
            }
          }
        }
      }

      @Override
      public void onFailure(Call<EnumResponse> call, Throwable t) {
        // A transport failure is only logged and the nickname step stays open.
        t.printStackTrace();
        LogUtil.debug(logTag, "doRegister()----    onFailure");
      }
    });
  }

  /**
   * Like onLoginSuccess but stores the user with mode 3, sets isPrivacyAccepted, reports the
   * signup version, also finishes LoginActivity and saves the registration time. It then opens the
   * share-after-register page when location is granted, and otherwise reports and opens the
   * location-permission page.
   */
  private void onRegisterSuccess(Response<EnumResponse> response) {
    AppUtils.isPrivacyAccepted = true;
    PropertyReport.reportSignupVersion();
    LoginUtils.updateLoginUserInfo2(response, 3);
    EventBus.getDefault().postSticky(new LoginEvent(0));
    MyApplication.getInstance().finishActivityByName("com.ralnevia.spot.act.SplashActivity");
    MyApplication.getInstance().finishActivityByName("com.ralnevia.spot.act.login.GetCodeActivity");
    MyApplication.getInstance().finishActivityByName("com.ralnevia.spot.act.login.LoginActivity");
    MyApplication.getInstance().setCityInfos2(null);
    MainHandler.getHandler().post(new Runnable() {
      @Override
      public void run() {
        // 注册成功后断开连接并重新登录
        LoginUtils.disconnectAndSync();
      }
    });

    // The current wall-clock time in milliseconds is stored as the registration time.
    UserSession.getInstance().saveRegisterTime(System.currentTimeMillis());
    if (PermissionUtils2.isLocationGranted()) {
      LogUtil.debug(logTag, "updateLoginUserInfoForRegister()---   toShareAfterRegister");
      ActivityNavigator.openShareAfterRegister(context);
    } else {
      RegisterReport.reportAskLocationIntro();
      LogUtil.debug(logTag, "updateLoginUserInfoForRegister()---   toLocationPermission");
      ActivityNavigator.openLocationPermission(context);
    }
  }

  private String nickName;
  private String deviceId2;

  /**
   * Puts a ClickableSpan over exactly the range and flags of the given URLSpan; a span not
   * attached to the builder reports start or end -1 and is skipped. A tap opens the span's URL
   * inside the app with the given title.
   */
  private void makeLinkSpan(final String title, SpannableStringBuilder style, final URLSpan urlSpan) {
    int start = style.getSpanStart(urlSpan);
    int end = style.getSpanEnd(urlSpan);
    if (start < 0 || end < 0) {
      return;
    }
    int flags = style.getSpanFlags(urlSpan);
    ClickableSpan myClickSpan = new ClickableSpan() {
      @Override
      public void onClick(View view) {
        String url = urlSpan.getURL();
        LogUtil.debug(logTag, "title = " + title);
        LogUtil.debug(logTag, "url = " + url);
        ActivityNavigator.openHtml(context, url, title);
      }
    };
    style.setSpan(myClickSpan, start, end, flags);
  }

  /**
   * Parses the HTML, copies it into a mutable builder and overlays a ClickableSpan on each URLSpan
   * it finds; every link gets an empty title.
   */
  private CharSequence getClickableHtml2(String html) {
    LogUtil.debug(logTag, "getClickableHtml()--- html = " + html);
    // 使用Html.fromHtml()方法，将含有HTML标签的String类型文本转换为Spanned类型的
    Spanned spannedHtml = Html.fromHtml(html);
    SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(spannedHtml);
    URLSpan[] urls = clickableHtmlBuilder.getSpans(0,
        spannedHtml.length(), URLSpan.class);
    for (URLSpan span : urls) {
      //设置文本超链接
      String title = "";
      makeLinkSpan(title, clickableHtmlBuilder, span);
    }
    return clickableHtmlBuilder;
  }

  /* ----------------------  昵称输入界面结束 ------------------------ */

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // ButterKnife must bind before anything reads the views, and EventBus registration comes after
    // it because a sticky SelectCityEvent is delivered at registration and its handler writes to
    // bound views.
    super.onCreate(savedInstanceState);
    ButterKnife.bind(this);
    EventBus.getDefault().register(this);

    KeyboardResizeHelper.assistActivity(this);
    mBackButtonContainer.setOnClickListener(new OnMultiClickListener() {
      @Override
      public void onMultiClick(View view) {
        goBack(true);
      }
    });

    // 禁止ScrollView滚动
    scrollView = (ScrollView)findViewById(R.id.sv);
    // Consuming every touch stops the user from scrolling; only the timer's smoothScrollBy calls
    // move this view.
    scrollView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return true;
      }
    });

    bgView = findViewById(R.id.iv_bg);

    // Listeners are bound once here for all four steps; the steps themselves only toggle
    // visibility later.
    bindInitViews();
    bindPhoneViews();
    bindVerifyViews();
    bindNickNameViews();

    // A user who is already signed in is routed straight to another screen, but autoscroll,
    // refreshStep, the landing report and the SMS setup below still run.
    if (LoginUtils.isLogin2()) {
      // 断开连接并重新登录
      LoginUtils.disconnectAndSync();
      if (!PermissionUtils2.isLocationGranted()) {
        LogUtil.info(logTag, "onCreate()---  toLocationPermission");
        ActivityNavigator.openLocationPermission(context);
      } else {
        if (AppUtils.isShareWhenRegister2()) {
          LogUtil.info(logTag, "onCreate()---  toMain");
          ActivityNavigator.openMain(context, false);
        } else {
          LogUtil.info(logTag, "onCreate()---  toShareAfterRegister");
          ActivityNavigator.openShareAfterRegister(context);
        }
      }

    } else {
      if (AppUtils.isChinese()) {
        bgView.setBackgroundResource(R.drawable.intro_world_cn);
      } else {
        bgView.setBackgroundResource(R.drawable.intro_world_en);
      }


      // The region list is built only after the decor view's pending work has run, and the null
      // check skips it if onDestroy has already cleared handlerHelper.
      getWindow().getDecorView().post(new Runnable() {
        @Override
        public void run() {
          if (handlerHelper != null) {
            handlerHelper.post(new Runnable() {
              @Override
              public void run() {
                ArrayList<CityBean> cityInfos = new ArrayList<>();
                cityInfos = buildCityList();
                MyApplication.getInstance().setCityInfos2(cityInfos);
              }
            });
          }
        }
      });

    }
    startAutoScroll();

    refreshStep();
    RegisterReport.reportLanding();

    // The SMS pieces are created last; ActivityHandler holds only a weak reference, and onSmsCode
    // sends codes to it through SmsCodeUtils.
    smsHandler = new ActivityHandler(LoginFirstActivity.this);
    smsCodeManager = new SmsCodeWatcher(smsHandler, this);

    smsObserver = new SmsObserver(LoginFirstActivity.this, LoginFirstActivity.this);
  }

  @Override
  public void onResume() {
    // The clipboard read and its report are posted to the main handler, so they run after onResume
    // has returned.
    MainHandler.getHandler().post(new Runnable() {
      @Override
      public void run() {
        AppUtils.getClipboardData();
        FriendRelationshipReport.reportCodeDetected();
      }
    });
    super.onResume();
  }

  /**
   * Each resource entry must split on commas into exactly three parts, used as dial code, region
   * code and name; any other count, such as a name that itself contains a comma, drops the entry.
   * Entries get a sort letter from their name and are then sorted with CityPinyinComparator.
   */
  private ArrayList<CityBean> buildCityList() {
    ArrayList<CityBean> cityInfos = new ArrayList<>();
    String[] countryCodes = getResources().getStringArray(R.array.CountryCodes);
    if (countryCodes != null) {
      String[] country;
      for (int i = 0; i < countryCodes.length; ++i) {
        country = countryCodes[i].split(",");
        if (country != null && country.length == 3) {
          CityBean cb = new CityBean();
          cb.setPhone(country[0]);
          cb.setLocation(country[1]);
          cb.setName(country[2]);
          cb.setNameSort(AppUtils.getFirstLetter2(country[2])); //设置首字母
          cityInfos.add(cb);
        }
      }
    }

    //根据a-z进行排序
    Collections.sort(cityInfos, new CityPinyinComparator());
    return cityInfos;
  }

  /**
   * Each timer run scrolls 1 px, one run every 25 ms; the direction flips after 620 runs, so one
   * sweep lasts about 620 × 25 = 15,500 ms.
   */
  int scrollPeriod = 25;

  private int scrollStep = 0;
  private final int scrollLimit = 620;
  private boolean scrollDown = true;

  //vertical scroll
  private void startAutoScroll() {
    // The counter is reset here, but a direction left from an earlier run is kept.
    scrollStep = 0;

    MainHandler.getHandler().post(new Runnable() {
      @Override
      public void run() {
        // Any earlier timer and task are cancelled and a new pair is built, because a TimerTask
        // that was already scheduled cannot be scheduled again.
        if (scrollTimer != null) {
          scrollTimer.cancel();
          scrollTimer = null;
        }
        if (scrollTask != null) {
          scrollTask.cancel();
          scrollTask = null;
        }
        if (scrollTimer == null) {
          scrollTimer = new Timer();
        }

        if (scrollTask == null) {
          // Runs on the Timer's own thread; only the scroll call is posted to the view, while the
          // counter and direction are updated on the timer thread.
          scrollTask = new TimerTask() {
            @Override
            public void run() {
              // The view is scrolled on the main thread.
              scrollView.post(new Runnable() {
                @Override
                public void run() {
                  if (scrollDown) {
                    scrollView.smoothScrollBy(0, 1);
                  } else {
                    scrollView.smoothScrollBy(0, -1);
                  }
                }
              });

              // The scroll is posted before this check, so the first sweep moves 621 px: run 621
              // sees 620, resets to 0, flips and increments to 1. Later sweeps flip every 620
              // runs.
              if (scrollLimit == scrollStep) {
                scrollStep = 0;
                if (scrollDown) {
                  scrollDown = false;
                } else {
                  scrollDown = true;
                }
              }
              scrollStep++;
            }
          };
        }
        scrollTimer.schedule(scrollTask, 0, scrollPeriod);
      }
    });
  }

  /**
   * The cancellation is posted, so when called from onDestroy the timer stops only after onDestroy
   * has returned.
   */
  public void stopScrollTimers() {
    MainHandler.getHandler().post(new Runnable() {
      @Override
      public void run() {
        if (scrollTimer != null) {
          scrollTimer.cancel();
          scrollTimer = null;
        }
        if (scrollTask != null) {
          scrollTask.cancel();
          scrollTask = null;
        }
      }
    });
  }

  @Override
  protected void onDestroy() {
    // onDestroy unregisters from EventBus, stops the scroll timer and countdown, then clears and
    // nulls handlerHelper so late network callbacks skip their posts, and finally releases the SMS
    // observer, watcher and handler.
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
    stopScrollTimers();

    cancelResendCountdown();

    if (handlerHelper != null) {
      handlerHelper.removeCallbacksAndMessages((Object) null);
      handlerHelper = null;
    }

    if (smsCodeManager != null) {
      smsCodeManager.unregisterSmsObserver();
    }
    if (smsObserver != null) {
      smsObserver.release();
    }
    if (smsHandler != null) {
      smsHandler.removeCallbacksAndMessages(null);
    }
    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      goBack(true);
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Clears Glide's memory cache, finishes every activity the application tracks, then ends the
   * process with System.exit(0), so no later lifecycle callbacks run.
   */
  private void exitApp() {
    Glide.get((Context) this).clearMemory();
    MyApplication.getInstance().finishAllActivities();
    System.exit(0);
  }

  /**
   * If the field still holds the saved number and the countdown is running, it moves to step 2
   * without a new request; for example, going back from step 2 within 30 s and pressing send again
   * sends no second SMS. Otherwise it cancels the countdown, validates, and asks for a code.
   */
  private void onPhoneNextClicked() {
    String temp = mPhoneEt.getText().toString();
    if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.equals(temp) && resendTimer != null) {
      advanceStep(true);
      return;
    }
    cancelResendCountdown();

    if (!NetworkUtil.isNetworkOk()) {
      if (AppUtils.isChinese()) {
        ToastUtils.show(R.string.network_error_cn, Toast.LENGTH_LONG);
      } else {
        ToastUtils.show(R.string.network_error_en, Toast.LENGTH_LONG);
      }
      return;
    }


    // The field text is saved before validation, so a rejected entry still replaces the number
    // that resend, login and register use.
    phoneNumber = mPhoneEt.getText().toString();
    if (TextUtils.isEmpty(phoneNumber)) { // EditText默认或输入值为空
      showPhoneError(getString(R.string.number_wrong_empty_error));
      return;
    } else {
      //判断用户输入的手机号码是否是输入框中的水印
      String hintTitle = getString(R.string.input_pb_txt);
      String hintTitle2 = getString(R.string.input_pb2_txt);
      // Text equal to either hint string is treated as no input: the field is cleared and the
      // first hint is shown as the error.
      if ((phoneNumber != null && hintTitle.equals(phoneNumber)) || hintTitle2.equals(phoneNumber)) {
        mPhoneEt.setText("");
        showPhoneError(hintTitle);
        return;
      }
      // When the validator rejects a number and the region is CN, an entry of exactly 11
      // characters starting with 1 is still accepted; only the length and the first character are
      // checked.
      if (!AppUtils.isPhoneNumberValid2(phoneNumber, countryCode)) {
        boolean valid = false;
        if (!AppUtils.isEmptyString(countryCode) && countryCode.equals("CN") && phoneNumber.startsWith("1")) {
          if (phoneNumber.length() == 11) {
            valid = true;
          }
        }
        if (!valid) {
          String hint = getString(R.string.number_wrong_error);
          showPhoneError(hint);
          return;
        }
      }
    }


    LogUtil.debug(logTag, "getCode()---  1111");

    RemarkApiFactory.getUnLoginRemarkApi()
        .getVerifyCode(countryCode, phoneNumber, 2).enqueue(new Callback<EnumResponse>() {
      @Override
      public void onResponse(Call<EnumResponse> call, Response<EnumResponse> response) {
        LogUtil.debug(logTag, "getCode()----    onResponse");
        if (response != null && response.isSuccessful()) {
          LogUtil.debug(logTag, "getCode()----    response.body().getCode() = " + response.body().getCode());
          if (ResponseCode.SUCCESS == response.body().getCode()) { // 请求成功

            // Success moves from step 1 to 2, where showVerifyStep starts the countdown; only the
            // wait code gets a message among other body codes.
            advanceStep(true);

          } else if (ResponseCode.PLEASE_WAIT_A_MINUTE == response.body().getCode()) { // 请一分钟后重试
            String hint = getString(R.string.get_code_wait_txt);
            ToastUtils.showText(hint, Toast.LENGTH_LONG);
          }
        } else {
          // A non-2xx reply shows the unknown-error text with the HTTP status appended; a null
          // response gets the plain generic message.
          if (response != null) {
            String errorTip = getString(R.string.unknown_error_code_en);
            if (AppUtils.isChinese()) {
              errorTip = getString(R.string.unknown_error_code_cn);
            }
            errorTip += response.code();
            ToastUtils.showText(errorTip, Toast.LENGTH_LONG);
          } else if (AppUtils.isChinese()) {
            ToastUtils.show(R.string.unknown_error_cn, Toast.LENGTH_LONG);
          } else {
            ToastUtils.show(R.string.unknown_error_en, Toast.LENGTH_LONG);
          }
        }
      }

      @Override
      public void onFailure(Call<EnumResponse> call, Throwable t) {
        // A transport failure is only logged and the user stays on the phone step.
        t.printStackTrace();
        LogUtil.debug(logTag, "getCode()----    onFailure");
      }
    });
  }

  /**
   * An empty message hides the error text state and brings the security tip back; a non-empty one
   * hides the tip. The field is refocused each time.
   */
  private void showPhoneError(String errorMessage) {
    mTextInputLayout.setError(errorMessage);
    mTextInputLayout.getEditText().setFocusable(true);
    mTextInputLayout.getEditText().setFocusableInTouchMode(true);
    mTextInputLayout.getEditText().requestFocus();
    if (!AppUtils.isEmptyString(errorMessage)) {
      mSecurityTipsTV.setVisibility(View.GONE);
    } else {
      mSecurityTipsTV.setVisibility(View.VISIBLE);
    }
  }

  private void showPhoneKeyboard() {
    InputMethodManager imm = (InputMethodManager) mPhoneEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.showSoftInput(mPhoneEt, 0);
  }

  /**
   * 关闭软键盘
   */
  private void closePhoneKeyboard() {
    LogUtil.debug(logTag, "closeKeyBoard4PhoneNumberInput()---   ");
    InputMethodManager imm = (InputMethodManager) mPhoneEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    // Hides the keyboard for the phone field's window; on the code and nickname steps it uses the
    // same window token.
    imm.hideSoftInputFromWindow(mPhoneEt.getWindowToken(), 0);
  }

  /**
   * Reloads the colour list from resources on each call, and callers call it twice, once for the
   * null check and once for the value.
   */
  private ColorStateList getInputColorList() {
    ColorStateList color = getResources().getColorStateList(R.color.input_color);
    return color;
  }


  private void setPhoneMaxLength(int length) {
    InputFilter[] filters = {new InputFilter.LengthFilter(length)};
    mPhoneEt.setFilters(filters);
  }

  /*---------------- 选择地区相关代码开始 ------------------*/
  @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
  public void onSelectCityBusEvent(SelectCityEvent event) {
    // Delivered on the main thread, and sticky, so a selection posted before registration still
    // arrives; location holds the region code and phone the dial code.
    String currentLocationStr = event.getLocation();
    String currentCodeStr = event.getPhone();

    LogUtil.info(logTag, "onSelectCityBusEvent()---  location = " + currentLocationStr + "  **  mLocationStr = " + countryCode);
    // Switching to another region clears the typed number and any error; picking the same region
    // keeps them.
    if (!countryCode.equals(currentLocationStr)) {
      mPhoneEt.setText("");
      showPhoneError("");
    }

    countryCode = currentLocationStr;
    LogUtil.info(logTag, "onSelectCityBusEvent()---  mLocationStr = " + countryCode);
    // The label reads the region name followed by the dial code in parentheses.
    mCountryCodeTV.setText(event.getName() + "(" + event.getPhone() + ")");
    selectedCountry[0] = currentCodeStr;
    selectedCountry[1] = currentLocationStr;
    LogUtil.info(logTag, "onSelectCityBusEvent()---  mCountryCode[0] = " + selectedCountry[0] + "  **  mCountryCode[1] = " + selectedCountry[1]);
  }

  /*---------------- 选择地区相关代码结束  ------------------*/

  private static final int RC_SMS_PERM = 101;

  /**
   * EasyPermissions calls this method again once both permissions are granted under request code
   * 101, and on that call it starts observing SMS.
   */
  @AfterPermissionGranted(RC_SMS_PERM)
  private void checkReadAndReceiveSmsPermission() {
    String[] perms = {Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS};
    if (!EasyPermissions.hasPermissions(this, perms)) {
      // Do not have permissions, request them now
      EasyPermissions.requestPermissions(this, getString(R.string.request_read_sms_title),
          RC_SMS_PERM, perms);
    } else {
      smsCodeManager.registerSmsObserver();
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                         @NonNull int[] grantResults) {
    // Results are forwarded so EasyPermissions can invoke the callbacks below and the annotated
    // method above.
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Forward results to EasyPermissions
    EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
  }

  @Override
  public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    perms.contains(Manifest.permission.READ_SMS);
  }

  @Override
  public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
  }

  @Override
  protected int onVideoReleased() {
    return R.layout.act_login_first;
  }

  /**
   * Static, so it is shared by every instance in the process; ActivityHandler sets it to false
   * after the first fill and nothing here sets it back, so later codes are not filled while the
   * process lives.
   */
  private static boolean shouldFillCode = true;

  @Override
  public void onSmsCode(String codeStr) {
    LogUtil.debug("debug", logTag + "-->onSmsCode(String code)");
    SmsCodeUtils.sendCodeMessage(smsHandler, codeStr);
  }

  /**
   * A static class with a weak reference, so queued messages do not keep a destroyed activity
   * alive.
   */
  public static class ActivityHandler extends Handler {

    private WeakReference<LoginFirstActivity> activityRef;

    public ActivityHandler(LoginFirstActivity activity) {
      activityRef = new WeakReference<LoginFirstActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      // 短信验证码消息
      if (msg.what == 1021) {
        LogUtil.verbose("debug", " --> MainActivity code received");
        String code = (String) msg.obj;

        // Fills the code view at most once, and only while the activity is still reachable and the
        // code is non-empty.
        if (shouldFillCode && activityRef.get() != null && !TextUtils.isEmpty(code)) {
          shouldFillCode = false;
          LoginFirstActivity activity = activityRef.get();
          LogUtil.debug("debug", "  --> CODE received");

          activity.mVerifyCodeView.getEditText().setText(code);

        }
      }
    }
  }

}
