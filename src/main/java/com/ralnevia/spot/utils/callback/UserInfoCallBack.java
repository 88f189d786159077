package com.ralnevia.spot.utils.callback;

import c.l;

import com.remark.RemarkProtos;

/**
 * Success receives a Person inside the l type; failure carries nothing.
 */
public interface UserInfoCallBack {
    void onSuccess(l<RemarkProtos.Person> response);
    void onFailure();
}
