/*
 * Runs picture uploads for bound clients through a binder. A client calls prepareUpload with a
 * local path and gets back a key, while the upload itself runs as an UploadTask on TaskRunner. The
 * task checks the file, fetches a token and zone from the remark API, can re-encode the picture as
 * WEBP, and sends it through a Qiniu UploadManager. Each outcome goes to notifyStatus, which
 * broadcasts a SpotDetail to every registered callback on the main thread. pendingKeys is shared
 * across threads under a read-write lock and holds keys already queued, so a repeated path returns
 * its existing key without starting a new task.
 */
package com.ralnevia.spot.bg.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArraySet;
import android.text.TextUtils;
import android.util.Log;


import com.ralnevia.spot.IUploadCallback;
import com.ralnevia.spot.IUploadService;
import com.ralnevia.spot.bg.model.SpotDetail;
import com.ralnevia.spot.bg.task.TaskRunner;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.network.api.RemarkApiFactory;
import com.ralnevia.spot.utils.upload.QiniuUploader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import retrofit2.Call;
import retrofit2.Response;
import com.qiniu.android.storage.UploadOptions;
import com.remark.RemarkProtos;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 上传
 *
 */

public class UploadService extends Service {
	private static final String TAG = "UploadService";

	@Override
	@Nullable
	public IBinder onBind(Intent intent) {
		// Every client gets this one stub, which is built at field initialization.
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// notifyStatus posts through this handler, so callback broadcasts always run on the main
		// thread.
		mainHandler = new Handler(Looper.getMainLooper());
	}

	private Handler mainHandler;

	/**
	 * RemoteCallbackList drops callbacks whose client process dies, and it may only be iterated
	 * between beginBroadcast and finishBroadcast.
	 */
	private final RemoteCallbackList<IUploadCallback> callbacks = new RemoteCallbackList<>();

	// 正在进行的任务列表
	private final Set<String> pendingKeys = new ArraySet<>();
	/**
	 * Guards pendingKeys, which ArraySet does not synchronize. Binder threads read and add keys,
	 * and the main thread removes finished ones.
	 */
	private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
	private final Lock readLock = lock.readLock();
	private final Lock writeLock = lock.writeLock();

	private final IBinder binder = new IUploadService.IUploadServiceStub() {

		@Override
		public String prepareUpload(final String thePicPath, boolean compress) throws RemoteException {
			return startUpload(thePicPath, compress);
		}

		@Override
		public void registerCallback(IUploadCallback cb) throws RemoteException {
			callbacks.register(cb);
		}

		@Override
		public void unregisterCallback(IUploadCallback cb) throws RemoteException {
			callbacks.unregister(cb);
		}
	};

	/**
	 * Returns null for a null or empty path. Otherwise it returns the path's hashCode as a decimal
	 * string, so the same path always gives the same key, and it queues a task only when that key
	 * is not already pending.
	 */
	private String startUpload(final String thePicPath, boolean compress) {
		if (TextUtils.isEmpty(thePicPath)) return null;

		// do we have x-pic@thePicPath?
		final String key = String.valueOf(thePicPath.hashCode());
		// A shared-lock check answers repeat requests without blocking other readers.
		readLock.lock();
		try {
			if (pendingKeys.contains(key)) {
				return key;
			}
		} finally {
			readLock.unlock();
		}

		// now no x-pic@thePicPath, so queue up one.
		writeLock.lock();
		try {
			// The key is checked again under the write lock because another thread may have added
			// it after the read lock was released. In that case add returns false and no second
			// task is queued.
			if (!pendingKeys.add(key)) {
				return key;
			}
		} finally {
			writeLock.unlock();
		}

		// The task runs off the binder thread. Results arrive later through the callbacks, not
		// through the returned key.
		UploadTask task = new UploadTask(key, thePicPath, compress);
		TaskRunner.getInstance().execute(task);

		return key;
	}

	private void notifyStatus(final SpotDetail spotDetail) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// beginBroadcast takes a snapshot of the callbacks and returns their count. The
				// finishBroadcast in the finally must follow it, or the next beginBroadcast
				// throws.
				int N = callbacks.beginBroadcast();
				try {
					for (int i = N - 1; i >= 0; i--) {
						try {
							// A RemoteException from one client is logged and the loop goes on to
							// the others.
							IUploadCallback cb = callbacks.getBroadcastItem(i);
							cb.onResult(spotDetail);
						} catch (RemoteException e) {
							Log.e(TAG, "run: notify download status error", e);
						}
					}
				} finally {
					callbacks.finishBroadcast();
				}

