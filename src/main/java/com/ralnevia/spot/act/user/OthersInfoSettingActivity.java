/*
 * Shows a small options screen for another user where the current user can delete that friend or
 * dismiss the screen. Launch extras supply the other user's id (USERID) and a COME_FROM code that
 * picks fullscreen or one of two status-bar colors. A delete request goes through FriendsBusiness;
 * on a SUCCESS code it closes OthersInfoActivity by class name, updates the local friend table and
 * finishes. Cancel, the back key and a touch on the root view all just finish. The activity
 * registers itself in the application's activity list while alive and applies the session language
 * to its context.
 */
package com.ralnevia.spot.act.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import retrofit2.Response;

import com.analytics.tracker.AnalyticsTracker;
import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.R;
import com.ralnevia.spot.manager.FriendsBusiness;
import com.ralnevia.spot.friends.FriendsTbUtil;
import com.ralnevia.spot.utils.AppLanguageUtils;
import com.ralnevia.spot.utils.LogUtil;
import com.ralnevia.spot.utils.UserSession;
import com.ralnevia.spot.utils.StatusBarUtils;
import com.ralnevia.spot.utils.ToastUtils;
import com.ralnevia.spot.utils.callback.EnumResponseCallBack;
import com.remark.RemarkProtos;

public class OthersInfoSettingActivity extends Activity implements View.OnClickListener {
    private String TAG = "OthersInfoSettingActivity";

    private int userId;
    private View rootView;
    private int comeFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0 when the extra is absent, which takes the fullscreen branch below.
        comeFrom  = getIntent().getIntExtra("COME_FROM", 0);

        LogUtil.d(TAG, "OthersInfoSettingActivity()---  xxx mComeFrom = " + comeFrom );

        // Window features and flags must be set before setContentView, so this branch comes before
        // the layout call. Code 0 hides the title and status bar; codes 1 and 2 keep them and
        // recolor the status bar after the layout is set.
        if (comeFrom == 0) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(R.layout.act_others_info_setting);

        // Defaults to 0 when the extra is missing; deleteFriend treats 0 as an invalid user and
        // sends no request.
        userId = getIntent().getIntExtra("USERID", 0);
        rootView = findViewById(R.id.v_root);

        if (comeFrom == 1) {
            new StatusBarUtils().setStatusBarColor2(this, getResources().getColor(R.color.status_bar_color), 1);
        } else if (comeFrom == 2) {
            new StatusBarUtils().setStatusBarColor3(this, getResources().getColor(R.color.setting_view_color));
        }

        // Paired with removeActivity in onDestroy; deleteFriend uses the same application-wide
        // list to close OthersInfoActivity by name.
        MyApplication.getInstance().addActivity(this);

        AppLanguageUtils.changeAppLanguage2(this, UserSession.getInstance().getLanguage());

        // 删除好友
        findViewById(R.id.tv_del_friend).setOnClickListener(this);
        // 取消
        findViewById(R.id.tv_cancel).setOnClickListener(this);

        // Any touch delivered to the root view closes the screen; returning false leaves the event
        // unconsumed.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                finish();
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        MyApplication.getInstance().removeActivity(this);

        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_del_friend:
                deleteFriend();
                break;
            case R.id.tv_cancel:
                finish();
                break;
        }
    }

    /**
     * 删除好友
     */
    private void deleteFriend() {
        // Guards the default id from onCreate: with no USERID extra the user sees an error toast
        // and nothing is sent.
        if (userId == 0) {
            ToastUtils.show(R.string.toast_others_info_setting_uesr_error_tip, Toast.LENGTH_LONG);

            return;
        }

        AnalyticsTracker.getInstance().trackEvent("好友-删好友");

        // onSuccess receives the HTTP response object, so it checks both isSuccessful and the
        // body's response code itself before treating the delete as done.
        FriendsBusiness.fetchResponseById(userId, new EnumResponseCallBack() {
            @Override
            public void onSuccess(Response<RemarkProtos.EnumResponse> response) {
                if (response != null && response.isSuccessful()) {
                    LogUtil.d(TAG, "delFriend()----    response.body().getCode() = " + response.body().getCode());

                    if (RemarkProtos.ResponseCode.SUCCESS == response.body().getCode()) { // 删除好友成功
                        // 先通知OthersInfoActivity关闭
                        MyApplication.getInstance().finishActivityByName("com.ralnevia.spot.act.user.OthersInfoActivity");

                        // The local friend table is updated for this user only after the server
                        // returned SUCCESS.
                        FriendsTbUtil.getInstance().updateFriendTbForDel2(userId);

                        finish();
                    } else {
                        ToastUtils.show(R.string.toast_others_info_setting_delete_fail_tip, Toast.LENGTH_LONG);
                    }
                } else {
                    // A null response and an unsuccessful one both end in the same unknown-error
                    // toast.
                    if (response != null) {
                        ToastUtils.show(R.string.toast_others_info_unknown_error_tip, Toast.LENGTH_LONG);
                    } else {
                        ToastUtils.show(R.string.toast_others_info_unknown_error_tip, Toast.LENGTH_LONG);
                    }
                }
            }

            @Override
            public void onFailure() {
                ToastUtils.show(R.string.toast_others_info_setting_delete_fail_tip, Toast.LENGTH_LONG);
            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        LogUtil.i(TAG, "attachBaseContext()---  ");

        String lan = UserSession.getInstance().getLanguage();

        LogUtil.i(TAG, "attachBaseContext()---  lan = " + lan);

        // Wraps the base context with the session language before it is attached, which happens
        // before onCreate, so resources resolve in that language from the start. onCreate applies
        // the language again after the layout is set.
        super.attachBaseContext(AppLanguageUtils.attachBaseContext2(base, lan));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen directly and returns false, reporting the key as not handled.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            finish();

            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
    }
}
