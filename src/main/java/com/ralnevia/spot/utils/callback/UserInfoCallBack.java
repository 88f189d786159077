/*
 * Retrofit result listener that delivers a Person protobuf response, or a bare failure.
 */
package com.ralnevia.spot.utils.callback;

import retrofit2.Response;

import com.remark.RemarkProtos;

public interface UserInfoCallBack {
    void onSuccess(Response<RemarkProtos.Person> response);
    void onFailure();
}
