package com.ralnevia.spot.act.sms;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ralnevia.spot.utils.DebugLogStub;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Pulls a four-digit code from an SMS body and posts it to a handler.
 */
public class SmsCodeUtils {
    // Returns the last run of exactly four digits in the message, or "" if there is none.
    public static String extractCode(String message) {
        String code = "";
        // The lookarounds reject digits that belong to a longer run. In "123456 code 7890" only
        // "7890" matches, and "12345" gives nothing.
        Pattern p = Pattern.compile("(?<![0-9])([0-9]{4})(?![0-9])");
        Matcher m = p.matcher(message);
        // Each find overwrites the previous one, so the last match wins.
        while(m.find()){
            code = m.group();
        }
        return code;
    }

    public static void sendCodeMessage(Handler handler, String code) {

        DebugLogStub.debug("debug", " --> handler = " + handler+" -- code = "+(TextUtils.isEmpty(code) ? code : "****"));

        // A null handler or an empty code sends nothing. Receivers must check what == 1021 and
        // read the code from obj.
        if(handler != null && !TextUtils.isEmpty(code)) {
            Message message = new Message();
            message.what = 1021;
            message.obj = code;
            handler.sendMessageDelayed(message, 500);
        }
    }


}
