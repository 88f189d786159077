/*
 * Receives a selection as an integer suggestion type plus a tab string.
 */
package com.ralnevia.spot.utils.callback;

public interface ChooseBulletCallBack {
    void onChoose(int suggestType, String tab);
}
