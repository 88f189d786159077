/*
 * Three hooks that each pass the affected MarkerBean: a head tap, an info tap, and deleting a
 * guess.
 */
package com.ralnevia.spot.utils.callback;

import com.ralnevia.spot.entity.marker.MarkerBean;

public interface ClickMapHeadCallBack {
    void clickHead(MarkerBean markerBean);
    void clickInfo(MarkerBean markerBean);
    void deleteGuess(MarkerBean markerBean);
}
