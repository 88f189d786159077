/*
 * Keeps the signed-in user's position fresh and sends it to the server through a single shared
 * LocationUploader. uploadLocation2 asks for one fix when no activity is counted and starts a
 * repeating fix timer otherwise, creating the AMap client on demand. Fixes arrive in
 * locationListener. A zero coordinate destroys the client and schedules a retry. Any other fix is
 * converted from GCJ to WGS, stored in UserSession, offered to uploadLocationIfAllowed and
 * announced with a LocationUpdateSomeOneEvent. uploadLocationIfAllowed checks freeze time, stored
 * coordinates, a 45-second gap and login before broadcastLocation2 sends the request.
 */
package com.ralnevia.spot.manager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.entity.eventbus.LocationUpdateSomeOneEvent;
import com.ralnevia.spot.report.OthersReport;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.LogUtil;
import com.ralnevia.spot.utils.LoginUtils;
import com.ralnevia.spot.utils.MainHandler;
import com.ralnevia.spot.utils.UserSession;
import com.ralnevia.spot.utils.geo2.GcjLatLng;
import com.ralnevia.spot.utils.geo2.WgsLatLng;
import com.ralnevia.spot.utils.network.api.RemarkApiFactory;
import com.remark.RemarkProtos;

import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 上报用户地理位置信息
 */

public class LocationUploader {

    private String TAG = "UploadLocation";
    private static LocationUploader sInstance;

    private LocationUploader() {

    }

    /**
     * Created on the first call and kept after that. The client, timers, counters and
     * lastUploadTime all live on this one instance.
     */
    public static LocationUploader getInstance() {
        if (sInstance == null) {
            sInstance = new LocationUploader();
        }
        return sInstance;
    }

    /**
     * 在 APP前后台都上报
     *
     * @param from 从哪里调用的
     */
    public void uploadLocation2(String from) {
        LogUtil.b(TAG, "uploadLocation()---  from ==  " + from);
        // 前提是已登录
        if (!LoginUtils.isLogin2()) {
            return;
        }

        LogUtil.b(TAG, "uploadLocation()---  PushUtils 自己 准备 location 上报 xx  ");

        // An activity count of zero is treated as background and gets a single fix. Any other
        // count starts the repeating timer. Both branches create the client first, because
        // startLocationOnce does nothing while locationClient is null. If MyApplication has no
        // instance, nothing starts.
        if (MyApplication.getInstance() != null) {
            if (MyApplication.getInstance().getActivityCount() == 0) {
                // 后台
                LogUtil.b("UploadLocation", "uploadLocation()---  此时app后台运行");

                if (locationClient == null) {
                    initLocationClient();
                }
                LogUtil.b("UploadLocation", "uploadLocation()---  启动只定位一次");
                startLocationOnce();
            } else {
                // 前台
                LogUtil.b("UploadLocation", "uploadLocation()---  启动定时定位");
                if (locationClient == null) {
                    initLocationClient();
                }
                // startBgTimer2 cancels any running timer before making a new one, so repeated
                // foreground calls replace the schedule rather than stack it.
                startBgTimer2();
            }
        }

    }

