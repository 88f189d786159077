/*
 * Uploads a media file with an optional doodle and frame image to cloud storage and keeps each
 * result in a local database table keyed by a caller-chosen key, so a repeated request for the
 * same key reuses the stored result. upload first claims the key under a lock by reading its row
 * status and marking it uploading, then uploads outside the lock through realUpload. realUpload
 * fetches an upload sign from the API, picks an upload manager by the sign's location and puts the
 * file synchronously. The final row, status 2 with server keys or status 0 for a retry, is written
 * back under the same lock.
 */
package com.ralnevia.spot.task.upload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ralnevia.spot.database.GreenDaoDBHelper;
import com.ralnevia.spot.database.UploadFile;
import com.ralnevia.spot.database.UploadFileDao;
import com.ralnevia.spot.utils.CommonUtil;
import com.ralnevia.spot.utils.LogUtil;
import com.ralnevia.spot.utils.network.api.RemarkApiFactory;
import com.ralnevia.spot.utils.upload.QiniuUploader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.remark.RemarkProtos;

import retrofit2.Call;
import retrofit2.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * File Upload Manager：
 * 1. 通过外部代码调用，执行uploadFile请求；
 * 2. 能将上传的结果持久化保存，以便重复使用；
 * 3. 可以查询上传的结果信息。
 */
public class FileUploadManager {
    private static final String TAG = "FileUploadManager";
    /**
     * Lock around each read-then-write of a status row, so two threads using the same key cannot
     * both claim it.
     */
    private Object mDbObject = new Object();
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private volatile static FileUploadManager sInstance;

    private FileUploadManager() {
    }

    public static FileUploadManager getInstance() {
        if (sInstance == null) {
            synchronized (FileUploadManager.class) {
                if (sInstance == null) {
                    sInstance = new FileUploadManager();
                }
            }
        }

        return sInstance;
    }

    public void insertDb(UploadFile uploadFile) {
        // GreenDao insertOrReplace inserts a new row or replaces the row that shares the entity's
        // primary key; upload uses it both to create rows and to rewrite them.
        GreenDaoDBHelper.getInstance().getUploadFileDao().insertOrReplace(uploadFile);
    }

    /**
     * 更新数据
     */
    private void updateDb(UploadFile uploadFile) {
        GreenDaoDBHelper.getInstance().getUploadFileDao().update(uploadFile);
    }

    /**
     * 查询数据库
     */
    public UploadFile getUploadResultFromDb(String key) {
        // Returns only the first row whose key matches, or null when none match.
        List<UploadFile> listUploadFile = GreenDaoDBHelper.getInstance().getUploadFileDao()
                .queryBuilder().where(UploadFileDao.Properties.Key.eq(key)).list();
        if (listUploadFile != null && listUploadFile.size() > 0) {
            return listUploadFile.get(0);
        }

        return null;
    }

