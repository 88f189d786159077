/*
 * ButterKnife-style binding for LoginFirstActivity: the constructor looks up each view by id in
 * source and writes it into the activity's fields, grouped as the initial status screen, phone
 * number input, verify-code input and nickname setup. unbind clears the same fields and drops the
 * target, so a binding can be released only once and the two member lists must stay in step.
 */
package com.ralnevia.spot.act.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnevia.spot.R;
import com.ralnevia.spot.widget.VerifyCodeView;

public class LoginFirstActivity_ViewBinding implements Unbinder {
    /**
     * Holds the bound activity until unbind; null afterwards marks the binding as cleared.
     */
    private LoginFirstActivity target;

    @UiThread
    public LoginFirstActivity_ViewBinding(LoginFirstActivity target, View source) {
        this.target = target;

        target.mBackButtonContainer = Utils.findRequiredView(source, R.id.tool_bar_root, "field 'mBackButtonContainer'");
        target.mInitStatusRootView = Utils.findRequiredView(source, R.id.init_status_root, "field 'mInitStatusRootView'");
        target.mInitStatusGoButton = Utils.findRequiredView(source, R.id.go_button, "field 'mInitStatusGoButton'");
        target.mInitStatusTitleView = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mInitStatusTitleView'", TextView.class);
        target.mAppSubTitleTv = Utils.findRequiredViewAsType(source, R.id.app_sub_title_tips_tv, "field 'mAppSubTitleTv'", TextView.class);
        target.mPhoneInputStatusRootView = Utils.findRequiredView(source, R.id.phone_number_input_root, "field 'mPhoneInputStatusRootView'");
        target.mPhoneInputInnerRootView = Utils.findRequiredView(source, R.id.phone_input_inner_root, "field 'mPhoneInputInnerRootView'");
        target.mTextInputLayout = Utils.findRequiredViewAsType(source, R.id.l_input, "field 'mTextInputLayout'", TextInputLayout.class);
        target.mPhoneEt = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'mPhoneEt'", TextInputEditText.class);
        target.mCountryCodeTV = Utils.findRequiredViewAsType(source, R.id.country_code_tv, "field 'mCountryCodeTV'", TextView.class);
        target.mSendVerifyCodeBtn = Utils.findRequiredViewAsType(source, R.id.send_verify_code_btn, "field 'mSendVerifyCodeBtn'", TextView.class);
        target.mPhoneInputTipsTV = Utils.findRequiredViewAsType(source, R.id.tv_input_phone_tip, "field 'mPhoneInputTipsTV'", TextView.class);
        target.mSecurityTipsTV = Utils.findRequiredViewAsType(source, R.id.tv_input_tip, "field 'mSecurityTipsTV'", TextView.class);
        target.mVerifyInnerRootView = Utils.findRequiredView(source, R.id.verify_input_inner_root, "field 'mVerifyInnerRootView'");
        target.mVerifyCodeView = Utils.findRequiredViewAsType(source, R.id.verify_code_view, "field 'mVerifyCodeView'", VerifyCodeView.class);
        target.mResendBtn = Utils.findRequiredViewAsType(source, R.id.btn_resend, "field 'mResendBtn'", Button.class);
        target.mNickNameRootView = Utils.findRequiredView(source, R.id.set_nickname_root, "field 'mNickNameRootView'");
        // The nickname input root comes from the generic input_layout id and is typed as
        // TextInputLayout, unlike the plain View roots above.
        target.mNickNameInputRoot = Utils.findRequiredViewAsType(source, R.id.input_layout, "field 'mNickNameInputRoot'", TextInputLayout.class);
        target.mNickNameInputET = Utils.findRequiredViewAsType(source, R.id.nick_name_et, "field 'mNickNameInputET'", TextInputEditText.class);
        target.mNickNamePrivacyTipsTV = Utils.findRequiredViewAsType(source, R.id.terms_service_tip_tv, "field 'mNickNamePrivacyTipsTV'", TextView.class);
        target.mSetNickNameBtn = Utils.findRequiredViewAsType(source, R.id.set_btn, "field 'mSetNickNameBtn'", Button.class);
        target.mNickNameInputTipTV = Utils.findRequiredViewAsType(source, R.id.tv_input_nickname_tip, "field 'mNickNameInputTipTV'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginFirstActivity target = this.target;
        // A second unbind call throws IllegalStateException instead of silently clearing again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target reference is dropped before the fields are cleared, so the binding no longer
        // holds the activity even if a later line fails.
        this.target = null;

        // Every field set in the constructor is nulled here; a field added there but not here
        // keeps its view alive after unbind.
        target.mBackButtonContainer = null;
        target.mInitStatusRootView = null;
        target.mInitStatusGoButton = null;
        target.mInitStatusTitleView = null;
        target.mAppSubTitleTv = null;
        target.mPhoneInputStatusRootView = null;
        target.mPhoneInputInnerRootView = null;
        target.mTextInputLayout = null;
        target.mPhoneEt = null;
        target.mCountryCodeTV = null;
        target.mSendVerifyCodeBtn = null;
        target.mPhoneInputTipsTV = null;
        target.mSecurityTipsTV = null;
        target.mVerifyInnerRootView = null;
        target.mVerifyCodeView = null;
        target.mResendBtn = null;
        target.mNickNameRootView = null;
        target.mNickNameInputRoot = null;
        target.mNickNameInputET = null;
        target.mNickNamePrivacyTipsTV = null;
        target.mSetNickNameBtn = null;
        target.mNickNameInputTipTV = null;
    }
}
