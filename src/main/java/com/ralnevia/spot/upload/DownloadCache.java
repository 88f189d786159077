package com.ralnevia.spot.upload;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Process;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.bg.task.TaskExecutor;
import com.ralnevia.spot.utils.MediaFileUtils;

import java.io.File;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

/**
 * This class provides interface for downloading and caching files which can be used
 * in different activities without extra downloads
 */
public class DownloadCache {

    /**
     * Tag for logging
     */
    private static final String LOG_TAG = "b";

    /**
     * Singleton instance of the cache
     */
    private static volatile DownloadCache instance;

    /**
     * Application context
     */
    private final Context context;

    /**
     * All downloaded files in application internal space
     */
    private final Map<String, File> internalDirs = new ArrayMap<>();

    /**
     * All downloaded files in application external space
     */
    private final Map<String, File> externalDirs = new ArrayMap<>();

    /**
     * This map uses to resolve download links by key
     */
    private final Map<String, String> keyToUrl = new ArrayMap<>();

    /**
     * All currently running download tasks
     */
    private final Map<String, BroadcastDownloadListener> tasks = new ArrayMap<>();

    /**
     * All downloaded files with their media duration,
     * or -1 when it is not known
     */
    private final Map<String, Long> fileSizes = Collections.synchronizedMap(new ArrayMap<String, Long>());

    private DownloadCache(Context context) {
        this.context = context;
        // The scans started here run in the background. Until they finish, isDownloaded() can
        // return false for files already on disk.
        initialize();
    }

    /**
     * Get instance of the DownloadCache class
     *
     * @return Current instance
     */
    public static DownloadCache getInstance() {
        // Created on first use with the application context held by MyApplication.
        if (instance == null) {
            synchronized (DownloadCache.class) {
                if (instance == null) {
                    instance = new DownloadCache(MyApplication.appContext);
                }
                return instance;
            }
        }
        return instance;
    }

