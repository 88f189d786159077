/*
 * Single parameterless click hook that an implementer supplies to react to a tap.
 */
package com.ralnevia.spot.utils.callback;

public interface ChangeSideCallBack {
    void click();
}
