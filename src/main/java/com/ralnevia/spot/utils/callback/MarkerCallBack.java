/*
 * Receives a MarkerBean together with the Drawable produced for it.
 */
package com.ralnevia.spot.utils.callback;

import android.graphics.drawable.Drawable;

import com.ralnevia.spot.entity.marker.MarkerBean;

public interface MarkerCallBack {
    void finishBitmap(MarkerBean markerBean, Drawable bitmap);
}
