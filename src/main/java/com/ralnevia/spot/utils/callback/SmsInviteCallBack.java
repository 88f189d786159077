/*
 * Result listener: plain success, or failure carrying an integer result code.
 */
package com.ralnevia.spot.utils.callback;

public interface SmsInviteCallBack {
    void onSuccess();
    void onFail(int resultCode);
}
