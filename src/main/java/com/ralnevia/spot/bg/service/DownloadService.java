/*
 * Runs URL downloads in the background for bound clients and reports their progress over binder
 * callbacks. A client calls queryDownloadInfo with a URL and gets back a key. startDownload
 * records that key in a shared pending set, so a repeat request for the same URL returns the key
 * without starting a second task. downloadFile writes the body into a file under the cache
 * directory and keeps a hidden JSON sidecar of byte counts, so an interrupted download resumes
 * with an HTTP Range request. Every status goes through notifyStatus, which broadcasts to all
 * registered callbacks on the main thread and drops the key once the download fails or succeeds.
 */
package com.ralnevia.spot.bg.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v4.util.ArraySet;
import android.text.TextUtils;
import android.util.Log;

import com.ralnevia.spot.DownloadCallBack;
import com.ralnevia.spot.DownloadInterface;
import com.ralnevia.spot.bg.model.SpotItem;
import com.ralnevia.spot.bg.task.TaskExecutor;
import com.ralnevia.spot.utils.MediaFileUtils;
import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class DownloadService extends Service {
	private static final String TAG = "DownloadService";

	/**
	 * Set to a main-looper handler in onCreate; notifyStatus posts to it, so broadcasts and
	 * pending-key removals run one at a time on the main thread.
	 */
	private Handler handler;
	private final RemoteCallbackList<DownloadCallBack> callbacks
			= new RemoteCallbackList<>();
	/**
	 * Keys of downloads that have started and not yet ended; guarded by writeLock because binder
	 * threads add keys while the main thread removes them.
	 */
	private final Set<String> pendingKeys = new ArraySet<>();
	private final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
	private final Lock readLock = rwLock.readLock();
	private final Lock writeLock = rwLock.writeLock();

	@Override
	public void onCreate() {
		super.onCreate();
		handler = new Handler(Looper.getMainLooper());
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Handed to every client by onBind; its methods run on binder threads, so startDownload may be
	 * entered by several threads at once.
	 */
	private final IBinder binder = new DownloadInterface.DownloadInterfaceStub() {
		@Override
		public String queryDownloadInfo(String url) throws RemoteException {
			return startDownload(url);
		}

		@Override
		public void registerCallback(DownloadCallBack download) throws RemoteException {
			callbacks.register(download);
		}

		@Override
		public void unregisterCallback(DownloadCallBack download) throws RemoteException {
			callbacks.unregister(download);
		}
	};

	// start downloading a URL, returns the key identifying the download
	private String startDownload(String url) {
		if (!TextUtils.isEmpty(url)) {
			// The key is the URL's hash code as a decimal string, which can start with "-", and it
			// also names the output file.
			final String title = String.valueOf(url.hashCode());

			// check pending status
			writeLock.lock();
			try {
				// Checking and adding under one lock hold stops two concurrent calls with the same
				// URL from both starting a task; the second caller just gets the key back.
				if (pendingKeys.contains(title)) {
					return title;
				}
				pendingKeys.add(title);
			} finally {
				writeLock.unlock();
			}

			// insert to pending list
			writeLock.lock();
			try {
				pendingKeys.add(title);
			} finally {
				writeLock.unlock();
			}

			// start download
			downloadFile(title, url);
			return title;
		}
		// A null or empty URL starts nothing and returns null.
		return null;
	}

	// download file from network
	private void downloadFile(final String name, final String url) {
		// run calls doInBackground directly; doInBackground returns the file path on success, or
		// null after it has already sent an error status.
		TaskExecutor.Task<String, String> task = new TaskExecutor.Task<String, String>() {
			@Override
			public String doInBackground(String[] strings) {
				// create download directory
				File downloadDir = getCacheDir();
				downloadDir = new File(downloadDir, "downloads");
				if (!downloadDir.exists()) {
					downloadDir.mkdirs();
				}

				// create download file
				File file = new File(downloadDir, name);
				// Sidecar holding the saved DownloadProgress as JSON; while it exists, the
				// download counts as unfinished.
				File cache = new File(downloadDir, "." + name + ".swp");
				// if file already exists and the cache file does not exists, means
				// the previous download has finished.
				if (file.exists() && file.length() > 0 && !cache.exists()) {
					// A finished file is reported again as success by run, with no network
					// request.
					return file.getAbsolutePath();
				}

				HttpURLConnection connection = null;
				RandomAccessFile raf = null;
				InputStream is = null;

				try {
					// touch file
					if (!file.exists() && !file.createNewFile()) {
						notifyStatus(new SpotItem(name, null, -1, "touch file error"));
						return null;
					}

					raf = new RandomAccessFile(file, "rw");

					// touch cache
					if (!cache.exists() && !cache.createNewFile()) {
						notifyStatus(new SpotItem(name, null, -2, "touch cache file error"));
						return null;
					}

					// A missing or empty sidecar gives zero counts, so no Range header is sent and
					// the whole body is requested.
					DownloadProgress progress = readProgress(cache);

					connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setRequestMethod("GET");
					connection.setRequestProperty("Accept-Encoding", "deflate");
					// add resume download
					if (progress.downloadedLength > 0 && progress.totalLength > 0) {
						// Requests only the remaining bytes; for example, 400 of 1000 saved gives
						// "bytes=400-999".
						connection.setRequestProperty("Range", "bytes=" + progress.downloadedLength + "-" + (progress.totalLength - 1));
					}

					connection.connect();

					if (connection.getResponseCode() != HttpURLConnection.HTTP_OK
							&& connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
						notifyStatus(new SpotItem(name, null, -3, "network error"));
						Log.d(TAG, "run: HTTP request code :" + connection.getResponseCode()
								+ "\tHTTP request message : " + connection.getResponseMessage());
						return null;
					}

					// A 200 reply to a Range request means the server sent the whole body, so the
					// saved counts are dropped and the file is truncated before it is rewritten
					// from byte 0.
					if (connection.getResponseCode() == HttpURLConnection.HTTP_OK
							&& progress.downloadedLength > 0) {
						progress.downloadedLength = 0;
						progress.totalLength = 0;
						raf.setLength(0);
					}

					if (progress.totalLength <= 0) {
						// Only set when no total was saved or the full body is being sent, so this
						// is the full length.
						progress.totalLength = parseLength(connection.getHeaderField("Content-Length"));
					}
					is = new BufferedInputStream(connection.getInputStream());
					byte[] buffer = new byte[2048];
					long lastUpdate = System.currentTimeMillis();
					int temp = percent(progress.downloadedLength, progress.totalLength);
					notifyStatus(new SpotItem(name, null, temp, "downloading"));
					if (progress.downloadedLength > 0) {
						// Writing resumes at the saved offset. Progress is saved only when a
						// notification goes out, so bytes received after the last save are
						// downloaded again and overwritten.
						raf.seek(progress.downloadedLength);
					}
					int len;
					while ((len = is.read(buffer)) > 0) {
						raf.write(buffer, 0, len);
						progress.downloadedLength += len;
						int progressInt = percent(progress.downloadedLength, progress.totalLength);
						// Throttles updates: a notification and a progress save happen only after
						// one second has passed or the percentage has risen by two points since
						// the last one.
						if (System.currentTimeMillis() - lastUpdate < 1000
								&& progressInt - temp < 2) {
							continue;
						}
						temp = progressInt;
						lastUpdate = System.currentTimeMillis();
						notifyStatus(new SpotItem(name, null, progressInt, "downloading"));
						saveProgress(cache, progress);
					}

					// Deleting the sidecar marks the file as complete for the check above on a
					// later request.
					cache.delete();

					return file.getAbsolutePath();
				} catch (IOException e) {
					Log.e(TAG, "run: download file from network error", e);
					notifyStatus(new SpotItem(name, null, -4, "network error or write file error"));
				} catch (Exception e) {
					Log.e(TAG, "run: download file from network error", e);
					notifyStatus(new SpotItem(name, null, -4, "network error or write file error"));
				} finally {
					MediaFileUtils.closeQuietly(is);
					MediaFileUtils.closeQuietly(raf);
					if (connection != null) {
						connection.disconnect();
					}
				}
				return null;
			}

			@Override
			public void run() {
				String result = doInBackground(getParams());
				// Null means an error status was already sent, so only success is reported here,
				// with 100 and the file path.
				if (result != null) {
					SpotItem item = new SpotItem(name, result, 100, "success");
					notifyStatus(item);
				}
			}
		};
		TaskExecutor.getInstance().execute(task, new String[0]);
	}

	/**
	 * Integer percentage, truncated; for example, 512 of 1024 bytes gives 50. A total of 0 or less
	 * counts as unknown and gives 0. The long product avoids int overflow.
	 */
	private static int percent(long done, long total) {
		return total > 0 ? (int) (done * 100 / total) : 0;
	}

	/**
	 * A missing or non-numeric Content-Length yields 0, which percent treats as an unknown total.
	 */
	private static long parseLength(String value) {
		if (value == null) {
			return 0;
		}
		try {
			return Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// save and read download progress
	private void saveProgress(File cache, DownloadProgress progress) {
		// Overwrites the whole sidecar with fresh JSON each time; failures are only logged, so the
		// download continues and the older saved state stays.
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(cache);
			byte[] buffer = new Gson().toJson(progress).getBytes(Charset.forName("utf-8"));
			fos.write(buffer, 0, buffer.length);
		} catch (FileNotFoundException e) {
			Log.e(TAG, "saveDownloadProgressToFile: file not found", e);
		} catch (IOException e) {
			Log.e(TAG, "saveDownloadProgressToFile: write to file error", e);
		} finally {
			MediaFileUtils.closeQuietly(fos);
		}
	}

	/**
	 * Never returns null: a missing file, empty content or a read error all yield zero counts.
	 */
	private DownloadProgress readProgress(File cache) {
		DownloadProgress progress = null;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(cache);
			int len;
			byte[] buffer = new byte[4096];
			while ((len = fis.read(buffer)) > 0) {
				bos.write(buffer, 0, len);
			}
			String content = new String(bos.toByteArray(), Charset.forName("utf-8"));
			if (!TextUtils.isEmpty(content)) {
				progress = new Gson().fromJson(content, DownloadProgress.class);
			}
		} catch (FileNotFoundException e) {
			Log.e(TAG, "readProgressFromFile: read file error", e);
		} catch (IOException e) {
			Log.e(TAG, "readProgressFromFile: read file error", e);
		} finally {
			MediaFileUtils.closeQuietly(bos);
			MediaFileUtils.closeQuietly(fis);
		}
		return progress == null ? new DownloadProgress() : progress;
	}

	private void notifyStatus(final SpotItem item) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// beginBroadcast must be paired with finishBroadcast, hence the finally. A
				// RemoteException from one client is logged and the loop moves on to the rest.
				int count = callbacks.beginBroadcast();
				try {
					for (int i = count - 1; i >= 0; i --) {
						DownloadCallBack callBack = callbacks.getBroadcastItem(i);
						try {
							callBack.onDownloadUpdate(item);
						} catch (RemoteException e) {
							Log.e(DownloadService.TAG, "run: notify download status error", e);
						}
					}
				} finally {
					callbacks.finishBroadcast();
				}

				// A negative page count marks failure, and 100 with a non-empty link marks
				// success; in-progress items carry no link. Removing the key lets a later query
				// for the same URL start a fresh task.
				if (item.getPageCount() < 0
						|| item.getPageCount() == 100 && !TextUtils.isEmpty(item.getLink())) {
					writeLock.lock();
					try {
						pendingKeys.remove(item.getTitle());
					} finally {
						writeLock.unlock();
					}
				}
			}
		});
	}

	/**
	 * Serialized by Gson into the sidecar; both counts at zero mean there is no usable saved
	 * state.
	 */
	private static class DownloadProgress {
		public long totalLength = 0;
		public long downloadedLength = 0;
	}
}
