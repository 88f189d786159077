/*
 * Shows a new-version prompt as an AlertDialog on top of this activity. The update text passed in
 * the launching Intent becomes the dialog message when present. The update button opens the
 * address held in AppUtils.cachedLanguage through a VIEW intent. AppUtils.isTutorialShown works as
 * a shared lock: while it is true, touches on the root, the back key (in the activity and in the
 * dialog) and touches outside the dialog close nothing. The activity adds itself to the
 * application's activity stack on create, removes itself on destroy, and wraps its base context
 * with the user's saved language before creation.
 */
package com.ralnevia.spot.act.updatewin;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.R;
import com.ralnevia.spot.funcModels.shark.BaseSharkActivity;
import com.ralnevia.spot.utils.AppLanguageUtils;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.DebugLogStub;
import com.ralnevia.spot.utils.UserSession;

public class UpdateTipAct extends BaseSharkActivity {

    private String logTag = "UpdateTipAct";
    private String updateTips;
    /**
     * Read by keyListener, which can only fire after onVideoReleased has assigned this field and
     * shown the dialog.
     */
    private AlertDialog updateDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_update_tip);

        // 添加到Activity堆栈中
        MyApplication.getInstance().addActivity(this);

        // May be absent; onVideoReleased uses AppUtils.isEmptyString on it to choose between the
        // dialog with a message and the one without.
        updateTips =  this.getIntent().getStringExtra("APP_UPDATE_TIPS");

        AppLanguageUtils.changeAppLanguage2(this, UserSession.getInstance().getLanguage());

        // Finishes on ACTION_DOWN unless the tutorial flag is set; returning false leaves the
        // touch unconsumed for other handlers.
        findViewById(R.id.root).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!AppUtils.isTutorialShown) {
                        finish();
                    }
                }
                return false;
            }
        });

        // Must run after updateTips is read, since that value picks the dialog variant.
        onVideoReleased();
    }

    private void onVideoReleased() {
        String title = getString(R.string.new_version_title);
        String msg = updateTips;
        String update = getString(R.string.new_version_update);
        if (!AppUtils.isEmptyString(updateTips)) {
            // Only this variant finishes the activity on dismissal, so the update button, back key
            // or an outside touch that dismisses the dialog also closes the screen.
            updateDialog = new AlertDialog.Builder(this).setTitle(title).setMessage(msg)
                    .setPositiveButton(update, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // With an empty address the click opens nothing, but AlertDialog still
                            // dismisses the dialog after a positive click.
                            if (!AppUtils.isEmptyString(AppUtils.cachedLanguage)) {
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                Uri content_url = Uri.parse(AppUtils.cachedLanguage);
                                intent.setData(content_url);
                                startActivity(intent);
                            }
                        }
                    }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            UpdateTipAct.this.finish();
                        }
                    })
                    .setOnKeyListener(keyListener)
                    .create();

            // Outside touches dismiss the dialog only when the tutorial flag is false.
            if (AppUtils.isTutorialShown) {
                updateDialog.setCanceledOnTouchOutside(false);
            } else {
                updateDialog.setCanceledOnTouchOutside(true);
            }
        } else {
            // No message and no dismiss listener, so after this dialog closes the activity stays
            // until the root is touched or back is pressed.
            updateDialog = new AlertDialog.Builder(this).setTitle(title)
                    .setPositiveButton(update, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (!AppUtils.isEmptyString(AppUtils.cachedLanguage)) {
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                Uri content_url = Uri.parse(AppUtils.cachedLanguage);
                                intent.setData(content_url);
                                startActivity(intent);
                            }
                        }
                    })
                    .setOnKeyListener(keyListener)
                    .create();

            if (AppUtils.isTutorialShown) {
                updateDialog.setCanceledOnTouchOutside(false);
            } else {
                updateDialog.setCanceledOnTouchOutside(true);
            }
        }
        // show() must come first because the dialog's views, title, message and buttons, exist
        // only after it is shown.
        updateDialog.show();
        TextView alertTitle = (TextView) updateDialog.findViewById(R.id.alertTitle);
        alertTitle.setTextSize(18f);
        alertTitle.getPaint().setFakeBoldText(true);
        alertTitle.setTextColor(Color.parseColor("#000000"));
        // The message view is null for the message-less variant, hence the check.
        TextView alertMessage = (TextView) updateDialog.findViewById(android.R.id.message);
        if (alertMessage != null) {
            alertMessage.setTextSize(15f);
            alertMessage.setTextColor(Color.parseColor("#333333"));
        }

        // update button
        Button postiveButton = updateDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        postiveButton.setTextSize(16f);
        postiveButton.getPaint().setFakeBoldText(true);
        postiveButton.setTextColor(Color.parseColor("#ff6a00"));
    }

    @Override
    protected void onDestroy() {
        // 从Activity堆栈中移除
        MyApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Runs before onCreate, so resources loaded in onCreate already use the wrapped language
        // context.
        DebugLogStub.debug(logTag, "attachBaseContext()---  ");

        String lan = UserSession.getInstance().getLanguage();
        DebugLogStub.debug(logTag, "attachBaseContext()---  lan = " + lan);

        super.attachBaseContext(AppLanguageUtils.attachBaseContext2(base, lan));
    }

    /**
     * Field initializer runs at construction, before onCreate, so the listener exists when the
     * dialog builder takes it. Only the first back press (repeat count 0) is consumed, whether or
     * not it dismisses; repeats and other keys pass through.
     */
    DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            DebugLogStub.debug(logTag, "DialogInterface.OnKeyListener()---  onKey");
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

                DebugLogStub.debug(logTag, "DialogInterface.OnKeyListener()---  mStreakDialog.isShowing");
                if (updateDialog != null && !AppUtils.isTutorialShown) {
                    updateDialog.dismiss();
                }
                return true;
            }
            return false;
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes unless the tutorial flag is set, and returns false in both cases without
        // calling super, so the default back handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {

            if (!AppUtils.isTutorialShown) {
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
