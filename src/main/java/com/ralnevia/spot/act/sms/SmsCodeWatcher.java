package com.ralnevia.spot.act.sms;

import android.content.ContentResolver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.ralnevia.spot.utils.DebugLogStub;
import com.ralnevia.spot.utils.PermissionUtils2;

/**
 * Listens for verification codes two ways: a content observer on the SMS inbox, and a broadcast
 * receiver for incoming SMS. The receiver is registered as soon as an instance is built.
 */
public class SmsCodeWatcher {
    private static final String TAG = "c";


    private Context context;
    private SmsObserver smsObserver;
    private Uri smsInboxUri = Uri.parse("content://sms/inbox");
    private ContentResolver contentResolver;
    private boolean observerRegistered = false;
    private SMSBroadcastReceiver smsReceiver;


    /**
     * The handler gets the extracted code and is also passed to the inbox observer. The receiver
     * stays registered until unregisterSmsObserver is called.
     */
    public SmsCodeWatcher(@NonNull final Handler handler, @NonNull Context context) {
        this.context = context;

        smsObserver = new SmsObserver(handler,context);
        contentResolver = context.getContentResolver();


        IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");

        // Maximum priority puts this receiver as early as possible in the ordered SMS_RECEIVED
        // broadcast.
        filter.setPriority(Integer.MAX_VALUE);
        smsReceiver = new SMSBroadcastReceiver();
        context.registerReceiver(smsReceiver, filter);
        smsReceiver.setSmsCodeCallback(new SMSBroadcastReceiver.SmsCodeCallback() {
            @Override
            public void onCodeReceived(String body) {
                // When the body has no four-digit run this is empty, and sendCodeMessage then
                // sends nothing.
                String code = SmsCodeUtils.extractCode(body);
                DebugLogStub.debug("debug", TAG + " --> code = " + (code.isEmpty() ? code : "****"));
                SmsCodeUtils.sendCodeMessage(handler, code);
            }
        });

    }


    public void registerSmsObserver() {

        DebugLogStub.debug("debug_log", TAG + " -- > " + " 注册短信监听数据库");

        // The flag keeps repeated calls from registering the same observer twice. Nothing happens
        // without SMS read permission.
        if (PermissionUtils2.canReadSms() && !observerRegistered) {
            try {

                // With notifyForDescendants set to true, changes to individual message rows under
                // the inbox URI also trigger the observer.
                contentResolver.registerContentObserver(smsInboxUri, true,
                        smsObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            observerRegistered = true;
        }
    }

    public void unregisterSmsObserver() {
        if (PermissionUtils2.canReadSms()) {
            try {
                contentResolver.unregisterContentObserver(smsObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Runs whether or not the observer was registered. A second call throws, because the
        // receiver is no longer registered.
        context.unregisterReceiver(smsReceiver);
    }

}
