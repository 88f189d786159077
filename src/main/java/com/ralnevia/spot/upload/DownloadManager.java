package com.ralnevia.spot.upload;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.util.SparseArray;

import com.ralnevia.spot.DownloadCallBack;
import com.ralnevia.spot.DownloadInterface;
import com.ralnevia.spot.bg.model.SpotItem;
import com.ralnevia.spot.bg.service.DownloadService;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.DebugLogStub;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Download manager provides a simple interface to download files:
 * first of all get instance of the manager,
 * then just call download with url and listener.
 */
public class DownloadManager {

    /**
     * Tag string for logging
     */
    private static final String LOG_TAG = "a";

    /**
     * Singleton instance of this class
     */
    private static DownloadManager instance;

    /**
     * All running tasks.
     * Key - key returned by the download service
     * Value - download task with listeners
     */
    private final Map<String, DownloadTask> tasks = new ArrayMap<>();

    /**
     * Interface for interaction with download service
     */
    private DownloadInterface service;

    /**
     * Callback that receives information about download progress
     */
    private final DownloadCallBack callback = new DownloadCallBack.DownloadCallBackStub() {

        @Override
        public void onDownloadUpdate(final SpotItem item) throws RemoteException {
            // The callback arrives on a binder thread. Posting to the main handler makes listeners
            // run on the main thread, as download() promises, and keeps work on the tasks map off
            // the binder thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatchDownloadStatus(item);
                }
            });
        }
    };

    /**
     * Service connection. We use it to retrieve and register
     * download callback on service
     */
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            service = DownloadInterface.DownloadInterfaceStub.asInterface(iBinder);
            if (service != null) {
                try {
                    service.registerCallback(callback);
                } catch (RemoteException e) {
                    Log.e(LOG_TAG, "onServiceConnected: register download callback error", e);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            if (service != null) {
                try {
                    service.unregisterCallback(callback);
                } catch (RemoteException e) {
                    Log.e(LOG_TAG, "onServiceDisconnected: unregister download callback error", e);
                }
            }
        }
    };

    /**
     * Context of the application
     */
    private final Context context;

    /**
     * Main thread handler to receive messages from service callback
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Creates download manager on application context.
     * Also binds to the download service in order to receive
     * notifications about download progress.
     *
     * @param context Application context
     */
    private DownloadManager(Context context) {
        this.context = context;
        Intent intent = new Intent(context, DownloadService.class);
        // Binding is asynchronous, so service stays null until onServiceConnected runs. A
        // download() call made right after init() returns null.
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Initialize singleton instance of the DownloadManager
     *
     * @param context Context of the application
     */
    public static void init(Context context) {
        // Only the first call creates the manager; contexts passed to later calls are ignored. The
        // application context is kept so the binding does not hold on to an activity.
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager(context.getApplicationContext());
                }
            }
        }
    }

    /**
     * Get singleton instance of the DownloadManager
     *
     * @return Instance of the DownloadManager
     */
    public static DownloadManager getInstance() {
        // Returns null until init() has been called.
        return instance;
    }

    /**
     * Dispatch current download status to appropriate listener
     *
     * @param item Current download status
     */
    private void dispatchDownloadStatus(SpotItem item) {
        // The page count carries the status. 100 with a non-empty link means finished, a negative
        // value is an error code, and anything else is progress. For example, a count of 100 with
        // an empty link is reported as progress 100.
        boolean isFinish = item.getPageCount() == 100 && !TextUtils.isEmpty(item.getLink());
        boolean isError = item.getPageCount() < 0;
        // The item's title is used to look up the task and is passed to listeners as the key. The
        // link is passed as the finish value.
        final String url = item.getTitle();
        String key = item.getLink();
        // Finish and error are terminal: the task is dropped before its listeners are told, so a
        // listener that downloads this url again gets a new task, and a later update for this url
        // finds only that one.
        final DownloadTask task = isFinish || isError ? tasks.remove(url) : tasks.get(url);
        if (task != null) {
            SparseArray<WeakReference<DownloadListener>> listeners = task.listeners;
            // Iterating backwards lets removeAt(i) run without shifting entries that are still to
            // be visited.
            for (int i = listeners.size() - 1; i >= 0; i--) {
                WeakReference<DownloadListener> listener = listeners.valueAt(i);
                DownloadListener target = listener.get();
                if (target == null) {
                    // Collected listeners are pruned only on progress updates. On finish or error
                    // the whole array is cleared below.
                    if (!isFinish && !isError) {
                        listeners.removeAt(i);
                    }
                    continue;
                }
                if (isFinish) {
                    target.onDownloadFinish(url, task.fileName, key);
                } else if (isError) {
                    target.onDownloadError(url, item.getPageCount(), item.getSummary());
                } else {
                    target.onDownloadProgress(url, item.getPageCount());
                }
            }
            if (isFinish || isError) {
                listeners.clear();
            }
        }
    }

    /**
     * Reverse lookup by the url given to download(). It is linear in the number of tasks and
     * returns null for empty input or no match.
     */
    public String findKeyByFileName(String fileName) {
        if (AppUtils.isEmptyString(fileName) || tasks == null) {
            return null;
        }
        for (Map.Entry<String, DownloadTask> entry : tasks.entrySet()) {
            if (TextUtils.equals(entry.getValue().fileName, fileName)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Start download with url and listener which will be called on
     * the main thread
     *
     * @param url      Data which to download
     * @param listener Listener of the download callback
     * @return Key for this url
     */
    public String download(String url, DownloadListener listener) {
        // Returns null while the service is not bound.
        if (service == null) {
            return null;
        }
        try {
            // The service decides the key. When the key is empty, no task is tracked and that key
            // is returned as is.
            String key = service.queryDownloadInfo(url);
            if (!TextUtils.isEmpty(key)) {
                DownloadTask task = tasks.get(key);
                if (task == null) {
                    task = new DownloadTask(url);
                    tasks.put(key, task);
                }
                SparseArray<WeakReference<DownloadListener>> listeners = task.listeners;
                boolean hasListener = false;
                // Listeners are held weakly, so callers must keep their own strong reference. The
                // duplicate check compares identity.
                for (int i = listeners.size() - 1; i >= 0; i--) {
                    WeakReference<DownloadListener> item = listeners.valueAt(i);
                    if (item.get() == listener) {
                        hasListener = true;
                        break;
                    }
                }
                if (!hasListener) {
                    // keys may have gaps after collected listeners were removed, so append after the largest key
                    int nextKey = listeners.size() == 0 ? 0 : listeners.keyAt(listeners.size() - 1) + 1;
                    // For example, if keys 0 and 2 remain after pruning, the new listener gets key
                    // 3.
                    listeners.put(nextKey, new WeakReference<>(listener));
                }
            }
            return key;
        } catch (RemoteException e) {
            DebugLogStub.log(LOG_TAG, "download: start download throw remote exception " + e.getMessage());
            return null;
        } catch (Exception e) {
            DebugLogStub.log(LOG_TAG, "download: " + e.getMessage());
            return null;
        }
    }

    /**
     * Interface which will receive download status messages
     */
    public interface DownloadListener {

        /**
         * Receive download process status callback
         *
         * @param key      Key which was returned from download method
         * @param progress Download process progress
         */
        void onDownloadProgress(String key, int progress);

        /**
         * Receive error event
         *
         * @param key     Key which was returned from download method
         * @param errCode Error code which describes download crash
         * @param errMsg  Error msg which describes download crash
         */
        void onDownloadError(String key, int errCode, String errMsg);

        /**
         * Receive download finish event (also means success)
         *
         * @param key   Key which was returned from download method
         * @param name  Download name
         * @param value Download value
         */
        void onDownloadFinish(String key, String name, String value);
    }

    /**
     * The empty listener uses to implement only one desired method in listener
     */
    public static class NoOpDownloadListener implements DownloadListener {
        @Override
        public void onDownloadProgress(String key, int progress) {
        }

        @Override
        public void onDownloadError(String key, int errCode, String errMsg) {
        }

        @Override
        public void onDownloadFinish(String key, String name, String value) {
        }
    }

    /**
     * This helper class aggregates information
     * about download task and there listeners.
     */
    protected static class DownloadTask {

        /**
         * Task listeners.
         * Key - insertion order of the listener and
         * Value - weak reference to the listener
         */
        final SparseArray<WeakReference<DownloadListener>> listeners = new SparseArray<>();

        /**
         * Url which was passed to download()
         */
        final String fileName;

        /**
         * Constructor
         *
         * @param fileName Url which was passed to download()
         */
        public DownloadTask(String fileName) {
            this.fileName = fileName;
        }
    }
}
