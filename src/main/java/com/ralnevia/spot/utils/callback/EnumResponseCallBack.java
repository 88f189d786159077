/*
 * Retrofit result listener that delivers the full EnumResponse protobuf response, or a bare
 * failure signal.
 */
package com.ralnevia.spot.utils.callback;

import retrofit2.Response;

import com.remark.RemarkProtos;

public interface EnumResponseCallBack {
    void onSuccess(Response<RemarkProtos.EnumResponse> enumResponse);
    void onFailure();
}
