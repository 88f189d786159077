package com.ralnevia.spot.push;

import android.text.TextUtils;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.utils.DebugLogStub;
import com.ralnevia.spot.utils.DeviceUtils;
import com.ralnevia.spot.utils.LoginUtils;
import com.ralnevia.spot.utils.network.api.RemarkApiFactory;
import com.remark.RemarkProtos;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers this device's push token with the server (/user/RegistToken), so the server can reach
 * it by push, for example with a location request (see XgMessageReceiver).
 */
public class PushUtils {

    private static final String TAG = "PushUtils";
    /** The device takes VOIP pushes (location requests). */
    private static final int VOIP = 1;
    /** The push backend the token belongs to: 0 is the XG service. */
    private static final int BACKEND_XG = 0;

    private static PushUtils instance;
    private String token;

    public static synchronized PushUtils getInstance() {
        if (instance == null) {
            instance = new PushUtils();
        }
        return instance;
    }

    /**
     * Keeps the token the push service registered and sends it at once.
     */
    public void setToken(String token) {
        this.token = token;
        push("XgMessageReceiver");
    }

    /**
     * Sends the token, if the push service has given one yet and a user is signed in (the login
     * client keeps the token it was built with); from only names the caller in the log.
     */
    public void push(String from) {
        if (TextUtils.isEmpty(token) || !LoginUtils.isLogin2()) {
            DebugLogStub.debug(TAG, "push()---  from " + from + ", no push token or no login yet");
            return;
        }
        MyApplication app = MyApplication.getInstance();
        RemarkApiFactory.getLoginRemarkApi()
                .registerToken(token, DeviceUtils.getDeviceId(app), app.getPackageName(), VOIP, BACKEND_XG)
                .enqueue(new Callback<RemarkProtos.EnumResponse>() {
                    @Override
                    public void onResponse(Call<RemarkProtos.EnumResponse> call, Response<RemarkProtos.EnumResponse> response) {
                        DebugLogStub.debug(TAG, "push()---  registerToken code = " + response.code());
                    }

                    @Override
                    public void onFailure(Call<RemarkProtos.EnumResponse> call, Throwable t) {
                        DebugLogStub.debug(TAG, "push()---  registerToken failed: " + t.getMessage());
                    }
                });
    }
}
