/*
 * Two-outcome listener reporting logout success or failure without data.
 */
package com.ralnevia.spot.utils.callback;

public interface LogoutCallBack {
    void onSuc();
    void onFail();
}
