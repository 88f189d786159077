/*
 * Listener with five parameterless click hooks, one per friend-adding channel.
 */
package com.ralnevia.spot.utils.callback;

public interface AddFriendAdpCallBack {
    void clickSMS();
    void clickWX();
    void clickQQ();
    void clickSnap();
    void clickScan();
}
