/*
 * Asks the server to delete one remark and, only after the server reports SUCCESS, removes it from
 * the local GreenDao store and from RemarksManager. The request is enqueued through Retrofit, so
 * deleteRemark returns before any outcome is known, and the user hears back only through toasts.
 */
package com.ralnevia.spot.manager;

import android.support.annotation.Nullable;
import android.widget.Toast;

import com.ralnevia.spot.R;
import com.ralnevia.spot.database.GreenDaoDBHelper;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.LogUtil;
import com.ralnevia.spot.utils.ToastUtils;
import com.ralnevia.spot.utils.network.NetworkUtil;
import com.ralnevia.spot.utils.network.api.RemarkApiFactory;
import com.ralnevia.spot.remark.manager.RemarksManager;
import com.remark.RemarkProtos;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RemarkDeleteBusiness {
    private static String TAG = "RemarkDeleteBusiness";

    public static void deleteRemark(final int uid,
                                    final String remarkId,
                                    @Nullable String extra) {
        // Without a network no request is made; the user gets a long toast in Chinese or English,
        // chosen by AppUtils.isChinese.
        if (!NetworkUtil.isNetworkOk()) {
            if (AppUtils.isChinese()) {
                ToastUtils.show(R.string.network_error_cn, Toast.LENGTH_LONG);
            } else {
                ToastUtils.show(R.string.network_error_en, Toast.LENGTH_LONG);
            }
            return;
        }
        // The request carries the remark id, the current time in milliseconds as a string, and the
        // optional extra.
        RemarkApiFactory.getLoginRemarkApi()
                .deleteRemark(remarkId, String.valueOf(System.currentTimeMillis()), extra)
                .enqueue(new Callback<RemarkProtos.EnumResponse>() {
                    @Override
                    public void onResponse(Call<RemarkProtos.EnumResponse> call,
                                           Response<RemarkProtos.EnumResponse> response) {
                        // Failure branches only log, and no local state changes. Tag 11 means the
                        // server answered with a code other than SUCCESS. Tag 22 means a null or
                        // non-2xx response. Tag 33 means the request itself failed.
                        if (response != null && response.isSuccessful()) {
                            if (RemarkProtos.ResponseCode.SUCCESS == response.body().getCode()) {
                                LogUtil.d(TAG, "deleteInterface()---   delete success " + remarkId);
                                // Local removal runs in this order: the database row by key, then
                                // the toast, then the in-memory entry for uid.
                                GreenDaoDBHelper.getInstance().getRemarkDao().deleteByKey(remarkId);
                                if (AppUtils.isChinese()) {
                                    ToastUtils.show(R.string.delete_remark_sucess_cn,
                                            Toast.LENGTH_LONG);
                                } else {
                                    ToastUtils.show(R.string.delete_remark_sucess_en,
                                            Toast.LENGTH_LONG);
                                }
                                // uid selects whose remark list is changed; the last argument is a
                                // caller label built from TAG.
                                RemarksManager.getInstance().removeOneRemark(uid, remarkId, TAG + "   ---onViewClicked()");
                            } else {
                                LogUtil.d(TAG, "deleteInterface()---   delete fail 11 "
                                        + remarkId);
                            }
                        } else {
                            LogUtil.d(TAG, "deleteInterface()---   delete fail 22 "
                                    + remarkId);
                        }
                    }

                    @Override
                    public void onFailure(Call<RemarkProtos.EnumResponse> call, Throwable t) {
                        t.printStackTrace();
                        LogUtil.d(TAG, "deleteInterface()---   delete fail 33  +   "
                                + remarkId + t.getCause());
                    }
                });
    }
}
