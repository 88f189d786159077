package com.ralnevia.spot.act.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

/**
 * Receives SMS_RECEIVED and hands the joined message body to the callback.
 */
public class SMSBroadcastReceiver extends BroadcastReceiver {
    private SmsCodeCallback smsCodeCallback;

    public interface SmsCodeCallback {
        void onCodeReceived(String body);
    }

    public void setSmsCodeCallback(SmsCodeCallback callback) {
        this.smsCodeCallback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        if (messages == null || smsCodeCallback == null) {
            return;
        }
        StringBuilder body = new StringBuilder();
        for (SmsMessage message : messages) {
            if (message != null && message.getMessageBody() != null) {
                body.append(message.getMessageBody());
            }
        }
        smsCodeCallback.onCodeReceived(body.toString());
    }
}
