package com.ralnevia.spot.testing;

import android.app.Application;
import android.os.Looper;

import com.amplitude.api.Amplitude;
import com.ralnevia.spot.act.SplashActivity;
import com.ralnevia.spot.manager.LocationUploader;
import com.ralnevia.spot.mqtt.MqttClientManager;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.UserSession;
import com.ralnevia.spot.utils.network.api.OkHttpUsualUtil;
import com.ralnevia.spot.utils.network.api.RemarkApiFactory;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import okhttp3.OkHttpClient;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.ServerSocket;
import java.util.Map;
import java.util.Timer;
import java.util.function.BooleanSupplier;

import stub.backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test support: the backend stand-in (stubs/backend) started once per JVM on free loopback
 * ports, with AppSettings' system properties pointed at it, and helpers to drive the app against it.
 * Typical use: {@code TestBackend.reset(); Account me = Account.signUpApp("13800000001", "Ann");
 * TestBackend.connectApp(); ... TestBackend.idleUntil(() -> ..., 10000);}
 */
public final class TestBackend {
    private static Backend backend;
    private static int[] ports;

    private TestBackend() {
    }

    /**
     * Starts the stand-in once per Robolectric sandbox and points the app's settings (JVM-wide system
     * properties) at it, again on every call, since a test class with its own shadows runs in another
     * sandbox with its own stand-in.
     */
    public static synchronized Backend start() throws Exception {
        // Robolectric fires no alarms, so paho's AlarmPingSender never pings: keep silent sessions for 10 minutes.
        System.setProperty("spot.backend.idle.ms", "600000");
        for (int attempt = 0; backend == null; attempt++) {
            int http = freePort(), mqtt = freePort();
            System.setProperty("spot.backend.public", "http://localhost:" + http);
            try {
                backend = Backend.start(http, mqtt);
                ports = new int[]{http, mqtt};
            } catch (java.net.BindException e) {
                if (attempt == 4) {
                    throw e;
                }
            }
        }
        System.setProperty("spot.server.host", "localhost");
        System.setProperty("spot.api.base", "http://localhost:" + ports[0] + "/");
        System.setProperty("spot.mqtt.uri", "ssl://localhost:" + ports[1]);
        System.setProperty("spot.media.base", "http://localhost:" + ports[0] + "/media/");
        System.setProperty("spot.static.base", "http://localhost:" + ports[0] + "/static/");
        System.setProperty("spot.upload.host", "localhost:" + ports[0]);
        System.setProperty("spot.mqtt.port", String.valueOf(ports[1]));
        return backend;
    }

    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /**
     * What a new process of the app finds, made before TestMyApplication hands on to MyApplication: the
     * stand-in up with the app's settings on it, and none of what an earlier test in this JVM left: its
     * MQTT session and HTTP calls end, and the app's singletons and flags (session, database, MQTT client,
     * chat and task managers, API clients, friend cache, tips, stories, campus entities, shots, downloads,
     * screenshots, audio, notifications, push, the location uploader, the analytics client, the default
     * EventBus), which still hold that test's application, are dropped.
     */
    public static void newProcess() {
        try {
            start();
            Field client = MqttClientManager.class.getDeclaredField("instance");
            client.setAccessible(true);
            if (client.get(null) != null) {
                try {
                    ((MqttClientManager) client.get(null)).disconnect();
                } catch (RuntimeException e) {
                    // never connected
                }
                // Set on that test's connect.
                AppUtils.isNotificationOn = false;
            }
            for (String name : new String[]{"loginClient", "unLoginClient"}) {
                Field http = RemarkApiFactory.class.getDeclaredField(name);
                http.setAccessible(true);
                if (http.get(null) != null) {
                    ((OkHttpClient) http.get(null)).dispatcher().cancelAll();
                }
            }
            // Map style downloads would otherwise save into this test's files and database.
            OkHttpUsualUtil.getClient().dispatcher().cancelAll();
            // The location uploader keeps the location client (and a timer) of an earlier test.
            Field uploader = LocationUploader.class.getDeclaredField("sInstance");
            uploader.setAccessible(true);
            if (uploader.get(null) != null) {
                Field timer = LocationUploader.class.getDeclaredField("uploadTimer");
                timer.setAccessible(true);
                Timer running = (Timer) timer.get(uploader.get(null));
                if (running != null) {
                    running.cancel();
                }
            }
            for (String name : new String[]{"com.ralnevia.spot.mqtt.MqttClientManager", "com.ralnevia.spot.mqtt.ChatManager",
                    "com.ralnevia.spot.task.TaskManager", "com.ralnevia.spot.utils.UserSession", "com.ralnevia.spot.utils.PreferenceUtil",
                    "com.ralnevia.spot.database.GreenDaoDBHelper", "com.ralnevia.spot.utils.network.api.RemarkApiFactory",
                    "com.ralnevia.spot.friends.SpotFriendManager", "com.ralnevia.spot.tips.TipsManager", "com.ralnevia.spot.remark.manager.RemarksManager",
                    "com.ralnevia.spot.campus.CampusEntityManager", "com.ralnevia.spot.gameplay.funcModels.shot.ShotManager",
                    "com.ralnevia.spot.upload.DownloadManager", "com.ralnevia.spot.upload.DownloadCache", "com.ralnevia.spot.upload.ScreenshotMonitor",
                    "com.ralnevia.spot.manager.AudioPlayer", "com.ralnevia.spot.manager.NotificationBusiness", "com.ralnevia.spot.push.PushUtils",
                    "com.ralnevia.spot.manager.LocationUploader", "com.ralnevia.spot.utils.network.api.OkHttpUsualUtil", "org.greenrobot.eventbus.EventBus"}) {
                for (Field f : Class.forName(name).getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !f.getType().isPrimitive() && f.getType() != String.class) {
                        f.setAccessible(true);
                        f.set(null, null);
                    }
                }
            }
            Field analytics = Amplitude.class.getDeclaredField("instances");
            analytics.setAccessible(true);
            ((Map<?, ?>) analytics.get(null)).clear();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the stand-in if needed and empties it. */
    public static Backend reset() throws Exception {
        start().reset();
        return backend;
    }

    public static Backend backend() throws Exception {
        return start();
    }

    /** The last verification code the stand-in sent to this phone number. */
    public static String lastCode(String phone) throws Exception {
        return start().lastCode(phone);
    }

    /** Idles the main looper (Retrofit and MQTT callbacks land there) until the condition holds. */
    public static void idleUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.nanoTime() + timeoutMs * 1_000_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > end) {
                throw new AssertionError("condition not met within " + timeoutMs + " ms");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Starts the signed-in app from the launcher (SplashActivity connects MQTT, as on a phone) and
     * waits until the stand-in has the connection.
     */
    public static void connectApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        awaitConnection();
    }

    /** Waits until the stand-in has the signed-in app user's MQTT connection. */
    public static void awaitConnection() {
        final int me = UserSession.getInstance().getUserId();
        idleUntil(() -> backend.isConnected(me), 15000);
    }
}
