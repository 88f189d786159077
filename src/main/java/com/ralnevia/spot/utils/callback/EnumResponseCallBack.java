package com.ralnevia.spot.utils.callback;

import c.l;

import com.remark.RemarkProtos;

/**
 * Success receives an EnumResponse inside the l type; failure carries nothing.
 */
public interface EnumResponseCallBack {
    void onSuccess(l<RemarkProtos.EnumResponse> enumResponse);
    void onFailure();
}