    /**
     * 上传文件
     */
    public boolean upload(String keyForFile, String mediaFilePath, int mediaType,
                          @Nullable String doodleFilePath,
                          @Nullable String frameFilePath) {
        // rc records whether this call claimed the key and must upload; fileAlreadyUploaded lets a
        // status-2 row still report true without uploading again.
        boolean rc = false;
        boolean fileAlreadyUploaded = false;
        synchronized (mDbObject) {
            // Reading the status and setting it to 1 happen under one lock, so a concurrent call
            // for the same key sees status 1 and returns false instead of uploading twice.
            UploadFile uploadFile = getUploadResultFromDb(keyForFile);
            // status: 0 = not uploaded, 1 = uploading, 2 = uploaded
            if (null == uploadFile) {
                // A first-time key gets a row holding only the key, status 1 and media type; the
                // paths are filled in when the final row is written.
                UploadFile newFile = new UploadFile();
                newFile.key = keyForFile;
                newFile.status = 1;
                newFile.media_type = mediaType;
                insertDb(newFile);
                rc = true;
            } else if (uploadFile.status == 0) {
                // A row left at 0 by an earlier failure is claimed again, and its paths and media
                // type are refreshed from this call.
                uploadFile.status = 1;
                uploadFile.key = keyForFile;
                uploadFile.media_path = mediaFilePath;
                uploadFile.doodle_path = doodleFilePath;
                uploadFile.frame_path = frameFilePath;
                uploadFile.media_type = mediaType;
                insertDb(uploadFile);
                rc = true;
            } else if (uploadFile.status == 1) {
                // Another call is uploading this key, so this call returns false without
                // uploading.
                rc = false;
            } else if (uploadFile.status == 2) {
                // Already uploaded: nothing is sent, and the method returns true at the end.
                rc = false;
                fileAlreadyUploaded = true;
            }
        }

        if (rc) {
            // 真正执行上传操作
            UploadResponse mediaResponse = new UploadResponse();
            UploadResponse doodleResponse = new UploadResponse();
            UploadResponse frameResponse = new UploadResponse();
            boolean uploadSucc = true;
            // The uploads run outside the lock in the order doodle, frame, media; each step runs
            // only if every earlier step succeeded and its own path is not empty. mediaResponse
            // holds the doodle result, doodleResponse the frame result and frameResponse the media
            // result, so with only a media path set, only frameResponse gets a server key.
            if (!TextUtils.isEmpty(doodleFilePath)) {
                mediaResponse = realUpload(doodleFilePath, false);
                if (!mediaResponse.isOK()) {
                    uploadSucc = false;
                }
            }

            if (uploadSucc && !TextUtils.isEmpty(frameFilePath)) {
                doodleResponse = realUpload(frameFilePath, false);
                if (!doodleResponse.isOK()) {
                    uploadSucc = false;
                }
            }

            if (uploadSucc && !TextUtils.isEmpty(mediaFilePath)) {
                frameResponse = realUpload(mediaFilePath, false);
                if (!frameResponse.isOK()) {
                    uploadSucc = false;
                }
            }

            // update to db
            if (uploadSucc) {
                // Each server key comes from the response that uploaded that file: media_key from
                // frameResponse, doodle_key from mediaResponse, frame_key from doodleResponse. A
                // skipped file leaves its key null.
                UploadFile successFile = new UploadFile();
                successFile.key = keyForFile;
                successFile.media_path = mediaFilePath;
                successFile.doodle_path = doodleFilePath;
                successFile.frame_path = frameFilePath;
                successFile.media_key = frameResponse.keyInServer;
                successFile.doodle_key = mediaResponse.keyInServer;
                successFile.frame_key = doodleResponse.keyInServer;
                successFile.media_type = mediaType;
                successFile.status = 2;
                successFile.upload_time = System.currentTimeMillis();
                synchronized (mDbObject) {
                    insertDb(successFile);
                }
            } else {
                // Any failed step writes status 0 with the paths, so a later call for the same key
                // retries all of the files.
                UploadFile failFile = new UploadFile();
                failFile.key = keyForFile;
                failFile.media_path = mediaFilePath;
                failFile.doodle_path = doodleFilePath;
                failFile.frame_path = frameFilePath;
                failFile.media_type = mediaType;
                failFile.status = 0;
                synchronized (mDbObject) {
                    insertDb(failFile);
                }
                rc = false;
            }
        } else {
            // When the key was not claimed, the result is true only for a row already at status 2
            // and false when another call is uploading it.
            rc = fileAlreadyUploaded;
        }

        return rc;
    }

