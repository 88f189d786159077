/*
 * Builds and keeps two Retrofit RemarkApi instances on OkHttp. The one for calls before login
 * sends User-Agent and Client-Language headers; the one for logged-in calls also sends an
 * Authorization token. Each is created lazily under the class lock on first request and reused
 * afterwards, and the base URL, the user agent and, for the login client, the token are read once
 * at build time. resetClients discards the logged-in instance, so the next getLoginRemarkApi call
 * rebuilds it with the current token and the same disk cache.
 */
package com.ralnevia.spot.utils.network.api;

import android.os.Build;
import android.os.Environment;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.utils.DeviceUtils;
import com.ralnevia.spot.utils.AppSettings;
import com.ralnevia.spot.utils.DebugLogStub;
import com.ralnevia.spot.utils.UserSession;

import com.google.protobuf.ExtensionRegistryLite;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.protobuf.ProtoConverterFactory;

/**
 * 网络请求类，基于retrofit
 */

public class RemarkApiFactory {

    private static String logTag = "OkHttpRemarkUtil";

    private static OkHttpClient loginClient;
    private static OkHttpClient unLoginClient;
    private static RemarkApi loginApi;
    private static RemarkApi unLoginApi;
    /**
     * Outlives resetClients, so every rebuilt login client reuses this one Cache object.
     */
    private static Cache loginCache;

    private RemarkApiFactory() {
    }

    /**
     * 实例化未登录前默认接口定义实例
     */
    public static RemarkApi getUnLoginRemarkApi() {

        // Built once per process; nothing in this class clears it.
        if (unLoginApi == null) {
            synchronized (RemarkApiFactory.class) {
                if(unLoginClient==null) {
                    // Response cache under the external storage root, capped at 10 MiB below.
                    File cache = new File(Environment.getExternalStorageDirectory(), "cache");
                    // 日志拦截器，未加入客户端
                    HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                        @Override
                        public void log(String message) {
                            DebugLogStub.debug(logTag, message.toString());
                        }
                    });
                    logging.setLevel(HttpLoggingInterceptor.Level.BODY);


                    System.getProperty("http.agent");
                    // Computed once and captured by the interceptor, so the agent string is fixed
                    // for this client's lifetime.
                    final String userAgent = buildUserAgent();

                    // Runs on every call. header() replaces any value of the same name already on
                    // the request, and the language is read from the default Locale at send time,
                    // so it follows locale changes.
                    Interceptor headerInterceptor = new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request originalRequest = chain.request();
                            Request.Builder builder = originalRequest
                                    .newBuilder()
                                    .header("User-Agent", userAgent)
                                    .header("Client-Language", Locale.getDefault().getLanguage());
                            // Rebuilds with the original method and body, so only the headers
                            // change.
                            Request request = builder.method(originalRequest.method(), originalRequest.body()).build();
                            return chain.proceed(request);
                        }
                    };

                    unLoginClient = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .addInterceptor(headerInterceptor)
                            .writeTimeout(20, TimeUnit.SECONDS)
                            .readTimeout(20, TimeUnit.SECONDS)
                            .cache(new Cache(cache.getAbsoluteFile(), 10 * 1024 * 1024))
                            .build();

