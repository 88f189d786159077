package com.ralnevia.spot.manager;

import com.ralnevia.spot.entity.eventbus.UpdateProfileEvent;
import com.ralnevia.spot.report.OthersReport;
import com.ralnevia.spot.utils.DebugLogStub;
import com.ralnevia.spot.utils.UserSession;
import com.ralnevia.spot.utils.callback.FreezeCallBack;
import com.ralnevia.spot.utils.network.api.RemarkApiFactory;
import com.remark.RemarkProtos;

import org.greenrobot.eventbus.EventBus;

/**
 * Freeze and unfreeze requests. Local state changes only after the server answers with a SUCCESS
 * code; a null callBack is allowed everywhere here.
 */
public class FreezeBusiness {

    private static String tag = "FreezeBusiness";

    public static void freeze(final FreezeCallBack callBack) {

        // 43200 seconds is 12 hours; freezeDefault sends the same value.
        int delta = 43200;//60 * 60 * 12
        freezeFor(delta, callBack);
    }

    public static void unfreeze(final FreezeCallBack callBack) {

        int delta = 0;
        freezeFor(delta, callBack);
    }

    public static void freezeDefault(final FreezeCallBack callBack) {

        int delta = 43200;//60*60*12
        freezeFor(delta, callBack);
    }

    public static void freezeFor(int delta, final FreezeCallBack callBack){

        // Every path other than a SUCCESS code calls onFailure, so a callback never sees both
        // outcomes.
        RemarkApiFactory.getLoginRemarkApi().freeze(delta).enqueue(new retrofit2.Callback<RemarkProtos.EnumResponse>() {
            @Override  public void onResponse(retrofit2.Call<RemarkProtos.EnumResponse> call, retrofit2.Response<RemarkProtos.EnumResponse> response) {

                if (response != null && response.isSuccessful()) {

                    if(RemarkProtos.ResponseCode.SUCCESS == response.body().getCode()){ //如果请求成功，直接本地保存

                        DebugLogStub.debug(tag, "freezeInterface()---   delta = " + delta);

                        // A delta of 0 clears the stored expiry and also rebroadcasts location;
                        // the other branches leave location alone.
                        if(0 == delta){ //解冻
                            UserSession.getInstance().setFreezeExpireTime(0L);
                            EventBus.getDefault().post(new UpdateProfileEvent(0));
                            LocationUploader.getInstance().broadcastLocation2();

                            // 取消冻结时， log
                            OthersReport.reportMapUnFreeze();

                        }else if(43201 == delta){
                            // 在已保存的到期时间上延长
                            long expireTime = UserSession.getInstance().getFreezeExpireTime() + delta;
                            // Only a delta of exactly 43201 is added to the stored expiry rather
                            // than to the current time.
                            UserSession.getInstance().setFreezeExpireTime(expireTime);
                        }else{
                            // The expiry is absolute and in seconds: a current time of 1,000,000 s
                            // plus 43200 gives 1,043,200.
                            long expireTime = (System.currentTimeMillis() / 1000) + delta;
                            UserSession.getInstance().setFreezeExpireTime(expireTime);

                            EventBus.getDefault().post(new UpdateProfileEvent(0));
                        }

                        if(null != callBack){
                            callBack.onSuccess();
                        }
                    }else{
                        if(null != callBack){
                            callBack.onFailure();
                        }
                    }
                }else {
                    if(null != callBack){
                        callBack.onFailure();
                    }
                }
            }

            @Override  public void onFailure(retrofit2.Call<RemarkProtos.EnumResponse> call, Throwable t) {
                t.printStackTrace();

                if(null != callBack){
                    callBack.onFailure();
                }
            }
        });
    }
}
