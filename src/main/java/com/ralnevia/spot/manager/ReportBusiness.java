/*
 * Sends a report about a remark to the server after checking the network and the two numeric
 * arguments. The call is enqueued and handled asynchronously: only a SUCCESS code shows a toast,
 * and every other outcome is just logged.
 */
package com.ralnevia.spot.manager;

import android.widget.Toast;

import com.ralnevia.spot.R;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.LogUtil;
import com.ralnevia.spot.utils.ToastUtils;
import com.ralnevia.spot.utils.network.NetworkUtil;
import com.ralnevia.spot.utils.network.api.RemarkApiFactory;
import com.remark.RemarkProtos;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportBusiness {
    private static String TAG = "ReportBusiness";
    public static void reportRemark(int uid,
                                    int inappropriate_type,
                                    String target_id,
                                    String extra) {
        // A missing network is the only rejection the user sees, as a long toast in Chinese or
        // English.
        if (!NetworkUtil.isNetworkOk()) {
            if (AppUtils.isChinese()) {
                ToastUtils.show(R.string.network_error_cn, Toast.LENGTH_LONG);
            } else {
                ToastUtils.show(R.string.network_error_en, Toast.LENGTH_LONG);
            }
            return;
        }

        // A uid or inappropriate_type of 0 is rejected silently with a log line before any
        // request. target_id and extra are sent without checks.
        if (uid == 0) {
            LogUtil.d(TAG, "reportInterface()---   uid = 0");
            return;
        }

        if (inappropriate_type == 0) {
            LogUtil.d(TAG, "reportInterface()---   inappropriate_type = 0");

            return;
        }


        // The arguments are sent in this order: uid, type, target id, current time in milliseconds
        // as a string, extra.
        Call<RemarkProtos.EnumResponse> call = RemarkApiFactory.getLoginRemarkApi()
                .reportRemark(uid,
                        inappropriate_type,
                        target_id,
                        String.valueOf(System.currentTimeMillis()),
                        extra);


        call.enqueue(new Callback<RemarkProtos.EnumResponse>() {
            @Override
            public void onResponse(Call<RemarkProtos.EnumResponse> call,
                                   Response<RemarkProtos.EnumResponse> response) {

                // Log tags: 11 means the server answered with another code, 22 a null or non-2xx
                // response, and 33 a failed request.
                if (response != null && response.isSuccessful()) {

                    if (RemarkProtos.ResponseCode.SUCCESS == response.body().getCode()) {

                        LogUtil.d(TAG, "reportInterface()---   report success ");
                        if (AppUtils.isChinese()) {
                            ToastUtils.show(R.string.report_succ_txt_cn, Toast.LENGTH_LONG);
                        } else {
                            ToastUtils.show(R.string.report_succ_txt_en, Toast.LENGTH_LONG);
                        }

                    } else {
                        LogUtil.d(TAG, "reportInterface()---   report fail 11 ");
                    }

                } else {
                    LogUtil.d(TAG, "reportInterface()---   report fail 22 ");
                }
            }

            @Override
            public void onFailure(Call<RemarkProtos.EnumResponse> call, Throwable t) {
                t.printStackTrace();
                LogUtil.d(TAG, "reportInterface()---   report fail 33 ");
            }
        });
    }
}
