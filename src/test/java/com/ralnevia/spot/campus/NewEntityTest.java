package com.ralnevia.spot.campus;

import com.ralnevia.spot.database.GreenDaoDBHelper;
import com.ralnevia.spot.database.SpotArea;
import com.ralnevia.spot.database.SpotAreaDao;
import com.ralnevia.spot.database.SpotEntity;
import com.ralnevia.spot.entity.eventbus.campus.AddNewEntityEvent;
import com.ralnevia.spot.entity.eventbus.campus.UpdateEntityEvent;
import com.ralnevia.spot.mqtt.MqttResponseProcessor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NewEntityTest {

    /** J55: a NEW_ENTITY over MQTT is stored with its areas (an area without bound is skipped) and posted to main. */
    @Test
    public void newEntityFromMqttIsStoredWithItsAreasAndPostedToMain() {
        MainSubscriber main = new MainSubscriber();
        EventBus.getDefault().register(main);

        new MqttResponseProcessor("{\"type\": \"NEW_ENTITY\", \"entity\": {\"id\": \"lib\", \"name\": \"Library\","
                + " \"coordinate\": \"31.2,121.4\", \"new_feed\": true, \"update_at\": 7, \"areas\": ["
                + "{\"id\": \"a1\", \"bound\": \"31.1,121.3;31.3,121.5\"}, {\"id\": \"a2\", \"bound\": \"\"}]}}").process();
        EventBus.getDefault().unregister(main);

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
        assertEquals(1, main.added.size());
        assertEquals("lib", main.added.get(0).getSpotEntity().getId());
        assertEquals("Library", CampusEntityManager.getInstance().getEntity("lib").getName());
    }

    /** A stored entity pushed again keeps its guide flag, and a flip of newFeed posts an UpdateEntityEvent. */
    @Test
    public void entityPushedAgainKeepsGuideFlagAndPostsFeedChange() {
        String entity = "{\"type\": \"NEW_ENTITY\", \"entity\": {\"id\": \"gym\", \"new_feed\": %s}}";
        new MqttResponseProcessor(String.format(entity, "false")).process();
        SpotEntity stored = GreenDaoDBHelper.getInstance().getSpotEntityDao().load("gym");
        stored.setNotifyAlready(true);
        GreenDaoDBHelper.getInstance().getSpotEntityDao().update(stored);
        MainSubscriber main = new MainSubscriber();
        EventBus.getDefault().register(main);

        new MqttResponseProcessor(String.format(entity, "true")).process();
        EventBus.getDefault().unregister(main);

        assertTrue(CampusEntityManager.getInstance().getEntity("gym").getNotifyAlready());
        assertEquals(1, main.updated.size());
        assertTrue(main.updated.get(0).getSpotEntity().getNewFeed());
    }

    /** Stands for MainActivity's onAddNewEntityEvent / onUpdateEntityEvent subscriptions. */
    public static class MainSubscriber {
        final List<AddNewEntityEvent> added = new ArrayList<>();
        final List<UpdateEntityEvent> updated = new ArrayList<>();

        @Subscribe
        public void onAddNewEntityEvent(AddNewEntityEvent event) {
            added.add(event);
        }

        @Subscribe
        public void onUpdateEntityEvent(UpdateEntityEvent event) {
            updated.add(event);
        }
    }
}