                    // The base URL is read now; a later change in AppSettings reaches only clients
                    // built after it.
                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl(AppSettings.getInstance().getBaseUrl())
                            // 响应转换器工厂
                            // protobuf-java 3.21 parsers reject the null registry that create() passes.
                            .addConverterFactory(ProtoConverterFactory.createWithRegistry(ExtensionRegistryLite.getEmptyRegistry()))
                            .client(unLoginClient)
                            .build();
                    unLoginApi = retrofit.create(RemarkApi.class);
                    DebugLogStub.debug(logTag, "unLoginRemarkReq()----");
                }

            }
        }

        DebugLogStub.debug(logTag, "mUnLoginRemarkReq = " + unLoginApi);
        return unLoginApi;
    }

    /**
     * 实例化已登录后接口定义实例
     * 如果客户端LoginClient为空会新建
     */
    public static RemarkApi getLoginRemarkApi() {

        // The inner test is on loginClient, which resetClients clears together with loginApi, so a
        // reset always leads to a full rebuild here.
        if (loginApi == null) {
            synchronized (RemarkApiFactory.class) {
                if (loginClient == null) {

                    File cache = new File(MyApplication.getInstance().getCacheDir(), "login_cache");
                    HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                        @Override
                        public void log(String message) {
                            DebugLogStub.debug(logTag, message.toString());
                        }
                    });
                    logging.setLevel(HttpLoggingInterceptor.Level.BODY);


                    System.getProperty("http.agent");
                    final String userAgent = buildUserAgent();
                    // Read once and captured by the interceptor, so a new token is sent only after
                    // resetClients and a fresh getLoginRemarkApi call.
                    final String token = UserSession.getInstance().getToken();

                    DebugLogStub.debug(logTag,"Locale.getDefault().getLanguage()="+Locale.getDefault().getLanguage());
                    DebugLogStub.debug(logTag,"PreferenceUtil.getInstance().getAppLanguage()="+UserSession.getInstance().getAppLanguage());
                    Interceptor headerInterceptor = new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request originalRequest = chain.request();
                            // The token is sent after the word Token and a space, so abc gives
                            // Token abc, and a null token gives the text Token null.
                            Request.Builder builder = originalRequest
                                    .newBuilder()
                                    .header("User-Agent", userAgent)
                                    .header("Authorization", "Token " + token)
                                    .header("Client-Language", Locale.getDefault().getLanguage());
                            Request request = builder.method(originalRequest.method(), originalRequest.body()).build();
                            return chain.proceed(request);
                        }
                    };


                    // Same timeouts and cache size as the unlogin client. The cache lives in app-private
                    // storage and one instance is reused across rebuilds.
                    if (loginCache == null) {
                        loginCache = new Cache(cache.getAbsoluteFile(), 10 * 1024 * 1024);
                    }
                    loginClient = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .addInterceptor(headerInterceptor)
                            .writeTimeout(20, TimeUnit.SECONDS)
                            .readTimeout(20, TimeUnit.SECONDS)
                            .cache(loginCache)
                            .build();

                    // Same converter and base URL source as the unlogged API, so both decode the
                    // same RemarkProtos messages.
                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl(AppSettings.getInstance().getBaseUrl())
                            .addConverterFactory(ProtoConverterFactory.createWithRegistry(ExtensionRegistryLite.getEmptyRegistry()))
                            .client(loginClient)
                            .build();
                    loginApi = retrofit.create(RemarkApi.class);
                    DebugLogStub.debug(logTag, "loginRemarkReq()----");
                }

            }
        }
        DebugLogStub.debug(logTag, "loginRemarkReq = " + loginApi);
        return loginApi;

    }

    /**
     * The logged-in API.
     */
    public static RemarkApi getApi() {
        // Same result as getLoginRemarkApi, including the lazy build on the first call.
        return getLoginRemarkApi();
    }

    /**
     * 生成userAgent 参数
     */
    private static String buildUserAgent() {
        // For example, model X on release 13 gives Spot/2.2.9 (X; android13; Scale/d), where d is
        // whatever DeviceUtils.getDensity returns.
        String userAgentInfo="Spot/"+ "2.2.9";
        userAgentInfo+=" ("+Build.MODEL;
        userAgentInfo+="; android"+Build.VERSION.RELEASE;
        userAgentInfo+="; Scale/"+ DeviceUtils.getDensity(MyApplication.getInstance())+")";
        DebugLogStub.debug(logTag, "userAgentInfo = " + userAgentInfo);
        return userAgentInfo;
    }

    /**
     * 清空已登录的RemarkApi实例及其客户端
     */
    public static synchronized void resetClients() {
        // Holds the class lock, the same monitor the build blocks use, so a reset cannot
        // interleave with a build; the unlogged API and loginCache are kept.
        loginApi = null;
        loginClient = null;
    }
}
