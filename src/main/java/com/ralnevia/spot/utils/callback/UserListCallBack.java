package com.ralnevia.spot.utils.callback;

import c.l;

import com.remark.RemarkProtos;

/**
 * Success receives a UserList inside the l type; failure carries nothing.
 */
public interface UserListCallBack {
    void onSuccess(l<RemarkProtos.UserList> userList);
    void onFailure();
}
