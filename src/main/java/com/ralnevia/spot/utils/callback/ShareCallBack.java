/*
 * Three parameterless hooks, one per share channel the implementer must handle.
 */
package com.ralnevia.spot.utils.callback;

public interface ShareCallBack {
    void wxShare();
    void qqShare();
    void messageShare();
}
