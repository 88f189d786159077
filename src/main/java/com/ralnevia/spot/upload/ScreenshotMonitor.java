/*
 * Watches the device's internal and external image stores and tells registered listeners when a
 * newly taken image whose path looks like a screenshot appears. Adding a listener (re)registers
 * two MediaObserver instances on a main-looper Handler and resets the time window and the set of
 * already reported paths. Each observed change runs checkLatestScreenshot, which reads only the
 * newest image row and filters it by time, path keywords and earlier reports. init must run before
 * getInstance returns anything but null.
 */
package com.ralnevia.spot.upload;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArraySet;
import android.text.TextUtils;

import java.util.Locale;
import java.util.Set;

public class ScreenshotMonitor
{
    public interface ScreenshotListener
    {
        void onScreenshotTaken(String path);
    }

    private static final String LOG_TAG = "c";
    /**
     * Only the file path and the capture time in milliseconds are read from each row.
     */
    private static final String[] PROJECTION = {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_TAKEN};
    /**
     * Matched as substrings of the lower-cased path, so any folder or file name containing one of
     * these counts.
     */
    private static final String[] SCREENSHOT_KEYWORDS = {"screenshot", "screen_shot", "screen-shot", "screen shot", "screencapture",
            "screen_capture", "screen-capture", "screen capture", "screencap", "screen_cap", "screen-cap", "screen cap"};

    @SuppressLint("StaticFieldLeak")
    private static ScreenshotMonitor instance;

    private final Set<ScreenshotListener> listeners = new ArraySet<>();
    /**
     * Paths already reported since the last add or final removal; one image can trigger changes on
     * both observers or several times, and this keeps it to one report.
     */
    private final Set<String> reportedPaths = new ArraySet<>();

    private final Context context;
    private final Handler handler;

    /**
     * Images taken before this moment are ignored; every addListener call moves it to the current
     * time.
     */
    private long startTime = 0l;

    private ScreenshotMonitor(Context context)
    {
        this.context = context.getApplicationContext();
        // The observers post their onChange calls to this handler, so the media query and the
        // listener callbacks run on the main thread.
        handler = new Handler(context.getMainLooper());
    }

    public static void init(Context contex)
    {
        if (instance == null)
        {
            instance = new ScreenshotMonitor(contex);
        }
    }

    public static ScreenshotMonitor getInstance()
    {
        return instance;
    }

    private MediaObserver internalObserver = null;
    private MediaObserver externalObserver = null;

    /**
     * Null is ignored and a listener already present is not added twice.
     */
    public void addListener(ScreenshotListener listener)
    {
        if (listener == null)
        {
            return;
        }
        if (!listeners.contains(listener))
        {
            listeners.add(listener);
        }

        // After a non-null add the set is never empty, so every call replaces both observers and
        // restarts the time window, also for listeners that were already registered.
        if (!listeners.isEmpty())
        {
            if (internalObserver != null)
            {
                context.getContentResolver().unregisterContentObserver(internalObserver);
                context.getContentResolver().unregisterContentObserver(externalObserver);
            }
            internalObserver = new MediaObserver(handler, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
            externalObserver = new MediaObserver(handler, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            context.getContentResolver().registerContentObserver(internalObserver.getUri(), false, internalObserver);
            context.getContentResolver().registerContentObserver(externalObserver.getUri(), false, externalObserver);
            startTime = System.currentTimeMillis();
            reportedPaths.clear();
        }
    }

    /**
     * The observers are unregistered only once the last listener is gone.
     */
    public void removeListener(ScreenshotListener listener)
    {
        if (listener == null)
        {
            return;
        }
        if (listeners.contains(listener))
        {
            listeners.remove(listener);
        }

        if (listeners.isEmpty() && internalObserver != null)
        {
            context.getContentResolver().unregisterContentObserver(internalObserver);
            context.getContentResolver().unregisterContentObserver(externalObserver);
            reportedPaths.clear();
        }
    }

    /**
     * Reports the latest image of the given media uri to the listeners
     * when it was taken recently and its path looks like a screenshot
     *
     * @param uri Media type uri
     */
    private void checkLatestScreenshot(Uri uri)
    {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            return; //do nothing if application has no READ_EXTERNAL_STORAGE permission
        }
        Cursor cursor = null;
        try
        {
            // Sorting newest first puts the newest row at the front.
            cursor = context.getContentResolver().query(uri, PROJECTION, null, null, MediaStore.Images.Media.DATE_ADDED + " desc");
            if (cursor == null)
            {
                return;
            }
            // An empty store has nothing to report.
            if (!cursor.moveToFirst())
            {
                return;
            }

            int dataIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            int dateIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN);
            String data = cursor.getString(dataIndex);
            long dateTaken = cursor.getLong(dateIndex);
            // DATE_TAKEN is compared in milliseconds with startTime and the current time.
            boolean isOnStartTime = dateTaken >= startTime;
            // Example: if now is 15000 and the image was taken at 6000, 9000 ≤ 10000 passes; taken
            // at 4000, 11000 > 10000 is dropped.
            boolean isOnTime = System.currentTimeMillis() - dateTaken <= 10000;
            if (!isOnTime || !isOnStartTime || TextUtils.isEmpty(data))
            {
                return;
            }
            String lowerCase = data.toLowerCase(Locale.getDefault());
            boolean isScreenshot = false;
            for (String key : SCREENSHOT_KEYWORDS)
            {
                if (lowerCase.contains(key))
                {
                    isScreenshot = true;
                    break;
                }
            }
            // All listeners get the same path, and it is recorded only after they have been
            // called.
            if (isScreenshot && !reportedPaths.contains(data))
            {
                for (ScreenshotListener listener : listeners)
                {
                    listener.onScreenshotTaken(data);
                }
                reportedPaths.add(data);
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
    }

    /**
     * Each instance watches one media uri and always checks that uri, whatever uri the change
     * reports.
     */
    private class MediaObserver extends ContentObserver
    {
        private final Uri uri;

        MediaObserver(Handler handler, Uri uri)
        {
            super(handler);
            this.uri = uri;
        }

        Uri getUri()
        {
            return uri;
        }

        @Override
        public void onChange(boolean selfChange)
        {
            super.onChange(selfChange);
            checkLatestScreenshot(uri);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri)
        {
            // The base implementation forwards to the one-argument onChange, so this overload
            // still reaches checkLatestScreenshot.
            super.onChange(selfChange, uri);
        }
    }
}
