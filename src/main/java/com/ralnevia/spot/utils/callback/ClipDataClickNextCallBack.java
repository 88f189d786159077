/*
 * Single parameterless hook telling the implementer to carry on to the next step.
 */
package com.ralnevia.spot.utils.callback;

public interface ClipDataClickNextCallBack {
    void doNext();
}
