package com.ralnevia.spot.testing;

import com.ralnevia.spot.utils.AppSettings;
import com.ralnevia.spot.utils.LoginUtils;
import com.ralnevia.spot.utils.network.api.RemarkApi;
import com.ralnevia.spot.utils.network.api.RemarkApiFactory;
import com.remark.RemarkProtos;

import okhttp3.OkHttpClient;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.protobuf.ProtoConverterFactory;

/**
 * A user of the backend stand-in. {@link #signUpApp} signs the app itself up through its own API
 * client and LoginUtils; {@link #signUp} makes another user over HTTP, whose calls go through
 * {@link #api()} and whose MQTT side is {@link Peer}.
 */
public class Account {
    /** The region code the app sends as "location" (LoginFirstActivity's default). */
    public static final String LOCATION = "CN";
    public final long id;
    public final String token, clientId, username, nickname, phone;
    private RemarkApi api;

    private Account(RemarkProtos.EnumResponse r, String phone) {
        id = r.getUser().getId();
        token = r.getMessage();
        clientId = r.getClientId();
        username = r.getUser().getUsername();
        nickname = r.getUser().getNickname();
        this.phone = phone;
    }

    /** Code, login (a new number is refused with PERMISSION_DENIED) and register, through the given API. */
    private static Response<RemarkProtos.EnumResponse> register(RemarkApi unlogin, String phone, String nickname) throws Exception {
        RemarkProtos.EnumResponse sent = unlogin.getVerifyCode(LOCATION, phone, 2).execute().body();
        if (sent.getCode() != RemarkProtos.ResponseCode.SUCCESS) {
            throw new AssertionError("SendVerification: " + sent.getCode());
        }
        String code = TestBackend.lastCode(phone);
        Response<RemarkProtos.EnumResponse> login = unlogin.login(LOCATION, phone, code, "test-imei").execute();
        if (login.body().getCode() == RemarkProtos.ResponseCode.SUCCESS) {
            return login;
        }
        Response<RemarkProtos.EnumResponse> r = unlogin.register(LOCATION, phone, code, "test-imei", nickname).execute();
        if (r.body().getCode() != RemarkProtos.ResponseCode.SUCCESS) {
            throw new AssertionError("SpotRegiste: " + r.body().getCode());
        }
        return r;
    }

    /** Signs the app up as a new user with the app's own client, and stores the login as the app does. */
    public static Account signUpApp(String phone, String nickname) throws Exception {
        TestBackend.start();
        Response<RemarkProtos.EnumResponse> r = register(RemarkApiFactory.getUnLoginRemarkApi(), phone, nickname);
        LoginUtils.updateLoginUserInfo2(r, 3);
        RemarkApiFactory.resetClients();
        return new Account(r.body(), phone);
    }

    /** Makes another user over HTTP (not the app's session). */
    public static Account signUp(String phone, String nickname) throws Exception {
        TestBackend.start();
        return new Account(register(api(null), phone, nickname).body(), phone);
    }

    private static RemarkApi api(String token) {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(token == null ? chain.request()
                : chain.request().newBuilder().header("Authorization", "Token " + token).build())).build();
        return new Retrofit.Builder().baseUrl(AppSettings.getInstance().getBaseUrl())
                .addConverterFactory(ProtoConverterFactory.createWithRegistry(com.google.protobuf.ExtensionRegistryLite.getEmptyRegistry())).client(client).build().create(RemarkApi.class);
    }

    /** This user's API (calls with its token); use execute() for a blocking call. */
    public RemarkApi api() {
        if (api == null) {
            api = api(token);
        }
        return api;
    }

    /** Makes this user and the other friends over HTTP: a follow answered by an accept. */
    public void befriend(Account other) throws Exception {
        api().followUser(other.username, "9").execute();
        other.api().acceptFollowRequest((int) id, "9").execute();
    }
}
