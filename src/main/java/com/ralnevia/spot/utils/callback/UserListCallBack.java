/*
 * Retrofit result listener that delivers a UserList protobuf response, or a bare failure.
 */
package com.ralnevia.spot.utils.callback;

import retrofit2.Response;

import com.remark.RemarkProtos;

public interface UserListCallBack {
    void onSuccess(Response<RemarkProtos.UserList> userList);
    void onFailure();
}
