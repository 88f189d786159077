/*
 * A settings screen with one logout entry. Tapping it opens a confirmation dialog whose text and
 * buttons are restyled once it is shown. Confirming first checks the network. It then asks
 * LoginUtils to log out; on success it posts an event and opens the login screen, and on failure
 * it shows a toast.
 */
package com.ralnevia.spot.act.setting;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextPaint;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnevia.spot.R;
import com.ralnevia.spot.act.BaseNavActivity;
import com.ralnevia.spot.entity.eventbus.LoginOutFromSettingEvent;
import com.ralnevia.spot.utils.ActivityNavigator;
import com.ralnevia.spot.utils.LoginUtils;
import com.ralnevia.spot.utils.ToastUtils;
import com.ralnevia.spot.utils.callback.LogoutCallBack;
import com.ralnevia.spot.utils.network.NetworkUtil;

import org.greenrobot.eventbus.EventBus;

public class OthersActivity extends BaseNavActivity {
    private TextView logoutView;
    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_others;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The logout text view is the only click target this screen wires.
        logoutView = (TextView) findViewById(R.id.tv_logout);

        setTitleText(getString(R.string.other_setting_item));
        logoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutDialog();
            }
        });
    }

    /**
     * Builds, shows and then restyles the logout confirmation dialog.
     */
    private void showLogoutDialog(){
        String tip = getString(R.string.logout_tips_txt);
        String negativeTxt = getString(R.string.cancel_txt);
        String positiveTxt = getString(R.string.logout_txt);
        // The cancel button has a null listener, so it only dismisses the dialog.
        AlertDialog dialog = new AlertDialog.Builder(OthersActivity.this)
                .setMessage(tip)
                .setNegativeButton(negativeTxt, null)
                .setPositiveButton(positiveTxt, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no network a toast is shown and logout is not attempted; the dialog
                        // still closes, as the positive button always does.
                        if (!NetworkUtil.isNetworkOk()) {
                            ToastUtils.show(OthersActivity.this.getString(R.string.network_error), Toast.LENGTH_LONG);
                            return;
                        }
                        doLogout();
                    }
                }).create();
        // The dialog must be shown before styling, because AlertDialog creates its message view
        // and buttons only then and getButton would return null before.
        dialog.show();
        // Any failure while styling is printed and the dialog keeps its default look; message text
        // becomes 18 sp black and both buttons 16 sp, all in fake bold.
        try {
            TextView message = (TextView) dialog.findViewById(android.R.id.message);
            message.setTextSize(18);
            TextPaint textPaint = message.getPaint();
            textPaint.setFakeBoldText(true);
            message.setTextColor(Color.parseColor("#000000"));
            Button button = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            button.setTextSize(16);
            TextPaint textPaint2 = button.getPaint();
            textPaint2.setFakeBoldText(true);
            button.setTextColor(Color.parseColor("#ff6a00"));
            Button button2 = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            button2.setTextSize(16);
            TextPaint textPaint3 = button2.getPaint();
            textPaint3.setFakeBoldText(true);
            button2.setTextColor(Color.parseColor("#ff6a00"));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Either callback handles the outcome; nothing else here waits for the logout.
     */
    private void doLogout(){
        LoginUtils.logout2(new LogoutCallBack(){

            // The event (argument 1) is posted before the login screen opens, so subscribers learn
            // of the logout from settings.
            @Override
            public void onSuc() {
                //通知 退出登录
                EventBus.getDefault().post(new LoginOutFromSettingEvent(1));
                ActivityNavigator.openLoginFirst(OthersActivity.this);

            }

            @Override
            public void onFail() {
                // On failure the user stays on this screen with a toast.
                ToastUtils.show(OthersActivity.this.getString(R.string.logout_fail_tip), Toast.LENGTH_LONG);
            }
        });
    }
}
