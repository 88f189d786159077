package com.ralnevia.spot.act.main;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for AMap's location client, whose servers can't be reached here: each start delivers the
 * device's last GPS fix from Android's LocationManager (which a test sets as a device would) to the
 * listener on the main looper.
 */
@Implements(AMapLocationClient.class)
public class DeviceLocationClient {
    private Context context;
    private AMapLocationListener listener;

    @Implementation
    protected void __constructor__(Context context) {
        this.context = context;
    }

    @Implementation
    protected void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    @Implementation
    protected void setLocationOption(AMapLocationClientOption option) {
    }

    @Implementation
    protected void startLocation() {
        final Location fix = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (fix != null && listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onLocationChanged(new AMapLocation(fix)));
        }
    }

    @Implementation
    protected void stopLocation() {
    }

    @Implementation
    protected void onDestroy() {
    }
}
