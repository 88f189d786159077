package com.ralnevia.spot.manager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.utils.DebugLogStub;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Scans recent, large images for QR codes on a shared cached thread pool. It reports each text
 * that has the required prefix once.
 */
public class QRCodeScanner implements Runnable {

    /**
     * Multipliers for the unit index in setMinSize, 0 through 3.
     */
    private static final long[] UNITS = new long[] { 1, 1024, 1024 * 1024, 1024 * 1024 * 1024 };

    private ScanCallback listener;

    private static ExecutorService executor = Executors.newCachedThreadPool();

    private static final Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    private static final String[] imageProjection = new String[] {
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.SIZE,
    };

    private static final Uri fileUri = MediaStore.Files.getContentUri("external");

    private static final String[] fileProjection = {
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.DATE_MODIFIED,
            MediaStore.Files.FileColumns.SIZE,
    };

    /**
     * The defaults are 172800 seconds and 512000 bytes.
     */
    private long maxAgeSeconds = 60 * 60 * 24 * 2; // 2 days
    private long minSize = 1024 * 500; // 500K



    private QRCodeScanner() {
    }

    public static QRCodeScanner newInstance() {
        return new QRCodeScanner();
    }

    public QRCodeScanner setMaxAge(long seconds) {
        maxAgeSeconds = seconds;
        return this;
    }

    public QRCodeScanner setMinSize(long size, int unit) {
        if (unit < 0 || unit > 3) throw new IllegalArgumentException("Error unit");
        // setMinSize(2, 1) gives 2048 bytes. A unit outside 0..3 throws.
        minSize = size * UNITS[unit];
        return this;
    }

    private static Set<String> queryFilePaths(Context context, Uri uri,
            String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        // The HashSet drops duplicate paths and does not keep the DESC order of the query.
        final Set<String> set = new HashSet<>();
        final Cursor cursor = context.getContentResolver()
                .query(uri, projection, selection, selectionArgs, sortOrder);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                // The column is looked up by the image DATA name, so the projection must include
                // it.
                final int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                do {
                    String item = cursor.getString(column);
                    if (!TextUtils.isEmpty(item)) set.add(item);
                } while (cursor.moveToNext());
            }
        } catch (Exception ignored) {
            // 读取失败时返回已收集的路径
        } finally {
            if (cursor != null) cursor.close();
        }

        return set;
    }

    /**
     * Two passes: the first reads bounds only, then a sampled decode, so large images are never
     * loaded at full size.
     */
    private static Bitmap decodeSampledBitmap(String filePath) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        options.inSampleSize = calculateInSampleSize(options, 1000, 1000);
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Picks the largest power of two that keeps both halves at least as large as the request. For
     * 4000x3000 against 1000x1000 this is 2, which decodes at 2000x1500.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) inSampleSize *= 2;
        }

        return inSampleSize;
    }

    private static Result decodeQrCodeFromPath(String filePath) {
        if (TextUtils.isEmpty(filePath)) return null;
        final Bitmap bitmap = decodeSampledBitmap(filePath);
        if (null == bitmap) return null;

        Result result = decodeQrCode(bitmap);
        bitmap.recycle();
        return result;
    }

    private static Result decodeQrCode(Bitmap bitmap) {
        final int width = bitmap.getWidth(),
                height = bitmap.getHeight();
        // One int per pixel: 2000x1500 needs 3,000,000 ints, about 12 MB.
        final int [] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0 , 0, width, height);
        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));

        QRCodeReader reader = new QRCodeReader();
        Result result = null;
        try {
            result = reader.decode(binaryBitmap);
        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (ChecksumException e) {
            e.printStackTrace();
        } catch (FormatException e) {
            e.printStackTrace();
        }
        // The bitmap is recycled here, so callers must not use it afterwards. A decode failure
        // returns null.
        bitmap.recycle();
        return result;
    }

    /**
     * Without READ_EXTERNAL_STORAGE this returns without calling any callback.
     */
    public void startScan(ScanCallback listener) {
        // 権限チェック
        if (ContextCompat.checkSelfPermission(MyApplication.getInstance(),
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // 早期return
            return;
        }

        this.listener = listener;
        executor.execute(this);
    }

    /**
     * Cancellation is checked before the query and before each file, never during a decode. It
     * takes effect only with a non-null listener, and the flag is never reset.
     */
    @Override public void run() {
        final Set<String> strings = new HashSet<>();
        if (cancelled.get() && null != listener) {
            listener.onScanCancelled(strings);
            return;
        }

        long start = System.currentTimeMillis();

        // Both bounds are strict: the file must be modified after now minus maxAgeSeconds and be
        // larger than minSize bytes.
        final Set<String> set = queryFilePaths(MyApplication.getInstance(), imageUri, imageProjection,
                MediaStore.Images.Media.DATE_MODIFIED + ">? AND " + MediaStore.Images.Media.SIZE + ">?",
                new String[]{
                        String.valueOf(System.currentTimeMillis() / 1000 - maxAgeSeconds), // unit: s
                        String.valueOf(minSize)
                },
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");

        long queried = System.currentTimeMillis();
        long timeInSeconds = (queried - start) / 1000;
        DebugLogStub.error("QRCodeScanner", set.size() + " files scanned!! And " + timeInSeconds + " seconds spent");

        for (String s : set) {
            DebugLogStub.error("QRCodeScanner", s);
            if (cancelled.get() && null != listener) {
                listener.onScanCancelled(strings);
                return;
            }

            Result qrCodeResult = decodeQrCodeFromPath(s);
            if (null == qrCodeResult) continue;
            String result = qrCodeResult.getText();
            if (null == result) continue;
            // this is the only qualification for qrcode chosen
            if (!result.startsWith(com.ralnevia.spot.utils.UserSession.getInstance().getShareBaseUrl())) continue;
            // Deduplicates by QR text, so the same code in several images is reported once.
            if (!strings.add(qrCodeResult.getText())) continue;

            if (null != listener) listener.onQrCodeFound(result);
        }

        long cost = (System.currentTimeMillis() - queried) / 1000;
        DebugLogStub.error("QRCodeScanner", "Decode QRCode spent " + cost + " seconds");

        if (null != listener) listener.onScanComplete(strings);
    }

    private AtomicBoolean cancelled = new AtomicBoolean(false);

    public void cancel() { cancelled.set(true); }

    public interface ScanCallback {
        void onScanComplete(Set<String> paths);
        void onQrCodeFound(String qrcode);
        void onScanCancelled(Set<String> paths);
    }

    /**
     * Holds the callback weakly so the scan thread does not keep it alive. After collection, every
     * call is dropped silently.
     */
    public static class WeakScanCallback extends WeakReference<ScanCallback> implements ScanCallback {

        public WeakScanCallback(ScanCallback callback) { super(callback); }

        @Override public void onScanComplete(Set<String> paths) {
            final ScanCallback callback = get();
            if (null != callback) callback.onScanComplete(paths);
        }

        @Override public void onScanCancelled(Set<String> paths) {
            ScanCallback callback = get();
            if (null != callback) callback.onScanCancelled(paths);
        }

        @Override public void onQrCodeFound(String qrcode) {
            final ScanCallback callback = get();
            if (null != callback) callback.onQrCodeFound(qrcode);
        }
    }
}
