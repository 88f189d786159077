/*
 * Screen where the user types a group name and creates the group through the remark API. The send
 * button's text doubles as its state. The text watcher switches between the "input" and "send"
 * labels and colours, and a click only submits while the "send" label is shown. The keyboard's
 * Done action submits directly, relying on submitGroupCreate's own empty check. On a valid server
 * reply it posts a sticky CreateGroupEvent, opens the group share screen with the new name and id,
 * hides the keyboard and finishes.
 */
package com.ralnevia.spot.act.addfriend;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.ralnevia.spot.R;
import com.ralnevia.spot.act.BaseActivity;
import com.ralnevia.spot.entity.eventbus.CreateGroupEvent;
import com.ralnevia.spot.utils.ActivityNavigator;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.MainHandler;
import com.ralnevia.spot.utils.StatusBarUtils;
import com.ralnevia.spot.utils.ToastUtils;
import com.ralnevia.spot.utils.LogUtil;
import com.ralnevia.spot.utils.UserSession;
import com.ralnevia.spot.utils.network.api.RemarkApiFactory;
import com.remark.RemarkProtos;

import org.greenrobot.eventbus.EventBus;

public class CreateGroupActivity extends BaseActivity {

    private EditText inputField;
    private Button sendButton;
    private String tag3 = "CreateGroupActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View vBack = (View) findViewById(R.id.v_back);
        vBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        inputField = (EditText)findViewById(R.id.et_input);
        sendButton = (Button)findViewById(R.id.btn_send);
        // The button starts in the disabled-looking "input" state to match the empty field.
        // addInputListeners moves it to "send" once text is typed.
        sendButton.setText(R.string.share_group_create_group_input_text);
        sendButton.setBackgroundColor(getResources().getColor(R.color.btn_invalid_color));
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is compared with the localized send string, so a click while the
                // "input" label shows does nothing.
                if (sendButton.getText().toString().equals(context.getString(R.string.share_group_create_group_send_text))) {
                    MainHandler.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            submitGroupCreate();
                        }
                    });
                }
            }
        });
        StatusBarUtils statusBarUtils = new StatusBarUtils();
        statusBarUtils.setStatusBarColor3(activity2, getResources().getColor(R.color.setting_view_color));
        addInputListeners();
    }

    private void addInputListeners() {
        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, final int before, int count) {
                // Input is trimmed before the check, so a field holding only spaces keeps the
                // button in the "input" state.
                final String str = s.toString().trim();
                LogUtil.e(tag3,"onTextChanged()---  str = "+str);
                MainHandler.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (AppUtils.isEmptyString(str)) {
                            sendButton.setText(R.string.share_group_create_group_input_text);
                            sendButton.setBackgroundColor(getResources().getColor(R.color.btn_invalid_color));
                        } else {
                            sendButton.setText(R.string.share_group_create_group_send_text);
                            sendButton.setBackgroundColor(getResources().getColor(R.color.btn_valid_color));
                        }
                    }
                });
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        inputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done submits without checking the button label. An empty name is caught in
                // submitGroupCreate, which shows a toast.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    MainHandler.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            submitGroupCreate();
                        }
                    });
                    // Returning true consumes Done so the editor does not run its default action.
                    // Other actions return false and keep default handling.
                    return true;
                } else {
                    return false;
                }
            }
        });
        inputField.setFocusable(true);
        inputField.setFocusableInTouchMode(true);
        inputField.requestFocus();
        // Focus is requested first. The keyboard is shown 600 ms later through the main handler
        // rather than immediately.
        MainHandler.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard();
            }
        }, 600);
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) inputField.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(inputField, 0);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) inputField.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
    }

    /**
     * Validates the trimmed name, then calls createGroup with the name and the current time in
     * whole seconds as a string. For example, 12345 ms becomes "12". The reply is handled
     * asynchronously, and every failure path shows the same failure toast.
     */
    private void submitGroupCreate() {
        String name = inputField.getText().toString().trim();
        if (AppUtils.isEmptyString(name)) {
            ToastUtils.showToast(getString(R.string.share_group_create_group_input_text), Toast.LENGTH_LONG);
            return;
        }

        String time = (System.currentTimeMillis() / 1000) + "";
        RemarkApiFactory.getLoginRemarkApi().createGroup(name,  time).enqueue(new Callback<RemarkProtos.GroupAddPB>() {
            @Override
            public void onResponse(Call<RemarkProtos.GroupAddPB> call2, Response<RemarkProtos.GroupAddPB> response) {
                if (response != null && response.isSuccessful()) {
                    RemarkProtos.GroupAddPB groupAddPB = response.body();
                    if (groupAddPB != null) {
                        String name = groupAddPB.getName();
                        long id = groupAddPB.getId();
                        // A reply counts as success only if the name is non-null and non-empty and
                        // the id is non-zero. Any other body is logged and treated as a failure.
                        if (null != name && !"".equals(name) && 0 != id) {
                            // The event is posted sticky so that subscribers registering after
                            // this point still receive the new group's id and name.
                            EventBus.getDefault().postSticky(new CreateGroupEvent(id, name));
                            // The current user's id is passed as the group creator to the share
                            // screen.
                            ActivityNavigator.openGroupShare(context, name, id, UserSession.getInstance().getUserId());
                            //隐藏键盘
                            hideKeyboard();
                            finish();
                        } else {
                            LogUtil.e(tag3, "createGroup()---  name = " + name + "  *** id = " + id);
                            ToastUtils.showToast(getString(R.string.toast_group_create_fail_tip), Toast.LENGTH_LONG);
                        }
                    } else {
                        LogUtil.e(tag3, "createGroup()---  groupAdd = null");
                        ToastUtils.showToast(getString(R.string.toast_group_create_fail_tip), Toast.LENGTH_LONG);
                    }
                } else {
                    ToastUtils.showToast(getString(R.string.toast_group_create_fail_tip), Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onFailure(Call<RemarkProtos.GroupAddPB> call2, Throwable t) {
                t.printStackTrace();
                ToastUtils.showToast(getString(R.string.toast_group_create_fail_tip), Toast.LENGTH_LONG);
            }
        });
    }
    @Override
    protected int onVideoReleased() {
        return R.layout.act_create_group;
    }
}