    /**
     * Uploads one file and reports the result through UploadResponse: error 200 with keyInServer
     * on success, -2 for a sign, location or storage failure, -1 when compression fails. Each call
     * requests its own sign, so an upload of three files makes three sign requests.
     */
    private UploadResponse realUpload(String filePath, boolean compressedFile) {
        UploadResponse uploadResponse = new UploadResponse();
        File file = new File(filePath);

        Call<RemarkProtos.Sign> call = RemarkApiFactory.getLoginRemarkApi().getUploadSign();
        Response<RemarkProtos.Sign> response2 = null;
        try {
            // execute is a blocking Retrofit call, so this method must run off the Android main
            // thread.
            response2 = call.execute();
        } catch (IOException e) {
            LogUtil.log(TAG, "Request for sign fail: " + e.getMessage());
        }
        // A network error leaves response2 null and ends in the same -2 result as an empty body.
        if (null == response2 || null == response2.body()) {
            uploadResponse.error = -2;
            uploadResponse.errorMsg = "Response for sign is NULL from QN";
            return uploadResponse;
        }

        RemarkProtos.Sign signObj = response2.body();
        String token = signObj.getSign();
        if (TextUtils.isEmpty(token)) {
            uploadResponse.error = -2;
            uploadResponse.errorMsg = "Get NULL token from QN";
            return uploadResponse;
        }

        /**
         * 压缩图片的操作
         */
        byte[] compressedData = null;
        // Only when compressedFile is true is the image decoded and re-encoded in memory as WEBP
        // at quality 100; otherwise the file is uploaded straight from its path.
        if (compressedFile) {
            ByteArrayOutputStream byteArrayOutputStream = null;
            try {
                Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                byteArrayOutputStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.WEBP, 100, byteArrayOutputStream);
                compressedData = byteArrayOutputStream.toByteArray();
            } catch (Exception e) {
                uploadResponse.error = -1;
                uploadResponse.errorMsg = "Compress picture as WEBP fail";
                return uploadResponse;
            } finally {
                if (byteArrayOutputStream != null) {
                    try {
                        byteArrayOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Each upload gets a new name from CommonUtil, which becomes keyInServer on success.
        String saveKey = CommonUtil.createUpPicName();

        String location = signObj.getLocation();
        if (TextUtils.isEmpty(location)) {
            uploadResponse.error = -2;
            uploadResponse.errorMsg = "Location is NULL from QN";
            return uploadResponse;
        }

        UploadManager uploadManager;
        // A location of exactly "CN" uses the default manager; any other non-empty value uses the
        // zoned one.
        if (location != null && "CN".equals(location)) {
            uploadManager = QiniuUploader.getDefaultManager();
        } else {
            uploadManager = QiniuUploader.getZonedManager();
        }

        UpProgressHandler progressHandler = new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                //状态回调 暂不处理
            }
        };

        UploadOptions uploadOptions = new UploadOptions(null, null, true, progressHandler, null);
        ResponseInfo info;
        // syncPut blocks until the storage service answers; compressed data is put from memory,
        // otherwise the file is put by path.
        if (compressedData != null) {
            LogUtil.log("StoryTask", "sync put with data");
            info = uploadManager.syncPut(compressedData, saveKey, token, uploadOptions);
        } else {
            LogUtil.log("StoryTask", "sync put with file");
            info = uploadManager.syncPut(filePath, saveKey, token, uploadOptions);
        }
        // On failure the message is the storage response text, or a generic message naming the
        // file when no response was received.
        if (info.isOK()) {
            uploadResponse.keyInServer = saveKey;
            uploadResponse.error = 200;
            uploadResponse.errorMsg = "Success";
        } else {
            uploadResponse.error = -2;
            if (info.response != null) {
                uploadResponse.errorMsg = info.response.toString();
            } else {
                uploadResponse.errorMsg = "QN upload " + file + " fail! Unknown error";
            }
        }
        LogUtil.log("StoryTask", "errorMsg == " + uploadResponse.errorMsg);
        return uploadResponse;
    }

    /**
     * Result of one realUpload; it starts at error -1 with no key, so a response that realUpload
     * never filled is not OK.
     */
    private static class UploadResponse {
        String keyInServer = null;
        int error = -1;
        String errorMsg = "";

        public boolean isOK() {
            return error == 200;
        }
    }
}
