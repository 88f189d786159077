/*
 * Resolves a scanned QR URL through the remote API. When the server returns a person other than
 * the logged-in user, the code records that person in the local friend table and passes them to
 * SharkManager. The call is asynchronous: linkQrUrl only enqueues it, and all work happens later
 * in the Retrofit callback. Every failure path ends in the same long toast, with the Chinese or
 * English string chosen by AppUtils.isChinese. The failure paths are no person in the body, a
 * non-successful HTTP response, a null response and a transport failure.
 */
package com.ralnevia.spot.aa.common.ui;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.ralnevia.spot.R;
import com.ralnevia.spot.funcModels.shark.SharkManager;
import com.ralnevia.spot.friends.FriendsTbUtil;
import com.ralnevia.spot.entity.commonfriend.CommonFriendBean;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.LogUtil;
import com.ralnevia.spot.utils.ToastUtils;
import com.ralnevia.spot.utils.UserSession;
import com.ralnevia.spot.utils.network.api.RemarkApiFactory;
import com.remark.RemarkProtos;

import java.util.ArrayList;
import java.util.List;

public class QrLinkHandler
{
    /**
     * Returns at once after enqueuing. The callback captures the activity and later gives it to
     * SharkManager; the shown code does not read context.
     */
    public static void linkQrUrl(final Activity activity, Context context, String url)
    {
        RemarkApiFactory.getLoginRemarkApi().queryQrUrl(url).enqueue(new Callback<RemarkProtos.QRResponse>()
        {
            @Override
            public void onResponse(Call<RemarkProtos.QRResponse> call,
                                   Response<RemarkProtos.QRResponse> response)
            {
                LogUtil.d("AHttpUtils",
                        "slinkQRUrl()----    onResponse" + response);
                // A successful status alone is not enough: the body must also carry a person, or
                // it is treated as an invalid code.
                if (response != null && response.isSuccessful())
                {
                    LogUtil.d("AHttpUtils",
                            "linkQRUrl()----    response.body() = " + response.body());
                    // getPerson is read before hasPerson is checked. Without a person field, the
                    // protobuf getter returns a default message, so this line does not fail.
                    RemarkProtos.QRResponse QRResponse = response.body();
                    RemarkProtos.Person person = QRResponse.getPerson();
                    if (QRResponse.hasPerson())
                    {
                        int userId = (int) person.getId();
                        LogUtil.d("AHttpUtils", "linkQRUrl()----    " + "userid = " + userId);

                        // Scanning one's own code matches the session id and falls through with no
                        // update and no toast.
                        if (UserSession.getInstance().getUserId() != userId)
                        {
                            String name = person.getUsername();
                            String avatar = person.getProfilePhoto();
                            String nickname = person.getNickname();
                            long relationship = person.getRelationship();
                            String strSource = person.getSource().getSourceAbbr();
                            float distance = person.getDistance();
                            LogUtil.d("AHttpUtils",
                                    "linkQRUrl()----    " + "distance = " + distance);

                            RemarkProtos.UserList userList = person.getMutualFriends();
                            ArrayList<CommonFriendBean> commonFriendBeans = new ArrayList<CommonFriendBean>();
                            // Each mutual friend's photo, id, username and nickname is copied into
                            // a CommonFriendBean, giving one bean per listed person in server
                            // order.
                            if (userList != null)
                            {
                                List<RemarkProtos.Person> personList = userList.getPersonsList();
                                if (personList != null)
                                {
                                    for (RemarkProtos.Person p : personList)
                                    {
                                        CommonFriendBean commonFriendBean = new CommonFriendBean();
                                        commonFriendBean.setUserHead(p.getProfilePhoto());
                                        commonFriendBean.setUserId(p.getId());
                                        commonFriendBean.setUserName(p.getUsername());
                                        commonFriendBean.setUserNick(p.getNickname());
                                        commonFriendBeans.add(commonFriendBean);
                                    }
                                }
                            }

                            // The friend table is updated before SharkManager runs, so an
                            // exception inside SharkManager does not skip this update.
                            FriendsTbUtil.getInstance().updateFriendTbForScan(person);
                            try
                            {
                                // The activity is set on the shared SharkManager before the person
                                // is added. The distance goes in as a string, so 12.5f becomes
                                // "12.5". Any exception is printed and swallowed so the callback
                                // finishes normally.
                                SharkManager.getInstance().setActivity(activity);
                                SharkManager.getInstance().addPersonWithTexts(person, strSource, distance + "");
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }

                            //get distanceMsg
                            person.getDistanceMessage();
                            int gender = person.getGender();
                            String signature = person.getSignature();
                        }
                    }
                    else
                    {
                        // invalid QR Code
                        if (AppUtils.isChinese())
                        {
                            ToastUtils.show(R.string.toast_qr_code_fail_tip_cn,
                                    Toast.LENGTH_LONG);
                        }
                        else
                        {
                            ToastUtils.show(R.string.toast_qr_code_fail_tip_en,
                                    Toast.LENGTH_LONG);
                        }
                        return;
                    }
                }
                else if (response != null)
                {
                    // Reached for a non-2xx response: the body is not read, and the same failure
                    // toast is shown.
                    LogUtil.d("AHttpUtils", "linkQRUrl()----    " + "else if(response != null)");

                    if (AppUtils.isChinese())
                    {
                        ToastUtils.show(R.string.toast_qr_code_fail_tip_cn,
                                Toast.LENGTH_LONG);
                    }
                    else
                    {
                        ToastUtils.show(R.string.toast_qr_code_fail_tip_en,
                                Toast.LENGTH_LONG);
                    }
                }
                else
                {
                    // Only a null response lands here, and it gets the same toast as the other
                    // failures.
                    LogUtil.d("AHttpUtils", "linkQRUrl()----    " + "else ");

                    if (AppUtils.isChinese())
                    {
                        ToastUtils.show(R.string.toast_qr_code_fail_tip_cn,
                                Toast.LENGTH_LONG);
                    }
                    else
                    {
                        ToastUtils.show(R.string.toast_qr_code_fail_tip_en,
                                Toast.LENGTH_LONG);
                    }
                }
            }

            @Override
            public void onFailure(Call<RemarkProtos.QRResponse> call, Throwable t)
            {
                // Called when there is no response at all, such as a network error or a body that
                // cannot be converted. The stack trace is printed before the toast.
                t.printStackTrace();
                LogUtil.d("AHttpUtils", "linkQRUrl()----    onFailure");

                if (AppUtils.isChinese())
                {
                    ToastUtils.show(R.string.toast_qr_code_fail_tip_cn,
                            Toast.LENGTH_LONG);
                }
                else
                {
                    ToastUtils.show(R.string.toast_qr_code_fail_tip_en,
                            Toast.LENGTH_LONG);
                }
            }
        });
    }
}