    /**
     * 上报应该满足的条件
     */
    public void uploadLocationIfAllowed() {
        // 判断是否处于冻结中
        boolean isFreeze = true;
        // The end time is compared against seconds, not milliseconds. With freezeEndTime 1000 and
        // a current time of 900 s, dif_time is 100 and the upload is blocked. A value of 0, or any
        // past time, lets it through.
        long freezeEndTime = UserSession.getInstance().getFreezeEndTime();

        // 判断是否到时间了
        long dif_time = freezeEndTime - System.currentTimeMillis() / 1000;
        LogUtil.b(TAG, "uploadLocationA()---  dif_time = " + dif_time);
        if (freezeEndTime > 0 && dif_time > 0) {
            isFreeze = true;
        } else {
            isFreeze = false;
        }

        if (isFreeze) {
            LogUtil.b(TAG, "uploadLocationA()---  冻结中，不上报");
            return;
        }

        LogUtil.b(TAG, "uploadLocationA()---  不冻结，准备上报");

        if (!AppUtils.isEmptyString(UserSession.getInstance().getMyLat()) && !AppUtils.isEmptyString(UserSession.getInstance().getMyLng())) {
            // 两次上报至少间隔45秒
            boolean isValidateUploadTime = true;
            // A lastUploadTime of 0 means nothing has been sent yet, or resetLastUploadTime was
            // called, so the gap check is skipped. Otherwise an upload 45000 ms after the last one
            // is still refused, and one at 45001 ms passes.
            if (lastUploadTime > 0) {
                long currentTime = System.currentTimeMillis();
                long timeInterval = currentTime - lastUploadTime;
                LogUtil.b(TAG, "uploadLocationA()---  timeInterval = " + timeInterval);
                if (timeInterval <= 45 * 1000) {
                    isValidateUploadTime = false;
                }
            }

            if (isValidateUploadTime && LoginUtils.isLogin2()) {
                LogUtil.b(TAG, "uploadLocationA()---  PushUtils 自己 location 上报");
                broadcastLocation2();
                // The time is recorded when the request is queued, not when the server confirms
                // it, so a failed request still holds off the next one for 45 seconds.
                lastUploadTime = System.currentTimeMillis();

                // 上报用户上报自己地理位置信息事件
                OthersReport.reportUpdateSelfLocation();
            } else {
                LogUtil.b(TAG, "uploadLocationA()---  PushUtils 刚刚上报完不到45秒,等一会再上报");
            }
        } else {
            LogUtil.b(TAG, "uploadLocationA()---  经纬度数据不对，不上报");
        }

        LogUtil.b(TAG, "MyLng = " + UserSession.getInstance().getMyLng());
        LogUtil.b(TAG, "MyLat = " + UserSession.getInstance().getMyLat());
    }

    /**
     * Clears the gap so the next uploadLocationIfAllowed call is not held back by an earlier
     * upload.
     */
    public void resetLastUploadTime() {
        lastUploadTime = 0;
    }

    /**
     * Sends the stored coordinate strings as they are, with none of the freeze, gap or login
     * checks, so those apply only when the call comes through uploadLocationIfAllowed. The request
     * runs asynchronously through Retrofit's enqueue.
     */
    public void broadcastLocation2() {
        final String myLat = UserSession.getInstance().getMyLat();
        String myLng = UserSession.getInstance().getMyLng();
        Call<RemarkProtos.EnumResponse> enumResponseCall = RemarkApiFactory.getLoginRemarkApi().reportLocation(myLat, myLng);
        enumResponseCall.enqueue(new Callback<RemarkProtos.EnumResponse>() {
            @Override
            public void onResponse(Call<RemarkProtos.EnumResponse> call, Response<RemarkProtos.EnumResponse> response) {
                LogUtil.b(TAG, "broadcastLocation()----    onResponse");
                if (response != null && response.isSuccessful()) {
                    RemarkProtos.ResponseCode code = response.body().getCode();
                    // Only a SUCCESS code in the body refreshes the session's location time. Other
                    // codes and failures are only logged.
                    if (RemarkProtos.ResponseCode.SUCCESS == code) {
                        LogUtil.b(TAG, "broadcastLocation()----    自己上报地理位置成功");

                        // 记录自己上报地理位置的时间
                        UserSession.getInstance().setLocationTime(System.currentTimeMillis());
                    }
                }
            }

            @Override
            public void onFailure(Call<RemarkProtos.EnumResponse> call, Throwable t) {
                t.printStackTrace();
                LogUtil.b(TAG, "broadcastLocation()----    onFailure   ****   " + t.getMessage());
            }
        });

    }

