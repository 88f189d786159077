package com.ralnevia.spot.act.main;

import android.graphics.PointF;
import android.hardware.Sensor;
import android.os.Looper;
import android.widget.ImageView;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.ralnevia.spot.R;
import com.ralnevia.spot.database.Boom;
import com.ralnevia.spot.database.GreenDaoDBHelper;
import com.ralnevia.spot.gameplay.funcModels.shot.ShotManager;
import com.ralnevia.spot.testing.Account;
import com.ralnevia.spot.testing.Peer;
import com.ralnevia.spot.testing.TestBackend;
import com.remark.RemarkProtos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi", shadows = DeviceLocationClient.class)
public class BulletTest {

    /**
     * A friend's shot while main opens is stored and flies at me once main shows booms; the bullet I choose, aimed by
     * rolling the phone, flies past my own marker, hits her and reaches her.
     */
    @Test
    public void friendsShotIsStoredAndShownAndAimedBulletHitsHer() throws Exception {
        Account[] pair = MainScreen.meAndAnnInParis();
        Account me = pair[0], ann = pair[1];
        MainScreen.addMotionSensors();
        String heart = System.getProperty("spot.static.base") + "ic_fodder_heart.png";
        String poop = System.getProperty("spot.static.base") + "ic_fodder_poop.png";

        try (Peer annPhone = new Peer(ann)) {
            MainActivity main = MainScreen.startFromLauncher();
            MapboxMap map = MainScreen.map(main);
            ann.api().reportLocation("48.8606", "2.3376").execute();
            TestBackend.idleUntil(() -> MainScreen.near(map, ann.id, 48.8606, 2.3376), 10000);
            // Her shot lands while main is still opening (its boom animations start after 2 s).
            annPhone.send(RemarkProtos.MQTTMessageRequest.newBuilder().setChatId(me.id + "_" + ann.id)
                    .setMessageType(RemarkProtos.MessageType.MESSAGE_TYPE_FIRE).setMessage(heart)
                    .setToPerson(RemarkProtos.Person.newBuilder().setId(me.id)));
            TestBackend.idleUntil(() -> GreenDaoDBHelper.getInstance().getBoomDao().count() == 1, 10000);
            Boom stored = GreenDaoDBHelper.getInstance().getBoomDao().loadAll().get(0);
            assertEquals(ann.id, (long) stored.getFromUserId());
            assertEquals(heart, stored.getBoomUrl());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
            TestBackend.idleUntil(() -> ShotManager.instance != null && !ShotManager.instance.shots.isEmpty(), 10000);
            MainScreen.frames(main, Duration.ofSeconds(1));

            // She walks to 15° right of straight up from where shots leave (the pointer at the bottom centre).
            float dp = main.getResources().getDisplayMetrics().density;
            float fromX = main.getWindow().getDecorView().getWidth() / 2f - 18 * dp, fromY = main.getWindow().getDecorView().getHeight() - 50 * dp;
            double aim = Math.toRadians(15);
            LatLng annAt = map.getProjection().fromScreenLocation(new PointF((float) (fromX + 0.8 * fromY * Math.sin(aim)), (float) (fromY - 0.8 * fromY * Math.cos(aim))));
            ann.api().reportLocation(String.valueOf(annAt.getLatitude()), String.valueOf(annAt.getLongitude())).execute();
            TestBackend.idleUntil(() -> MainScreen.near(map, ann.id, annAt.getLatitude(), annAt.getLongitude()), 10000);

            main.findViewById(R.id.bullet_pointer_view).performLongClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.bullet3_view).performClick();
            MainScreen.sense(Sensor.TYPE_ACCELEROMETER, (float) (-9.81 * Math.sin(aim)), (float) (9.81 * Math.cos(aim)), 0);
            TestBackend.idleUntil(() -> ((ImageView) main.findViewById(R.id.bullet_iv)).getDrawable() != null, 5000);
            main.findViewById(R.id.bullet_pointer_view).performClick();
            MainScreen.frames(main, Duration.ofSeconds(1));
            RemarkProtos.MessagePB hit = annPhone.nextChat(RemarkProtos.MessageType.MESSAGE_TYPE_FIRE, 10000);
            assertEquals(poop, hit.getMessage());
            assertEquals(me.id, hit.getFromPerson().getId());
        }
    }
}
