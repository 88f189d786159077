/*
 * Asks for read-contacts permission when the user taps the set button, then starts loading
 * contacts into the application and moves on. A tap checks the permission first; if it is already
 * granted syncContacts runs at once, otherwise the system dialog is shown and
 * onRequestPermissionsResult calls syncContacts only when a fresh check finds the permission
 * granted. syncContacts does not wait for the contact load: it closes LocationPermissionActivity
 * and navigates onward straight away, while the loaded list reaches MyApplication later through
 * the callback.
 */
package com.ralnevia.spot.act.phonebook;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.R;
import com.ralnevia.spot.act.BaseActivity;
import com.ralnevia.spot.entity.contact.ContactInfo;
import com.ralnevia.spot.utils.ActivityNavigator;
import com.ralnevia.spot.utils.ContactsUtil;
import com.ralnevia.spot.utils.LogUtil;
import com.ralnevia.spot.utils.MainHandler;
import com.ralnevia.spot.utils.PermissionUtils2;
import com.ralnevia.spot.utils.callback.GetContactsCallBack;

import java.util.ArrayList;

/**
 * 拉取联系人列表权限设置页面
 */
public class SetContactsPermissionActivity extends BaseActivity {
    private String tag6 = SetContactsPermissionActivity.class.getSimpleName();

    /**
     * Passed to requestPermissions and matched by the literal 123 in onRequestPermissionsResult,
     * so the two must stay equal.
     */
    private final int requestCode = 123;//请求码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // There is no setContentView here; this lookup relies on super.onCreate having set the
        // layout returned by onVideoReleased.
        findViewById(R.id.btn_set).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //检查是否注册通讯录权限
                if (PermissionUtils2.isContactsPermissionGranted()) {
                    syncContacts();
                } else {
                    //请求读取通讯录权限
                    requestContactsPermission();
                }
            }
        });
    }

    @Override
    protected int onVideoReleased() {
        return R.layout.act_set_con_per;
    }

    //同步联系人
    private void syncContacts() {
        //同步通讯录
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                new ContactsUtil().loadContacts(new GetContactsCallBack() {
                    @Override
                    public void finish(ArrayList<ContactInfo> pbContactsInfos) {
                        MyApplication.getInstance().setPbContactsInfos(pbContactsInfos);
                    }
                });
            }
        });
        // Runs right after the load is posted, so navigation never waits for the contact list to
        // arrive.
        MyApplication.getInstance().finishActivityByName("com.ralnevia.spot.act.login.LocationPermissionActivity");
        ActivityNavigator.startNext(context, true);
    }

    //请求读取通讯录权限
    private void requestContactsPermission() {
        if (!PermissionUtils2.isContactsPermissionGranted()) {
            LogUtil.i(tag6, "isContactsPermissionGranted()---   请求联系人的权限");
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, requestCode);
        }
    }

    //权限请求结果
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array is ignored, which leaves the user on this screen to tap the button
        // again.
        if (grantResults != null && grantResults.length > 0) {
            switch (requestCode) {
                case 123:
                    // Rechecks the permission instead of reading grantResults; if it was denied
                    // nothing happens and the screen stays open.
                    if (PermissionUtils2.isContactsPermissionGranted()) {
                        syncContacts();
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses never reach the superclass handler, so back does not leave this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
