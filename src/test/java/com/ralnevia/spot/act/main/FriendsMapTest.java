package com.ralnevia.spot.act.main;

import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.ralnevia.spot.fragment.ChatFragment;
import com.ralnevia.spot.task.ChatType;
import com.ralnevia.spot.testing.Account;
import com.ralnevia.spot.testing.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceLocationClient.class)
public class FriendsMapTest {

    /** The map shows one's own marker and the backend's friend at the position she sends; tapping her opens her chat and moves the camera; back, then one's own marker opens the me window. */
    @Test
    public void mapShowsFriendsAndTapOpensChatWithCameraOnHer() throws Exception {
        Account[] pair = MainScreen.meAndAnnInParis();
        Account me = pair[0], ann = pair[1];
        ann.api().updateProfilePhoto(System.getProperty("spot.static.base") + "ic_fodder_heart.png", "1").execute();

        MainActivity main = MainScreen.startFromLauncher();
        MapboxMap map = MainScreen.map(main);
        TestBackend.idleUntil(() -> MainScreen.near(map, me.id, 48.8566, 2.3522), 10000);
        ann.api().reportLocation("48.8606", "2.3376").execute();
        TestBackend.idleUntil(() -> MainScreen.near(map, ann.id, 48.8606, 2.3376), 10000);
        CameraPosition start = map.getCameraPosition();
        assertEquals(48.8566, start.target.getLatitude(), 1e-3);
        assertEquals(14.0, start.zoom, 0);

        PointF annOnScreen = map.getProjection().toScreenLocation(new LatLng(48.8606, 2.3376));
        tap(MainScreen.mapView(main), annOnScreen);
        ChatFragment chat = (ChatFragment) main.getFragmentManager().findFragmentByTag("ChatFragment");
        assertEquals(ann.id, chat.getArguments().getLong("USERID"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        CameraPosition onAnn = map.getCameraPosition();
        assertEquals(2.3376, onAnn.target.getLongitude(), 1e-3);
        assertTrue(onAnn.target.getLatitude() < 48.8606);

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(MainScreen.mapView(main), map.getProjection().toScreenLocation(new LatLng(48.8566, 2.3522)));
        ChatFragment meWindow = (ChatFragment) main.getFragmentManager().findFragmentByTag("ChatFragment");
        assertEquals(me.id, meWindow.getArguments().getLong("USERID"));
        assertEquals(ChatType.GROUP_CHAT.ordinal(), meWindow.getArguments().getInt("chat_type"));
    }

    private static void tap(MapView view, PointF at) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at.x, at.y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }
}
