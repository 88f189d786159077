/*
 * Two-outcome listener reporting success or failure of a map change, without data.
 */
package com.ralnevia.spot.utils.callback;

public interface ChangeMapCallBack {
    void onSuccess();
    void onFailure();
}
