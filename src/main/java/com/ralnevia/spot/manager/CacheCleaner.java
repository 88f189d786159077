/*
 * Removes stale upload data in the background: failed requests older than an expiry threshold,
 * upload-file rows no longer tied to a live failed request, and capture files those rows do not
 * reference. Files belonging to still-live failed requests are collected first so the file sweep
 * leaves them in place. The database deletes run before the directory sweep.
 */
package com.ralnevia.spot.manager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.database.FailRequest;
import com.ralnevia.spot.database.FailRequestDao;
import com.ralnevia.spot.database.GreenDaoDBHelper;
import com.ralnevia.spot.database.UploadFile;
import com.ralnevia.spot.database.UploadFileDao;
import com.ralnevia.spot.task.utils.TaskUtils;
import com.ralnevia.spot.utils.LogUtil;
import com.ralnevia.spot.utils.LoginUtils;
import com.ralnevia.spot.utils.MediaFileUtils;
import com.ralnevia.spot.utils.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CacheCleaner {
  private static volatile CacheCleaner instance;
  private Context context;
  private Runnable cleanTask = new Runnable() {
    @Override
    public void run() {
      clean();
    }
  };

  /**
   * Double-checked locking on a volatile field builds one instance; only the first caller's
   * context is kept.
   */
  public static CacheCleaner getInstance(Context context) {
    if (instance == null) {
      synchronized (CacheCleaner.class) {
        if (instance == null) {
          instance = new CacheCleaner(context);
        }
      }
    }
    return instance;
  }

  private CacheCleaner(Context context) {
    this.context = context;
  }

  /**
   * Runs clean on the application thread pool, so the caller never blocks on database or file
   * work.
   */
  public void scheduleClean() {

    MyApplication.getThreadPool().execute(cleanTask);
  }

  private void clean() {

    // Without read permission on external storage, or without a logged-in user, nothing is
    // touched.
    if (ContextCompat
        .checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
        != PackageManager.PERMISSION_GRANTED) {
      return;
    }

    if (!LoginUtils.isLogin2()) {
      return;
    }

    long expiredTimeInSeconds = TaskUtils.getRequestExpiredTimeInSecond();
    org.greenrobot.greendao.query.QueryBuilder<FailRequest> builder = GreenDaoDBHelper.getInstance().getFailRequestDao()
        .queryBuilder();
    // Requests with Time above the threshold are still live, and their signs become the keys whose
    // files must survive.
    List<FailRequest> requests = builder
        .where(FailRequestDao.Properties.Time.gt(expiredTimeInSeconds), new org.greenrobot.greendao.query.WhereCondition[0])
        .list();

    List<String> keys = new ArrayList<>();
    for (FailRequest request : requests) {
      String key = request.getSign();
      if (!TextUtils.isEmpty(key)) {
        keys.add(key);
      }
    }

    Set<String> ignoreFiles = new HashSet<>();
    if (keys.size() > 0) {

      org.greenrobot.greendao.query.QueryBuilder<UploadFile> queryBuilder = GreenDaoDBHelper.getInstance()
          .getUploadFileDao().queryBuilder();
      // The media, doodle and frame paths of the live requests' files go into a set that the sweep
      // compares against absolute paths.
      List<UploadFile> fileList = queryBuilder
          .where(UploadFileDao.Properties.Key.in(keys.toArray()), new org.greenrobot.greendao.query.WhereCondition[0]).list();
      if (fileList != null) {
        for (UploadFile UploadFile : fileList) {
          if (!TextUtils.isEmpty(UploadFile.media_path)) {
            ignoreFiles.add(UploadFile.media_path);
          }

          if (!TextUtils.isEmpty(UploadFile.doodle_path)) {
            ignoreFiles.add(UploadFile.doodle_path);
          }

          if (!TextUtils.isEmpty(UploadFile.frame_path)) {
            ignoreFiles.add(UploadFile.frame_path);
          }
        }
      }
    }

    // This delete uses lt while the keep query uses gt, so a request whose Time equals the
    // threshold is neither kept nor deleted.
    GreenDaoDBHelper.getInstance().getFailRequestDao().queryBuilder()
        .where(FailRequestDao.Properties.Time.lt(expiredTimeInSeconds), new org.greenrobot.greendao.query.WhereCondition[0])
        .buildDelete()
        .executeDeleteWithoutDetachingEntities();

    // Drops upload-file rows whose key is not among the live signs.
    GreenDaoDBHelper.getInstance().getUploadFileDao().queryBuilder()
        .where(UploadFileDao.Properties.Key.notIn(keys.toArray()), new org.greenrobot.greendao.query.WhereCondition[0])
        .buildDelete()
        .executeDeleteWithoutDetachingEntities();

    File file = new File(StoragePaths.CAPTURE_FILE + File.separator);
    File[] files = file.listFiles();
    if(files!=null){
      // A stored path protects a file only when it equals File.getAbsolutePath exactly, so
      // relative or differently written paths do not match.
      for(File f:files){
        //exist and not ignore
        if(f.exists() && !ignoreFiles.contains(f.getAbsolutePath())){
          f.delete();
        }
      }
    }
    // Also deletes the temporary capture directory through MediaFileUtils and logs what that call
    // returns.
    LogUtil.log("CleanManager","FileUtils.deleteDirectory() = "+MediaFileUtils
        .deleteImgDirectory2(MyApplication.getInstance(),StoragePaths.TEMP_DIR+"capture",StoragePaths.ROOT_DIR));
  }
}