    /**
     * Holds the active AMap client. It is null before initLocationClient runs and again after
     * destroyLocation2.
     */
    public AMapLocationClient locationClient = null;

    /**
     * Unlike uploadLocation2, this builds the client and starts the repeating timer without
     * checking login or the activity count.
     */
    public void init2() {
        LogUtil.b(TAG, "init()---   ");
        initLocationClient();
        startBgTimer2();
    }

    /**
     * The null guard gives each client exactly one listener and keeps an existing client in place.
     */
    private void initLocationClient() {
        if (locationClient == null) {
            //初始化定位
            locationClient = new AMapLocationClient(MyApplication.getInstance());
            //设置定位回调监听
            locationClient.setLocationListener(locationListener);
        }
    }

        int locationCount = 0;
        private AMapLocationListener locationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                LogUtil.b(TAG, "mLocationListener---  onLocationChanged() 监听得到定位位置");
                locationCount++;
                LogUtil.d(TAG, "mLocationListener---  onLocationChanged() **** " +
                        " location.getLatitude() = " + amapLocation.getLatitude() + " **** " +
                        " location.getLongitude() = " + amapLocation.getLongitude());
                double latitude = amapLocation.getLatitude();
                double longitude = amapLocation.getLongitude();

                // A zero latitude or longitude is treated as a failed fix. The client is torn
                // down, and after uploadInterval uploadLocation2() rebuilds it and starts again. In
                // the foreground that also restarts the timer and resets timerCount.
                if (0 == latitude || 0 == longitude) {
                    // 释放定位
                    destroyLocation2();
                    // 重新发起定位
                    final String from = "mySelf";
                    // A one-shot Timer whose task cancels it on the first run, so its thread ends.
                    // The retry is then posted to MainHandler. The "mySelf" value only shows up in
                    // uploadLocation2's log line.
                    final Timer retryTimer = new Timer();
                    retryTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            retryTimer.cancel();
                            MainHandler.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    uploadLocation2(from);
                                }
                            });
                        }
                    }, uploadInterval);
                } else {
                    // The AMap coordinates are converted to WGS before storing. The doubles become
                    // strings by concatenation, so 39.9 is stored as "39.9".
                    GcjLatLng gcjPointer = new GcjLatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                    WgsLatLng wgsPointer = gcjPointer.toWgs();
                    LogUtil.d(TAG, "mLocationListener---  now location gcjPointer.toWGSPointer() **** " +
                            " wgsPointer.getLatitude() = " + wgsPointer.getLatitude() + " **** " +
                            " wgsPointer.getLongitude() = " + wgsPointer.getLongitude());
                    LogUtil.d(TAG, "mLocationListener---  last time location  **** " +
                            " MyLat = " + UserSession.getInstance().getMyLat() + " **** " +
                            " MyLng = " + UserSession.getInstance().getMyLng());

                    // 设置 自己的 location
                    LogUtil.b(TAG, "mLocationListener---   设置更新 自己的 location");
                    UserSession.getInstance().setMyLat(wgsPointer.getLatitude() + "");
                    UserSession.getInstance().setMyLng(wgsPointer.getLongitude() + "");
                    // The session's location time is set here on every valid fix, and again in
                    // broadcastLocation2 only when the server returns SUCCESS.
                    UserSession.getInstance().setLocationTime(System.currentTimeMillis());

                    // 上报
                    LogUtil.b(TAG, "mLocationListener---   上报自己的地理位置");
                    // Any of the upload checks may skip the upload, but the map event below is
                    // posted either way.
                    uploadLocationIfAllowed();

                    // 更新自己的位置到地图
                    LogUtil.b(TAG, "mLocationListener---   更新自己在地图的位置");
                    // The event carries the signed-in user's id so that subscribers can redraw
                    // that user's own marker.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new LocationUpdateSomeOneEvent(UserSession.getInstance().getUserId()));
                }
            }
        };

    /**
     * A local copy of the field is taken so the null check and the later calls use the same
     * object, even if destroyLocation2 clears the field in between. The options ask for a single,
     * latest, high-accuracy fix with a 30-second HTTP timeout.
     */
    public void startLocationOnce() {
        // 只启动一次定位
        final AMapLocationClient client = locationClient;
        if (client != null) {
            AMapLocationClientOption locationClientOption = new AMapLocationClientOption();
            locationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式
            //设置是否gps优先
            locationClientOption.setGpsFirst(false);
            //设置网络请求超时时间
            locationClientOption.setHttpTimeOut(30000);
            //设置是否返回地址信息
            locationClientOption.setNeedAddress(true);
            //设置是否只定位一次
            locationClientOption.setOnceLocation(true);
            // 获取最近精度最高的一次定位结果
            locationClientOption.setOnceLocationLatest(true);
            // 设置定位协议为HTTP
            AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
            // 不使用传感器
            locationClientOption.setSensorEnable(false);
            // 设置是否开启wifi扫描
            locationClientOption.setWifiScan(true);
            // 设置是否开启缓存
            locationClientOption.setLocationCacheEnable(true);
            // 设置逆地理编码语言
            locationClientOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT);
            // A new option object is built on every call. The timer calls this from its own thread
            // once per tick.
            client.setLocationOption(locationClientOption);
            //启动定位
            client.startLocation();
            LogUtil.b(TAG, "startLocationOnlyOneTime()---   startLocationOnlyOneTime() ");
        }
    }

    /**
     * Releases the client and sets the field to null, so the next uploadLocation2 call builds a
     * new one. Running timers are not stopped: their ticks do nothing until a client exists again.
     */
    public void destroyLocation2() {
        if (locationClient != null) {
            LogUtil.b(TAG, "destroyLocation()---  ");
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    private Timer uploadTimer;
    private TimerTask uploadTimerTask;

    /**
     * In milliseconds, giving 60000. The same value is the repeat period of the fix timer and the
     * delay before a retry after a zero-coordinate fix.
     */
    int uploadInterval = 1000 * 60;

    /**
     * 定时定位的执行次数
     */
    private int timerCount = 0;

    /**
     * timerCount is reset right away on the calling thread, but the timer swap is posted to
     * MainHandler. The old Timer and task are cancelled and replaced, because a cancelled or
     * already-scheduled TimerTask cannot be scheduled again. That is also why the null checks
     * after the cancels always create new objects.
     */
    private void startBgTimer2() {
        timerCount = 0;
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (null != uploadTimer) {
                    uploadTimer.cancel();
                    uploadTimer = null;
                }

                if (null != uploadTimerTask) {
                    uploadTimerTask.cancel();
                    uploadTimerTask = null;
                }

                if (null == uploadTimer) {
                    uploadTimer = new Timer();
                }

                if (null == uploadTimerTask) {
                    uploadTimerTask = new TimerTask() {
                        @Override
                        public void run() {
                            timerCount++;
                            LogUtil.b(TAG, "startBgTimer()---   get location  mCount = " + timerCount);
                            startLocationOnce();
                        }
                    };
                }

                // The first fix is requested 200 ms after scheduling, then again every
                // uploadInterval, measured from the start of the previous run.
                uploadTimer.schedule(uploadTimerTask, 200, uploadInterval);
            }
        });
    }

    /**
     * Posted to the same handler as the start, so a stop issued after a start takes effect after
     * that start's swap. The client is left alive, so a fix already requested still reaches the
     * listener.
     */
    public void stopBgTimer2() {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                LogUtil.b(TAG, "stopBgTimer()---   ");
                if (null != uploadTimer) {
                    uploadTimer.cancel();
                    uploadTimer = null;
                }
                if (null != uploadTimerTask) {
                    uploadTimerTask.cancel();
                    uploadTimerTask = null;
                }
            }
        });
    }

    /**
     * 存储最新更新时间
     */
    private long lastUploadTime;

}
