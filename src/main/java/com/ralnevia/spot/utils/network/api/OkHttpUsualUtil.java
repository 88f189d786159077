/*
 * Sends plain HTTP requests through one shared OkHttp client, built lazily, that logs full bodies
 * and caches responses on external storage. GETs and form POSTs pass the caller's Callback
 * straight to OkHttp. downloadFile streams a response body into a new file in the app's files
 * directory and reports its path or a failure. CacheInterceptor asks NetworkUtil on every request:
 * online, it forces the network and marks replies fresh for an hour; offline, it forces the cache
 * and accepts entries up to a day stale.
 */
package com.ralnevia.spot.utils.network.api;

import android.os.Environment;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.utils.callback.DownFileCallBack;
import com.ralnevia.spot.utils.DebugLogStub;
import com.ralnevia.spot.utils.network.NetworkUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class OkHttpUsualUtil {
    private static String logTag = "OkHttpUsualUtil";
    /**
     * Singleton for the instance methods enqueuePost and downloadFile; the static members do not
     * need it.
     */
    private static OkHttpUsualUtil instance;
    /**
     * Built once by getClient and shared by every request from this class, so all of them share
     * one cache and one set of interceptors.
     */
    private static OkHttpClient client;


    private OkHttpUsualUtil() {
    }

    /**
     * Double-checked creation: the unlocked test skips the lock once the instance exists, and the
     * locked test stops two racing threads from each making one.
     */
    public static OkHttpUsualUtil getInstance() {
        if (instance == null) {
            synchronized (OkHttpUsualUtil.class) {
                if (instance == null) {
                    instance = new OkHttpUsualUtil();
                }
            }
        }
        return instance;
    }

    /**
     * synchronized on the class so that concurrent first calls build only one client.
     */
    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            // Cache directory named cache under the external storage root; 10 * 1024 * 1024 =
            // 10,485,760 bytes is the cap the cache evicts down to.
            File cache = new File(Environment.getExternalStorageDirectory(), "cache");
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                    DebugLogStub.verbose(logTag, message.toString());
                }
            });
            // BODY logs the headers and full body of every request and response at verbose level.
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);

            // Logging runs as an application interceptor. CacheInterceptor runs before the cache,
            // so an offline request is answered from it, and as a network interceptor, so the
            // replies it stores carry its max-age.
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .cache(new Cache(cache, 10 * 1024 * 1024))
                    .addInterceptor(logging)
                    .addInterceptor(new CacheInterceptor())
                    .addNetworkInterceptor(new CacheInterceptor())
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    /**
     * Asynchronous GET with no extra headers; the result or the failure arrives on the callback.
     */
    public static void enqueueGet(String url, Callback callback) {
        Request request = new Request.Builder()
                .url(url)
                .build();
        getClient().newCall(request).enqueue(callback);
    }

    /**
     * Posts every map entry as a url-encoded form field, asynchronously; a null map returns at
     * once, sending nothing and never calling the callback.
     */
    public void enqueuePost(String url, Map<String, String> dataMap, Callback callback) {
        FormBody.Builder builder = new FormBody.Builder();
        if (dataMap == null) {
            return;
        }
        String paramKey;
        for (Iterator<?> iter = dataMap.keySet().iterator(); iter.hasNext(); ) {
            paramKey = (String) iter.next();
            builder.add(paramKey, dataMap.get(paramKey));
        }
        RequestBody body = builder.build();
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        getClient().newCall(request).enqueue(callback);

    }

    /**
     * A failed request is logged and reported to downFileCallBack through onFailure.
     */
    public void downloadFile(String url, final DownFileCallBack downFileCallBack) {
        // OkHttp calls both callback methods on its own background thread, so downFileCallBack
        // runs there and not on the caller's thread.
        Request request = new Request.Builder().url(url).build();
        getClient().newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // 下载失败
                DebugLogStub.verbose(logTag, e.toString());
                downFileCallBack.onFailure();
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // isSuccessful means a status from 200 to 299, so a 404, for example, closes the
                // response to free its connection and writes nothing.
                if (!response.isSuccessful()) {
                    response.close();
                    downFileCallBack.onFailure();
                    return;
                }
                InputStream is = null;
                FileOutputStream fos = null;
                // Each read copies up to 2048 bytes, and only the first len are written, so a
                // short last read writes no stale bytes.
                byte[] buf = new byte[2048];
                int len = 0;
                try {
                    is = response.body().byteStream();
                    // The name starts with the current millisecond and ends in ".json"; createTempFile
                    // makes it unique, so downloads that finish in the same millisecond (the map
                    // styles are fetched together) each get their own file.
                    File file = File.createTempFile(System.currentTimeMillis() + "_", ".json", MyApplication.getInstance().getFilesDir());

                    DebugLogStub.debug(logTag, "download()---  fileName = " + file.getName());
                    fos = new FileOutputStream(file);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    DebugLogStub.debug(logTag, "download()---  111");
                    fos.flush();
                    String filePath = file.getAbsolutePath();
                    downFileCallBack.onSuccess(filePath);

                } catch (IOException e) {
                    downFileCallBack.onFailure();
                    DebugLogStub.debug(logTag, "download()---  " + e.getMessage());
                    e.printStackTrace();
                } finally {
                    // Both streams are closed whether the copy succeeded or threw; an IOException
                    // from close propagates out of onResponse.
                    if (is != null) {
                        is.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }

                }
            }
        });
    }

    /**
     * 缓存拦截器
     */
    private static class CacheInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            // Runs on the way out and on the way back, with a fresh connectivity check each time.
            Request request = chain.request();
            // FORCE_NETWORK bypasses the cache, while FORCE_CACHE serves only from the cache, and
            // OkHttp answers 504 when nothing cached fits.
            boolean isConnected = NetworkUtil.isNetworkOk();
            if (isConnected) {
                request = request.newBuilder()
                        .cacheControl(CacheControl.FORCE_NETWORK)
                        .build();
            } else {
                request = request.newBuilder()
                        .cacheControl(CacheControl.FORCE_CACHE)
                        .build();
            }

            Response response = chain.proceed(request);
            // Connectivity is checked again after the call, so the reply is labelled by the state
            // at this moment, not by the state used above.
            if (NetworkUtil.isNetworkOk()) {
                // read from cache for 1 hour
                int maxAge = 3600;
                return response.newBuilder()
                        .removeHeader("Pragma")
                        .header("Cache-Control", "public, max-age=" + maxAge)
                        .build();
            } else {
                // 86400 s = 24 × 60 × 60, one day.
                int maxStale = 86400; // tolerate 1-day stale
                return response.newBuilder()
                        .removeHeader("Pragma")
                        .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                        .build();
            }
        }
    }
}
