/*
 * Three hooks for touch phases: press down, release, and movement.
 */
package com.ralnevia.spot.utils.callback;

public interface ClickEventCallBack {
    void actionDown();
    void actionUp();
    void actionMove();
}
