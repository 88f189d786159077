/*
 * Guides the user to the notification settings with a screenshot and a long toast, both chosen by
 * API level and by the AppUtils maker check. Tapping setting shows the toast, stores
 * isClickSettingFinished=1 and opens the app's notification settings. On return, onResume reveals
 * the finished button, which resets the flag to 0 and closes the screen. The back key is ignored
 * through an empty onBackPressed.
 */
package com.ralnevia.spot.act.autostart;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralnevia.spot.R;
import com.ralnevia.spot.aa.common.ui.NotificationSettingsUtil;
import com.ralnevia.spot.funcModels.shark.BaseSharkActivity;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.UserSession;

public class JumpToNotificationActivity extends BaseSharkActivity {

    @BindView(R.id.v_root) ScrollView mVRoot;
    @BindView(R.id.tv_title) TextView mTvTitle;
    @BindView(R.id.v_part3) LinearLayout mVPart3;
    @BindView(R.id.tv_setting)
    Button mTvSetting;
    @BindView(R.id.jump_iv)
    ImageView mJumpIv;
    @BindView(R.id.tv_setting_finished)
    Button mTvSettingFinished;

    /**
     * Built once in onCreate with a custom image view and shown again on each setting tap.
     */
    private Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jump_to_notification);
        ButterKnife.bind(this);
        // A toast view has no parent, so it is inflated with a null root.
        View view = LayoutInflater.from(this).inflate(R.layout.toast_item,null);
        ImageView imageView = (ImageView)view.findViewById(R.id.toast_item_image_view);
        // updateJumpImage also sets mJumpIv, so ButterKnife.bind must have run before this call.
        updateJumpImage(imageView);
        toast = new Toast(this);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_LONG);
    }


    /**
     * An empty body so the back key does not leave the screen.
     */
    @Override
    public void onBackPressed() {
    }

    @OnClick({R.id.tv_setting, R.id.tv_setting_finished})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_setting:
                toast.show();
                // Set before the settings screen opens so onResume shows the finished button on
                // return.
                UserSession.getInstance().putInt("isClickSettingFinished",1);
                NotificationSettingsUtil.openNotificationSettings(this, getPackageName());
                break;
            case R.id.tv_setting_finished :
                UserSession.getInstance().putInt("isClickSettingFinished",0);
                finish();
                break;
        }
    }

    /**
     * Starts the toast image at oppo5_toast, then picks a pair by API level: 21–22, exactly 23,
     * 24–25, and everything else. The everything-else branch covers both 26 and up and 20 and
     * below. A device that neither isOppo nor isVivo accepts keeps the default toast image, and
     * mJumpIv keeps the layout's image. For example, a Vivo device on API 24 gets vivo7_toast and
     * vivo7.
     */
    public void updateJumpImage(ImageView imageView) {
        imageView.setImageResource(R.drawable.oppo5_toast);
        if (Build.VERSION.SDK_INT > 20 && Build.VERSION.SDK_INT < 23) {
            if (AppUtils.isOppo()) {
                imageView.setImageResource(R.drawable.oppo5_toast);
                mJumpIv.setImageResource(R.drawable.oppo5);
            } else if (AppUtils.isVivo()) {
                imageView.setImageResource(R.drawable.vivo5_toast);
                mJumpIv.setImageResource(R.drawable.vivo5);
            }
        } else if (Build.VERSION.SDK_INT == 23) {
            if (AppUtils.isOppo()) {
                imageView.setImageResource(R.drawable.oppo8_toast);
                mJumpIv.setImageResource(R.drawable.oppo8);
            } else if (AppUtils.isVivo()) {
                imageView.setImageResource(R.drawable.vivo7_toast);
                mJumpIv.setImageResource(R.drawable.vivo7);
            }
        } else if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 26) {
            if (AppUtils.isVivo()) {
                imageView.setImageResource(R.drawable.vivo7_toast);
                mJumpIv.setImageResource(R.drawable.vivo7);
            } else if (AppUtils.isOppo()) {
                imageView.setImageResource(R.drawable.oppo8_toast);
                mJumpIv.setImageResource(R.drawable.oppo8);
            }
        } else {
            if (AppUtils.isVivo()) {
                imageView.setImageResource(R.drawable.vivo8_toast);
                mJumpIv.setImageResource(R.drawable.vivo8);
            } else if (AppUtils.isOppo()) {
                imageView.setImageResource(R.drawable.oppo8_toast);
                mJumpIv.setImageResource(R.drawable.oppo8);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The button is only ever shown here; with the flag at 0 it keeps whatever visibility it
        // already had.
        if(UserSession.getInstance().getInt("isClickSettingFinished",0) == 1){
            mTvSettingFinished.setVisibility(View.VISIBLE);
        }
    }
}
