package com.ralnevia.spot.act.sms;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Watches the SMS inbox and passes the code of the newest message either to a handler
 * (SmsCodeUtils.sendCodeMessage) or to a SmsCodeListener.
 */
public class SmsObserver extends ContentObserver {
    private static final Uri SMS_INBOX = Uri.parse("content://sms/inbox");

    private Context context;
    private Handler handler;
    private SmsCodeListener listener;

    public interface SmsCodeListener {
        void onSmsCode(String code);
    }

    /** Registered by the caller (SmsCodeWatcher). */
    public SmsObserver(Handler handler, Context context) {
        super(handler);
        this.handler = handler;
        this.context = context;
    }

    /** Registers itself on the inbox until release(). */
    public SmsObserver(Context context, SmsCodeListener listener) {
        super(new Handler(Looper.getMainLooper()));
        this.context = context;
        this.listener = listener;
        try {
            context.getContentResolver().registerContentObserver(SMS_INBOX, true, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onChange(boolean selfChange) {
        String code = "";
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(SMS_INBOX, new String[]{"body"}, null, null, "date desc");
            if (cursor != null && cursor.moveToFirst()) {
                code = SmsCodeUtils.extractCode(cursor.getString(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (handler != null) {
            SmsCodeUtils.sendCodeMessage(handler, code);
        } else if (listener != null && !TextUtils.isEmpty(code)) {
            listener.onSmsCode(code);
        }
    }

    public void release() {
        listener = null;
        context.getContentResolver().unregisterContentObserver(this);
    }
}
