package com.ralnevia.spot.utils.network.api;

import com.google.protobuf.ExtensionRegistryLite;
import com.ralnevia.spot.utils.AppSettings;
import com.remark.RemarkProtos;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.protobuf.ProtoConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The calls of the older login screens, sent to the RemarkApi endpoints: the code request to
 * SendVerification, the logins to SpotLogin and the logins with a user name to SpotRegiste (the
 * user name as nickname; the clipboard key, from-key and source are not sent). Only checkName
 * has its own path.
 */
public class ApiClient {
    private static ApiClient instance;
    private NameApi nameApi;

    interface NameApi {
        /** SUCCESS when the name is free, USER_ALREADY_EXISTS when it is taken. */
        @GET("/user/CheckName")
        Call<RemarkProtos.EnumResponse> checkName(@Query("username") String username);
    }

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public static RemarkApi getService() {
        return RemarkApiFactory.getLoginRemarkApi();
    }

    public Call<RemarkProtos.EnumResponse> getCode(String location, String phone, Integer isReset) {
        return RemarkApiFactory.getUnLoginRemarkApi().sendVerification(location, phone, isReset);
    }

    public Call<RemarkProtos.EnumResponse> tryLogin(String location, String phone, String vcode, String imei) {
        return RemarkApiFactory.getUnLoginRemarkApi().spotLogin(location, phone, vcode, imei);
    }

    public Call<RemarkProtos.EnumResponse> tryLoginWithCut(String location, String phone, String vcode, String imei,
                                                           String key, String fromKey, String source) {
        return tryLogin(location, phone, vcode, imei);
    }

    public Call<RemarkProtos.EnumResponse> login(String location, String phone, String vcode, String userName, String imei) {
        return RemarkApiFactory.getUnLoginRemarkApi().spotRegister(location, phone, vcode, imei, userName);
    }

    public Call<RemarkProtos.EnumResponse> loginWithCut(String location, String phone, String vcode, String userName,
                                                        String imei, String key, String fromKey, String source) {
        return login(location, phone, vcode, userName, imei);
    }

    public synchronized Call<RemarkProtos.EnumResponse> checkName(String userName) {
        if (nameApi == null) {
            nameApi = new Retrofit.Builder()
                    .baseUrl(AppSettings.getInstance().getBaseUrl())
                    .addConverterFactory(ProtoConverterFactory.createWithRegistry(ExtensionRegistryLite.getEmptyRegistry()))
                    .build().create(NameApi.class);
        }
        return nameApi.checkName(userName);
    }
}
