package com.ralnevia.spot;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.amplitude.api.Amplitude;
import com.ralnevia.spot.entity.city.CityBean;
import com.ralnevia.spot.entity.contact.ContactInfo;
import com.ralnevia.spot.manager.AudioPlayer;
import com.ralnevia.spot.upload.DownloadManager;
import com.ralnevia.spot.upload.ScreenshotMonitor;
import com.ralnevia.spot.utils.AppSettings;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Application named in the manifest. Holds the activity list, the shared thread pool, the screen
 * size and the lists cached between screens.
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    public static Context appContext;
    public static int screenWidth;
    public static int screenHeight;
    private static final ExecutorService threadPool = Executors.newCachedThreadPool();

    private final ArrayList<Activity> activities = new ArrayList<>();
    private int startedCount;
    private int selectedIndex;
    private ArrayList<CityBean> cityInfos;
    private ArrayList<ContactInfo> pbContactsInfos;
    private IWXAPI wxApi;

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static ExecutorService getThreadPool() {
        return threadPool;
    }

    /** The video url source of the players. No caching proxy runs here, so urls are played as given. */
    public static MyApplication getSdk() {
        return instance;
    }

    public String getProxyUrl(String url) {
        return url;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // The analytics client the report classes log to; its events go to this app's own server.
        Amplitude.getInstance().setServerUrl(AppSettings.getInstance().getBaseUrl() + "analytics")
                .initialize(this, "YOUR_AMPLITUDE_API_KEY");
        ScreenshotMonitor.init(this);
        DownloadManager.init(this);
        AudioPlayer.init(this);
        // The push service answers with the device's token in XgMessageReceiver.onRegisterResult.
        XGPushManager.registerPush(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { }
            public void onActivityStarted(Activity a) { startedCount++; }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { startedCount--; }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { }
        });
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Finishes every listed activity whose class name equals name. */
    public void finishActivityByName(String name) {
        for (Activity a : new ArrayList<>(activities)) {
            if (a.getClass().getName().equals(name)) {
                a.finish();
            }
        }
    }

    public void finishAllActivities() {
        for (Activity a : new ArrayList<>(activities)) {
            a.finish();
        }
        activities.clear();
    }

    /** Number of activities of this app now started (visible). */
    public int getActivityCount() {
        return startedCount;
    }

    public int getForegroundActivityCount() {
        return startedCount;
    }

    public static String getAppMetaData2(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public ArrayList<CityBean> getCityInfos() {
        return cityInfos;
    }

    public void setCityInfos2(ArrayList<CityBean> cityInfos) {
        this.cityInfos = cityInfos;
    }

    public ArrayList<ContactInfo> getPbContactsInfos() {
        return pbContactsInfos;
    }

    public void setPbContactsInfos(ArrayList<ContactInfo> pbContactsInfos) {
        this.pbContactsInfos = pbContactsInfos;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setWxApi(IWXAPI wxApi) {
        this.wxApi = wxApi;
    }
}
