/*
 * Single parameterless click hook, invoked with no data about the tap.
 */
package com.ralnevia.spot.utils.callback;

public interface ClickFreezeCallBack {
    void click();
}
