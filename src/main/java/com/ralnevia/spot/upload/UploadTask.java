package com.ralnevia.spot.upload;

import android.text.TextUtils;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.ralnevia.spot.entity.StoryRequestParam;
import com.ralnevia.spot.utils.CommonUtil;
import com.ralnevia.spot.utils.MainHandler;
import com.ralnevia.spot.utils.network.api.RemarkApiFactory;
import com.ralnevia.spot.utils.upload.QiniuUploader;
import com.remark.RemarkProtos;

import org.json.JSONObject;

import java.io.IOException;

import retrofit2.Response;

/**
 * Posts one story on its own thread: takes an upload sign, puts the media file to Qiniu under a
 * new key, then posts the remark with that key. The callback hears the progress, the finished
 * upload and the posted remark, or the first failure.
 */
public class UploadTask {
    private final StoryRequestParam request;
    private final UploadCallback callback;

    public UploadTask(StoryRequestParam request, UploadCallback callback) {
        this.request = request;
        this.callback = callback;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload();
            }
        }).start();
    }

    private void upload() {
        try {
            RemarkProtos.Sign sign = RemarkApiFactory.getLoginRemarkApi().getUploadSign().execute().body();
            if (sign == null || TextUtils.isEmpty(sign.getSign())) {
                callback.onFailure(new IOException("No upload sign"));
                return;
            }
            // "CN" uses the default manager, any other location the zoned one.
            UploadManager manager = "CN".equals(sign.getLocation()) ? QiniuUploader.getDefaultManager() : QiniuUploader.getZonedManager();
            UploadOptions options = new UploadOptions(null, null, false, new UpProgressHandler() {
                @Override
                public void progress(String key, double percent) {
                    callback.onUploadProgress(key, percent);
                }
            }, null);
            String key = CommonUtil.createUpPicName();
            ResponseInfo info = manager.syncPut(request.mediaFilePath, key, sign.getSign(), options);
            if (!info.isOK()) {
                callback.onFailure(new IOException("Upload failed: " + info.error));
                return;
            }
            callback.onComplete(key, info, info.response);
            request.setMedia(key);
            Response<RemarkProtos.RemarkPB> response = RemarkApiFactory.getLoginRemarkApi().updateShot(request.getRequestParams()).execute();
            if (response.isSuccessful() && response.body() != null) {
                callback.onSuccess(response.body());
            } else {
                callback.onFailure(new IOException("Remark failed: " + response.code()));
            }
        } catch (IOException e) {
            callback.onFailure(e);
        }
    }

    public interface UploadCallback {
        void onSuccess(RemarkProtos.RemarkPB data);

        void onFailure(Throwable throwable);

        void onUploadProgress(String key, double percent);

        void onComplete(String key, ResponseInfo info, JSONObject response);
    }

    /**
     * Hands each call to the wrapped callback on the main thread.
     */
    public static class UploadCallbackWrapper implements UploadCallback {
        private final UploadCallback callback;

        public UploadCallbackWrapper(UploadCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(final RemarkProtos.RemarkPB data) {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(data);
                }
            });
        }

        @Override
        public void onFailure(final Throwable throwable) {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(throwable);
                }
            });
        }

        @Override
        public void onUploadProgress(final String key, final double percent) {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    callback.onUploadProgress(key, percent);
                }
            });
        }

        @Override
        public void onComplete(final String key, final ResponseInfo info, final JSONObject response) {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    callback.onComplete(key, info, response);
                }
            });
        }
    }
}