    /**
     * Initialize cache and all dependencies
     */
    private void initialize() {
        // Media types 3, 2 and 1 each get a private internal directory, which is then scanned off
        // the calling thread.
        String name = MediaFileUtils.getMediaDirectoryName(3);
        internalDirs.put(name, context.getDir(name, Context.MODE_PRIVATE));
        name = MediaFileUtils.getMediaDirectoryName(2);
        internalDirs.put(name, context.getDir(name, Context.MODE_PRIVATE));
        name = MediaFileUtils.getMediaDirectoryName(1);
        internalDirs.put(name, context.getDir(name, Context.MODE_PRIVATE));
        TaskExecutor.getInstance().execute(new ScanFilesTask(), internalDirs);

        boolean hasPermission;
        // From API 23 the permission is checked at runtime. Below that, enforcePermission throws
        // SecurityException when it is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hasPermission = context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        } else {
            hasPermission = true;
            try {
                context.enforcePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Process.myPid(), Process.myUid(), null);
            } catch (SecurityException ex) {
                Log.i(LOG_TAG, "getOutputMediaFile: has no permission", ex);
                hasPermission = false;
            }
        }
        // External directories are registered only with the permission. Without them, every lookup
        // uses the internal ones.
        if (hasPermission) {
            name = MediaFileUtils.getMediaDirectoryName(3);
            externalDirs.put(name, context.getExternalFilesDir(name));
            name = MediaFileUtils.getMediaDirectoryName(2);
            externalDirs.put(name, context.getExternalFilesDir(name));
            name = MediaFileUtils.getMediaDirectoryName(1);
            externalDirs.put(name, context.getExternalFilesDir(name));
            TaskExecutor.getInstance().execute(new ScanFilesTask(), externalDirs);
        }
    }

    /**
     * Get cache status for file with specified name and type
     *
     * @param name Name of the file (usually image/video url)
     * @param type The type of the file
     * @return Current download state
     */
    public DownloadState getStatus(String name, final int type) {
        if (isDownloaded(name, type)) {
            return DownloadState.DOWNLOADED;
        }

        final String key = buildKey(name, type);
        final String url = keyToUrl.get(key);
        // DOWNLOADING needs both a url recorded here and a running DownloadManager task for that
        // same url.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(DownloadManager.getInstance().findKeyByFileName(url))) {
            return DownloadState.DOWNLOADING;
        }
        return DownloadState.NOT_FOUND;
    }

    /**
     * Get file with specified name and type which was downloaded already
     *
     * @param name Name of the file (usually image/video url)
     * @param type The type of the file
     * @return File object or null if it doesn't exist
     */
    public File getFile(String name, final int type) {
        // External storage is checked first and internal storage second. Returns null when neither
        // holds a regular file.
        String tagName = MediaFileUtils.getMediaDirectoryName(type);
        File file = externalDirs.get(tagName);
        if (file != null) {
            file = new File(file, name);
            if (file.exists() && file.isFile()) {
                return file;
            }
        }
        file = internalDirs.get(tagName);
        if (file != null) {
            file = new File(file, name);
            if (file.exists() && file.isFile()) {
                return file;
            }
        }

        return null;
    }

    /**
     * Checks if file has been downloaded
     *
     * @param name Name of the file (usually image/video url)
     * @param type The type of the file
     * @return True if file has been downloaded, false otherwise
     */
    public boolean isDownloaded(String name, int type) {
        String key = buildKey(name, type);
        // Membership in fileSizes decides the answer, not the disk. Entries come from the startup
        // scan and from successful moves in onDownloadFinish.
        return fileSizes.containsKey(key);
    }

    /**
     * Get media duration for downloaded file
     *
     * @param name Name of the file (usually image/video url)
     * @param type The type of the file
     * @return media duration if known, otherwise -1
     */
    public long getFileSize(String name, final int type) {
        String key = buildKey(name, type);
        Long size = fileSizes.get(key);

        // -1 is returned both for unknown files and for files without a known media duration.
        return size == null ? -1 : size;
    }

    /**
     * Get file path based on link and type of the file
     *
     * @param name Name of the file (usually image/video url)
     * @param type The type of the file
     * @return File object
     */
    private File resolveFile(String name, int type) {
        String tagName = MediaFileUtils.getMediaDirectoryName(type);
        File file = externalDirs.get(tagName);
        if (file == null) {
            file = internalDirs.get(tagName);
        }
        return new File(file, name);
    }

    /**
     * Start file download or to do nothing if file has already been downloaded
     *
     * @param name Name of the file (usually image/video url)
     * @param url  Download link
     * @param type File type
     */
    public void startDownload(String name, String url, int type, DownloadManager.DownloadListener listener) {
        String key = buildKey(name, type);
        DownloadState status = getStatus(name, type);
        // When the file is already downloaded or the url is null, nothing happens and the listener
        // is never called.
        if (status != DownloadState.DOWNLOADED && url != null) {
            // Joins a running download. Listeners are keyed by hashCode, so adding the same
            // listener twice stores it once.
            if (status == DownloadState.DOWNLOADING && keyToUrl.containsKey(key) && tasks.containsKey(key)) {
                if (listener != null) {
                    BroadcastDownloadListener l = tasks.get(key);
                    l.listeners.put(listener.hashCode(), listener);
                }
            } else {
                BroadcastDownloadListener downloadListener = new BroadcastDownloadListener(name, type, key, listener);
                // The broadcast listener is kept strongly in tasks because DownloadManager holds
                // its listeners only weakly.
                DownloadManager.getInstance().download(url, downloadListener);
                tasks.put(key, downloadListener);
                keyToUrl.put(key, url);
            }
        }
    }

    /**
     * This method should be called in onDestroy method of fragment or activity where
     * the listener was added
     *
     * @param listener Listener which should be removed
     */
    public void removeListener(DownloadManager.DownloadListener listener) {
        // Removes the listener by hashCode from every running task.
        if (listener == null) {
            return;
        }
        for (Map.Entry<String, BroadcastDownloadListener> entry : tasks.entrySet()) {
            entry.getValue().listeners.remove(listener.hashCode());
        }
    }

    /**
     * Build key for specified name and file type
     *
     * @param name Name of the file (usually image/video url)
     * @param type The type of the file
     * @return Unique key
     */
    private String buildKey(String name, int type) {
        // For example, name "a.mp4" with type 2 gives "a.mp4~2".
        return String.format(Locale.getDefault(), "%s~%d", name, type);
    }

    /**
     * Download state of the file
     */
    public enum DownloadState {

        NOT_FOUND,
        DOWNLOADING,
        DOWNLOADED,
    }

    /**
     * This task scans directories to find all files which have already been downloaded
     */
    private class ScanFilesTask extends TaskExecutor.Task<Map<String, File>, Object> {

        @Override
        public Object doInBackground(Map<String, File>... args) {
            // args[0] maps each directory name to its directory, and the media type is recovered
            // from that name.
            for (Map.Entry<String, File> files : args[0].entrySet()) {
                int type = MediaFileUtils.getMediaTypeCode(files.getKey());
                File dir = files.getValue();
                File[] list = dir == null ? null : dir.listFiles();
                if (list == null) {
                    continue;
                }
                for (File file : list) {
                    if (file.isFile()) {
                        // Only types 3 and 2 may hold audio or video. Their duration in
                        // milliseconds is stored, and every other file gets -1.
                        if ((type == 3 || type == 2) && MediaFileUtils.isVideoOrAudio(file)) {
                            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                            long duration = -1L;
                            try {
                                retriever.setDataSource(file.getAbsolutePath());
                                duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                            } catch (RuntimeException ex) {
                                Log.w(LOG_TAG, "doInBackground: no duration", ex);
                            } finally {
                                MediaFileUtils.releaseQuietly(retriever);
                            }
                            fileSizes.put(buildKey(file.getName(), type), duration);
                        } else {
                            fileSizes.put(buildKey(file.getName(), type), -1L);
                        }
                    }
                }
            }

            return null;
        }
    }

    /**
     * This listener combines all listeners into one and broadcasts
     * messages to all of them.
     */
    private class BroadcastDownloadListener extends DownloadManager.NoOpDownloadListener {

        /**
         * List of all listeners
         */
        private final SparseArray<DownloadManager.DownloadListener> listeners = new SparseArray<>();

        /**
         * Key of this download
         */
        private final String key;

        /**
         * Name of the file
         */
        private final String fileName;

        /**
         * Type of the file
         */
        private final int type;

        private BroadcastDownloadListener(String name, int type, String key, DownloadManager.DownloadListener l) {
            this.key = key;
            // The listener is optional. With null, the download still runs and its result is
            // cached.
            if (l != null) {
                listeners.put(l.hashCode(), l);
            }

            this.fileName = name;
            this.type = type;
        }

        @Override
        public void onDownloadProgress(String key, int progress) {
            for (int i = 0; i < listeners.size(); i++) {
                listeners.valueAt(i).onDownloadProgress(key, progress);
            }
        }

        @Override
        public void onDownloadError(String key, int errCode, String errMsg) {
            // Dropping both entries first lets the next startDownload() for this key, also one
            // from a listener below, begin a new download.
            tasks.remove(this.key);
            keyToUrl.remove(this.key);
            for (int i = 0; i < listeners.size(); i++) {
                listeners.valueAt(i).onDownloadError(key, errCode, errMsg);
            }
        }

        @Override
        public void onDownloadFinish(String key, String name, String value) {
            // The target path comes from the cached name and type, not from the url.
            File file = resolveFile(fileName, type);
            // If an exception is thrown, it is swallowed, and the remaining listeners and the
            // tasks and keyToUrl cleanup may be skipped.
            try {
                // If the move fails, listeners receive the original path and fileSizes is not
                // updated, so isDownloaded() stays false.
                if (MediaFileUtils.moveFile(value, file.getAbsolutePath())) {
                    //value holds the file path and is only replaced when
                    //the file was moved successfully
                    value = file.getAbsolutePath();
                    if ((type == 2 || type == 3)
                            && MediaFileUtils.isVideoOrAudioPath(value)) {
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        long duration = -1L;
                        try {
                            retriever.setDataSource(value);
                            duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                        } catch (RuntimeException ex) {
                            Log.w(LOG_TAG, "onDownloadFinish: no duration", ex);
                        } finally {
                            MediaFileUtils.releaseQuietly(retriever);
                        }
                        fileSizes.put(this.key, duration);
                    } else {
                        fileSizes.put(this.key, -1L);
                    }
                }
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.valueAt(i).onDownloadFinish(key, name, value);
                }
                tasks.remove(this.key);
                keyToUrl.remove(this.key);
            } catch (Exception ignored) {
            }
        }
    }
}
