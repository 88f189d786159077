package com.ralnevia.spot.act.main;

import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.ralnevia.spot.testing.Account;
import com.ralnevia.spot.testing.Peer;
import com.ralnevia.spot.testing.TestBackend;
import com.remark.RemarkProtos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceLocationClient.class)
public class LocationReportingTest {

    /** The device's location reaches the backend (a friend hears it); each position a friend pushes moves her marker. */
    @Test
    public void deviceLocationIsBroadcastAndFriendsPushMovesHerMarker() throws Exception {
        Account[] pair = MainScreen.meAndAnnInParis();
        Account me = pair[0], ann = pair[1];
        ann.api().updateProfilePhoto(System.getProperty("spot.static.base") + "ic_fodder_heart.png", "1").execute();

        try (Peer annPhone = new Peer(ann)) {
            MainActivity main = MainScreen.startFromLauncher();

            RemarkProtos.Person heard = annPhone.next(RemarkProtos.MQTTType.NEW_CHAT, 10000).getMessage().getFromPerson();
            assertEquals(me.id, heard.getId());
            assertEquals(48.8566, heard.getLatitude(), 1e-4);
            assertEquals(2.3522, heard.getLongitude(), 1e-4);

            MapboxMap map = MainScreen.map(main);
            ann.api().reportLocation("48.8606", "2.3376").execute();
            TestBackend.idleUntil(() -> MainScreen.near(map, ann.id, 48.8606, 2.3376), 10000);
            ann.api().reportLocation("48.8530", "2.3499").execute();
            TestBackend.idleUntil(() -> MainScreen.near(map, ann.id, 48.8530, 2.3499), 10000);
        }
    }
}
