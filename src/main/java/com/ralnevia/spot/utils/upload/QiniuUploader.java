package com.ralnevia.spot.utils.upload;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.ralnevia.spot.utils.AppSettings;

/**
 * Qiniu upload managers. The sign's location picks the default ("CN") or the zoned manager; both
 * upload over plain HTTP to the upload host of AppSettings, and the SDK's own upload log is off.
 */
public class QiniuUploader {
    private static UploadManager manager;

    public static synchronized UploadManager getUploadManager() {
        if (manager == null) {
            com.qiniu.android.collect.Config.isRecord = false;
            com.qiniu.android.collect.Config.isUpload = false;
            Configuration config = new Configuration.Builder()
                    .zone(new FixedZone(new String[]{AppSettings.getInstance().getUploadHost()}))
                    .useHttps(false)
                    .build();
            manager = new UploadManager(config);
        }
        return manager;
    }

    public static UploadManager getDefaultManager() {
        return getUploadManager();
    }

    public static UploadManager getZonedManager() {
        return getUploadManager();
    }
}
