/*
 * Two-outcome listener signalling success or failure with no accompanying data.
 */
package com.ralnevia.spot.utils.callback;

public interface FreezeCallBack {
    void onSuccess();
    void onFailure();
}