				// By Java precedence this tests pageCount < 0, or pageCount == 100 with a
				// non-empty link. The failure values -1 and -2 used in this file, and a completed
				// upload with a link, free the pending entry. Any other value leaves the entry in
				// place.
				if (spotDetail.getPageCount() < 0
						|| spotDetail.getPageCount() == 100
						&& !TextUtils.isEmpty(spotDetail.getLink())) {
					writeLock.lock();
					try {
						pendingKeys.remove(spotDetail.getTitle());
					} finally {
						writeLock.unlock();
					}
				}
			}
		});
	}

	/**
	 * Holds one picture's tracking key, path and compress flag. doInBackground performs the whole
	 * upload synchronously, and each of its return paths sends a status first.
	 */
	private class UploadTask extends TaskRunner.Task<String, String> {

		private String key;
		private String path;
		private boolean compress;

		public UploadTask(@Nullable String key, @NonNull String path, boolean compress) {
			this.key = key;
			this.path = path;
			this.compress = compress;
		}

		@Override
		public String doInBackground(String... params) {
			final String localPath = path;
			// is local path a regular file?
			File thePic = new File(localPath);
			// A missing path or a directory is reported with -1 before any network request is
			// made.
			if (!(thePic.exists() && thePic.isFile())) {
				String msg = localPath + " is NOT file";
				notifyStatus(new SpotDetail(key, path, null, -1, msg));
				return null;
			}

			Response<RemarkProtos.Sign> response = null;
			// execute is synchronous and blocks this worker thread until the server answers.
			Call<RemarkProtos.Sign> call = RemarkApiFactory.getLoginRemarkApi().getSign();
			try {
				response = call.execute();
			} catch (IOException e) {
				// A network failure leaves response null, and the null check below reports it.
				Log.d(TAG, "Request for sign fail: " + e.getMessage());
			}

			// A missing response and a missing body both report -2. Remote-side failures use -2
			// here and local ones use -1.
			if (response == null || response.body() == null) {
				notifyStatus(new SpotDetail(key, path, null, -2, "Response for sign is NULL from QN"));
				return null;
			}

			final RemarkProtos.Sign sign = response.body();
			String token = sign.getSign();
			if (TextUtils.isEmpty(token)) {
				String msg = "Get NULL token from QN";
				notifyStatus(new SpotDetail(key, path, null, -2, msg));
				return null;
			}
			byte[] result = null;
			// When compress is false, result stays null and the original file is uploaded
			// unchanged.
			if (compress) {
				ByteArrayOutputStream fos = null;
				try {
					// decodeFile returns null for an image it cannot read, and the compress call
					// then throws. The catch reports that case as -1.
					Bitmap bitmap = BitmapFactory.decodeFile(localPath);
					// To WEBP
					fos = new ByteArrayOutputStream();
					// Encodes in memory at quality 100. The source file is left untouched.
					bitmap.compress(Bitmap.CompressFormat.WEBP, 100, fos);
					result = fos.toByteArray();
				} catch (Exception e) {
					notifyStatus(new SpotDetail(key, path, null, -1, "Compress picture as WEBP fail"));
					return null;
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			// This local key hides the field. It is the object name in storage, while this.key
			// stays the client's tracking key, and both go into each later SpotDetail.
			String key = AppUtils.createUpPicName();
			String zone = sign.getLocation();
			if (TextUtils.isEmpty(zone)) {
				notifyStatus(new SpotDetail(this.key, localPath, key, -2, "Location is NULL from QN"));
				return null;
			}

			// 选择QN的中心, 国内CN
			UploadManager uploadManager = null;
			// Zone "CN" selects the default manager, and any other non-empty zone uses the zoned
			// one.
			if (zone != null && "CN".equals(zone)) {
				uploadManager = QiniuUploader.getDefaultManager();
			} else {
				uploadManager = QiniuUploader.getZonedManager();
			}

			// 生成上传参数
			UpProgressHandler progressHandler = new UpProgressHandler() {
				@Override
				public void progress(String key, double percent) {
				}
			};
			// The progress handler passed here does nothing with progress, so clients only hear
			// the final result.
			UploadOptions options = new UploadOptions(null, null, true, progressHandler, null);

			ResponseInfo info;
			// 开始上传到QN
			if (result != null) {
				// syncPut blocks until the upload ends and returns a ResponseInfo. The byte form
				// sends the WEBP data and the file form sends the original file.
				info = uploadManager.syncPut(result, key, token, options);
			} else {
				info = uploadManager.syncPut(thePic, key, token, options);
			}

			// Success reports 100 with the stored name. Failure reports -2 with the server
			// response text, or a generic message when there is no response.
			if (info.isOK()) {
				notifyStatus(new SpotDetail(this.key, localPath, key, 100, null));
			} else {
				String msg;
				if (info.response != null) {
					msg = info.response.toString();
				} else {
					msg = "QN upload " + thePic + " fail! Unknown error";
				}

				notifyStatus(new SpotDetail(this.key, localPath, key, -2, msg));
			}

			// Returns the storage name, not the tracking key.
			return key;
		}
	}
}
