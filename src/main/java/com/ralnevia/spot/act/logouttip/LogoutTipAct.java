/*
 * Shown when the account has been logged in elsewhere: onCreate registers with the app's activity
 * list, clears login data, applies the stored language and shows a single-button dialog.
 * Confirming, or pressing back on the dialog or the activity, runs navigateToMain, which clears
 * login data again, finishes MainActivity by its class name and opens the first login screen.
 * attachBaseContext wraps the context with the same stored language before onCreate, so the dialog
 * strings are resolved in that language.
 */
package com.ralnevia.spot.act.logouttip;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.R;
import com.ralnevia.spot.utils.ActivityNavigator;
import com.ralnevia.spot.utils.AppLanguageUtils;
import com.ralnevia.spot.utils.LogUtil;
import com.ralnevia.spot.utils.LoginUtils;
import com.ralnevia.spot.utils.UserSession;

/**
 * mode   AlertDialog   当被注销的时候的提示
 */
public class LogoutTipAct extends Activity{

    private AlertDialog dialog;
    private String tag = "LogoutTipAct";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_logout_tip);
        MyApplication.getInstance().addActivity(this);
        // 进来之后清除登陆的相关信息
        LoginUtils.clearLoginData();
        AppLanguageUtils.changeAppLanguage2(this, UserSession.getInstance().getLanguage());
        // show dialog
        showLogoutDialog();
    }

    private void showLogoutDialog(){
        String tips = getString(R.string.other_where_login_tips);
        String buttonText = getString(R.string.logout_txt);
        dialog = new AlertDialog.Builder(this).setOnKeyListener(keyListener)
                .setMessage(tips)
                .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        navigateToMain();
                    }
                }).create();
        // Touches outside cannot dismiss the dialog, so the only ways out are the button and the
        // back key.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // The message and button views are looked up after show(), because before that an
        // AlertDialog's content views do not yet exist and these lookups would return null.
        TextView msgTv = dialog.findViewById(android.R.id.message);
        msgTv.setTextSize(18);
        msgTv.getPaint().setFakeBoldText(true);
        msgTv.setTextColor(Color.parseColor("#000000"));

        Button positiveBtn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveBtn.setTextSize(16);
        positiveBtn.getPaint().setFakeBoldText(true);
        positiveBtn.setTextColor(Color.parseColor("#ff6a00"));
    }

    DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            LogUtil.debug(tag,"DialogInterface.OnKeyListener()---  onKey");
            // Only the first back event is acted on; auto-repeat events from a held key fall
            // through so navigation runs once. Returning true keeps the dialog's default back
            // handling from also cancelling it.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
            {
                LogUtil.debug(tag,"DialogInterface.OnKeyListener()---  mStreakDialog.isShowing");
                if(LogoutTipAct.this.dialog!=null) {
                    LogoutTipAct.this.dialog.dismiss();
                }
                navigateToMain();
                return true;
            } else {
                return false; //默认返回 false
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Back here skips super.onKeyDown and goes straight to navigateToMain.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            navigateToMain();
            return false;
        }
        return super.onKeyDown(keyCode,event);
    }

    private void navigateToMain(){
        // Login data is cleared again even though onCreate already did so.
        LoginUtils.clearLoginData();
        MyApplication.getInstance().finishActivityByName("com.ralnevia.spot.act.main.MainActivity");
        ActivityNavigator.openLoginFirst(this);
    }

    @Override
    protected void onDestroy() {
        // Pairs with addActivity in onCreate so the app's activity list does not keep this
        // finished screen.
        MyApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        LogUtil.debug(tag,"attachBaseContext()---  ");
        String lan = UserSession.getInstance().getLanguage();
        LogUtil.debug(tag,"attachBaseContext()---  lan = " +lan);
        super.attachBaseContext(AppLanguageUtils.attachBaseContext2(newBase,lan));
    }
}
