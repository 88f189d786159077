package com.ralnevia.spot.report;

import com.amplitude.api.Amplitude;
import com.amplitude.api.AmplitudeClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    /** J54: a reported event is queued by the analytics client the application created, with its properties. */
    @Test
    public void reportedEventIsQueuedWithItsProperties() throws Exception {
        DayReport.reportOpenDay("聊天界面", "没有未读");

        JSONObject properties = queuedEvent("Day_OpenDay").getJSONObject("event_properties");
        assertEquals("聊天界面", properties.getString("入口"));
        assertEquals("没有未读", properties.getString("是否有未读"));
    }

    /**
     * The last event of that type in the client's own queue (its event store, kept until upload), waiting for the
     * client's log thread. The client is a process-wide singleton, so it is read through the client itself.
     */
    @SuppressWarnings("unchecked")
    private static JSONObject queuedEvent(String type) throws Exception {
        Field store = AmplitudeClient.class.getDeclaredField("dbHelper");
        store.setAccessible(true);
        for (int i = 0; i < 100; i++, Thread.sleep(50)) {
            Object db = store.get(Amplitude.getInstance());
            if (db == null) {
                continue;
            }
            Method events = db.getClass().getDeclaredMethod("getEvents", long.class, long.class);
            events.setAccessible(true);
            List<JSONObject> queued = (List<JSONObject>) events.invoke(db, -1L, -1L);
            for (int j = queued.size() - 1; j >= 0; j--) {
                if (type.equals(queued.get(j).getString("event_type"))) {
                    return queued.get(j);
                }
            }
        }
        throw new AssertionError("no " + type + " event queued");
    }
}
