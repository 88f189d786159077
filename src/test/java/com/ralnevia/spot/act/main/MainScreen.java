package com.ralnevia.spot.act.main;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.Collections;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.ralnevia.spot.R;
import com.ralnevia.spot.act.SplashActivity;
import com.ralnevia.spot.testing.Account;
import com.ralnevia.spot.testing.TestBackend;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import static org.robolectric.Shadows.shadowOf;

/** Test support for the main screen: the device's location, the start from the launcher, the map's markers. */
public final class MainScreen {
    private MainScreen() {
    }

    /** Starts from an empty backend and app state. */
    public static void reset() throws Exception {
        TestBackend.reset();
    }

    /** From an empty backend and app state: Me, signed in on the app, and my friend Ann; the device is in Paris. */
    public static Account[] meAndAnnInParis() throws Exception {
        reset();
        Account me = Account.signUpApp("13800000001", "Me");
        Account ann = Account.signUp("13800000002", "Ann");
        me.befriend(ann);
        setDeviceLocation(48.8566, 2.3522);
        return new Account[]{me, ann};
    }

    /** Grants location and sets the device's GPS fix, as a phone would have it. */
    public static void setDeviceLocation(double lat, double lng) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** The phone's motion sensors (linear acceleration, accelerometer), present before a screen registers for them. */
    public static void addMotionSensors() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LINEAR_ACCELERATION));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    /** One reading of the sensor of this type (m/s² on x, y, z), as the device delivers it to the listeners. */
    public static void sense(int type, float x, float y, float z) {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensors.getDefaultSensor(type);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{x, y, z})
                .setTimestamp(System.nanoTime()).build(), sensor);
    }

    /** Lets time pass as the phone shows it: the clock advances a frame (16 ms) at a time and the window is drawn each frame. */
    public static void frames(Activity activity, Duration time) {
        View window = activity.getWindow().getDecorView();
        Canvas screen = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        for (long t = 0; t < time.toMillis(); t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            window.draw(screen);
        }
    }

    /** Starts the launcher activity of the signed-in app and the main screen it opens. */
    public static MainActivity startFromLauncher() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The device's task list, whose top the app checks: main on top.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = main.getComponentName();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        return main;
    }

    /** The map shown by the main screen. */
    public static MapboxMap map(MainActivity main) {
        final MapboxMap[] map = new MapboxMap[1];
        mapView(main).getMapAsync(m -> map[0] = m);
        TestBackend.idleUntil(() -> map[0] != null, 1000);
        return map[0];
    }

    public static MapView mapView(MainActivity main) {
        return (MapView) ((ViewGroup) main.findViewById(R.id.v_map_contain)).getChildAt(0);
    }

    /** The position of the user's marker in the map's all-users source, or null. */
    public static Point position(MapboxMap map, long userId) {
        GeoJsonSource source = (GeoJsonSource) map.getSource("user.data.source");
        if (source != null) {
            for (Feature f : source.getFeatures()) {
                if (String.valueOf(userId).equals(f.getStringProperty("title"))) {
                    return (Point) f.geometry();
                }
            }
        }
        return null;
    }

    /** Whether the user's marker stands within about 100 m of the point. */
    public static boolean near(MapboxMap map, long userId, double lat, double lng) {
        Point p = position(map, userId);
        return p != null && Math.abs(p.latitude() - lat) < 1e-3 && Math.abs(p.longitude() - lng) < 1e-3;
    }
}
