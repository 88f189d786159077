/*
 * Login-flow screen that asks for location permission and moves on once it is granted. onCreate
 * reads the AUTO_TIPS extra, wires the request button, picks a localized background and queues a
 * contacts preload when READ_CONTACTS is already granted. A tap either opens the system location
 * settings or shows the runtime dialog under request code 123. onRequestPermissionsResult and
 * onResume both re-check the grant and then open either the main screen, after starting a
 * day-stories fetch, or the share-after-register screen. mainHandler is shared between the queued
 * preload and onDestroy, which clears and nulls it so a late post does nothing.
 */
package com.ralnevia.spot.act.login;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.R;
import com.ralnevia.spot.act.BaseActivity;
import com.ralnevia.spot.database.StoryHelp;
import com.ralnevia.spot.entity.contact.ContactInfo;
import com.ralnevia.spot.utils.ActivityNavigator;
import com.ralnevia.spot.utils.CommonUtil;
import com.ralnevia.spot.utils.ContactsUtil;
import com.ralnevia.spot.utils.LogUtil;
import com.ralnevia.spot.utils.NotificationPermissionHelper;
import com.ralnevia.spot.utils.NotificationUtils;
import com.ralnevia.spot.utils.PermissionUtils2;
import com.ralnevia.spot.utils.SafeHandler;
import com.ralnevia.spot.utils.callback.GetContactsCallBack;

import java.util.ArrayList;

public class LocationPermissionActivity extends BaseActivity implements View.OnClickListener {
    private View backgroundView;
    private View permissionView;
    /**
     * Read from the AUTO_TIPS intent extra, defaulting to false, and only passed through to
     * openMain.
     */
    private boolean showAutoTips;

    private String tag5 = "LocationPermissionActivity";

    /**
     * Must equal the literal 123 matched in onRequestPermissionsResult, whose parameter of the
     * same name hides this field.
     */
    private final int requestCode = 123;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showAutoTips = getIntent().getBooleanExtra("AUTO_TIPS", false);
        LogUtil.debug(tag5, "onCreate()---   xxx   mShowAutoTips = " + showAutoTips);
        backgroundView = findViewById(R.id.v_bg);
        permissionView = findViewById(R.id.v_permission);
        View requestPermBtn = findViewById(R.id.btn_request_perm);
        requestPermBtn.setOnClickListener(this);

        if (CommonUtil.isChinese()) {
            backgroundView.setBackgroundResource(R.drawable.small_cn);
        } else {
            backgroundView.setBackgroundResource(R.drawable.small_en);
        }

        // The preload is posted twice, first to the decor view and then to mainHandler, so it runs
        // after the first layout pass; the null check skips it once onDestroy has nulled the
        // handler.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                if (mainHandler != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Contacts are only loaded when already granted; this screen never
                            // asks for READ_CONTACTS itself.
                            if (isContactsPermissionGranted2()) {
                                // 预加载联系人的基本信息到内存
                                new ContactsUtil().loadContacts(new GetContactsCallBack() {
                                    @Override
                                    public void finish(ArrayList<ContactInfo> contactsArray) {
                                        // 这里将数据完整保存了
                                        MyApplication.getInstance().setPbContactsInfos(contactsArray);
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * Returns the layout resource holding the views that onCreate looks up.
     */
    @Override
    protected int onVideoReleased() {
        return R.layout.act_location_permission;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checked on every resume, so returning from system settings with location on moves
        // forward without another tap. Keep this branch the same as the one in
        // onRequestPermissionsResult; once that has opened the next screen, this one is finishing.
        if (!isFinishing() && PermissionUtils2.isLocationPermissionGranted()) {
            // 检查是否注册后分享
            if(CommonUtil.isShareWhenRegister2()){
                LogUtil.info(tag5,"onResume()---  toMain");
                StoryHelp.getDayStoriesFromServer(tag5 +" --- onResume()");
                ActivityNavigator.openMain(context, showAutoTips);
            }else{
                ActivityNavigator.openShareAfterRegister(context);
            }
        }
    }

    /**
     * Below API 23 (M) permissions are granted at install, so the result stays true; from M on it
     * reflects the runtime grant of READ_CONTACTS.
     */
    public boolean isContactsPermissionGranted2() {
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkResult = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
            result = checkResult == PackageManager.PERMISSION_GRANTED;
        }
        LogUtil.info(tag5, "isContactsPermissionGranted()---  result = " + result);
        return result;
    }

    @Override
    public void onClick(View v) {
        // Only the request button is handled; clicks from any other view fall through and do
        // nothing.
        switch (v.getId()) {
            case R.id.btn_request_perm:
                // 获取定位的权限
                requestLocationPermission();
                break;
        }

    }

    private void requestLocationPermission() {
        // When location is already granted nothing happens here, since onResume has already moved
        // on.
        if (!PermissionUtils2.isLocationPermissionGranted()) {
            LogUtil.info(tag5, "getLocationPermission()---   请求定位的权限");
            // 检查系统的问题
            if (PermissionUtils2.shouldOpenLocationSettings()) {
                // 提示用户打开开关！
                ActivityNavigator.openLocationSourceSettings(context);
            } else {
                LogUtil.info(tag5, "getLocationPermission()---   正常对话框提示，请求定位的权限");
                // 正常权限提示
                ActivityCompat.requestPermissions(
                        LocationPermissionActivity.this,
                        new String[] {
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION},
                        requestCode);
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // An empty grantResults array means the request was interrupted, so nothing is done and
        // the user can tap again.
        if (grantResults != null && grantResults.length > 0) {
            switch (requestCode) {
                case 123://上面的那个请求的requestCode
                    // Success is judged by PermissionUtils2 rather than grantResults, so granting
                    // either fine or coarse location is enough if that helper accepts it.
                    if (PermissionUtils2.isLocationPermissionGranted()) {
                        // 检查是否注册后分享
                        if(CommonUtil.isShareWhenRegister2()){
                            LogUtil.info(tag5,"onRequestPermissionsResult()---  toMain");
                            StoryHelp.getDayStoriesFromServer(tag5 +" --- onRequestPermissionsResult()");
                            ActivityNavigator.openMain(context, showAutoTips);
                        }else{
                            ActivityNavigator.openShareAfterRegister(context);
                        }

                        // 通知未开启时请求通知权限
                        if (!NotificationUtils.isNotificationEnabled(this)) {
                            NotificationPermissionHelper.request(this);
                        }
                    } else {
                        // 说明授权失败
                        ActivityNavigator.openLocationSourceSettings(context);
                    }
                    break;
            }
        }
    }


    // 定义 Handler 对象
    private SafeHandler mainHandler = new SafeHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });;

    @Override
    protected void onDestroy() {
        if(mainHandler != null){
            // Passing null removes every pending callback and message, including a preload not yet
            // run.
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        super.onDestroy();
    }
}
