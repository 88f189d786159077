package com.ralnevia.spot.campus;

import android.app.Application;
import android.graphics.PointF;

import com.mapbox.geojson.Feature;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.ralnevia.spot.act.main.MainActivity;
import com.ralnevia.spot.act.main.MainScreen;
import com.ralnevia.spot.database.GreenDaoDBHelper;
import com.ralnevia.spot.database.SpotArea;
import com.ralnevia.spot.database.SpotAreaDao;
import com.ralnevia.spot.database.SpotEntity;
import com.ralnevia.spot.mqtt.MqttResponseProcessor;
import com.ralnevia.spot.testing.Account;
import com.ralnevia.spot.testing.TestBackend;
import com.remark.RemarkProtos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stub.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewEntityTest {

    /** A NEW_ENTITY the backend pushes over MQTT is stored with its areas (an area without bound is skipped) and shown on main's map where its tap handler looks. */
    @Test
    public void newEntityFromMqttIsStoredWithItsAreasAndShownOnMainsMap() throws Exception {
        Backend backend = TestBackend.reset();
        Account me = Account.signUpApp("13800000550", "Ann");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = MainScreen.startFromLauncher();
        MapboxMap map = MainScreen.map(main);
        TestBackend.idleUntil(() -> backend.isConnected(me.id), 15000);

        backend.announceEntity(RemarkProtos.EntityPB.newBuilder().setId("lib").setName("Library").setCoordinate("31.2,121.4")
                .setNewFeed(true).setUpdateAt(7).addAreas(RemarkProtos.AreaPB.newBuilder().setId("a1").setBound("31.1,121.3;31.3,121.5"))
                .addAreas(RemarkProtos.AreaPB.newBuilder().setId("a2")).build());
        PointF at = map.getProjection().toScreenLocation(new LatLng(31.2, 121.4));
        TestBackend.idleUntil(() -> !map.queryRenderedFeatures(at, "entity.layout.id").isEmpty(), 10000);

        SpotEntity stored = GreenDaoDBHelper.getInstance().getSpotEntityDao().load("lib");
        assertEquals("Library", stored.getName());
        assertEquals("31.2,121.4", stored.getCoordinate());
        assertTrue(stored.getNewFeed());
        assertFalse(stored.getNotifyAlready());
        List<SpotArea> areas = GreenDaoDBHelper.getInstance().getSpotAreaDao().queryBuilder()
                .where(SpotAreaDao.Properties.EntityId.eq("lib")).list();
        assertEquals(1, areas.size());
        assertEquals("a1", areas.get(0).getAreaId());
        assertEquals("31.1,121.3;31.3,121.5", areas.get(0).getBound());
        assertEquals("Library", CampusEntityManager.getInstance().getEntity("lib").getName());
        List<Feature> shown = map.queryRenderedFeatures(at, "entity.layout.id");
        assertEquals(1, shown.size());
        assertEquals("elib", shown.get(0).getStringProperty("title"));
    }

    /** A stored entity pushed again keeps its guide flag, so its guide is not shown twice. */
    @Test
    public void entityPushedAgainKeepsGuideFlag() throws Exception {
        TestBackend.reset();
        String entity = "{\"type\": \"NEW_ENTITY\", \"entity\": {\"id\": \"gym\"}}";
        new MqttResponseProcessor(entity).process();
        SpotEntity stored = GreenDaoDBHelper.getInstance().getSpotEntityDao().load("gym");
        stored.setNotifyAlready(true);
        GreenDaoDBHelper.getInstance().getSpotEntityDao().update(stored);

        new MqttResponseProcessor(entity).process();
        assertTrue(CampusEntityManager.getInstance().getEntity("gym").getNotifyAlready());
    }
}
