package com.ralnevia.spot.report;

import android.os.Looper;

import com.ralnevia.spot.testing.Account;
import com.ralnevia.spot.testing.TestBackend;
import com.ralnevia.spot.utils.AppUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    /** A reported event reaches the app's server in the analytics client's upload, with its properties. */
    @Test
    public void reportedEventIsUploadedWithItsProperties() throws Exception {
        long since = System.currentTimeMillis();
        DayReport.reportOpenDay("聊天界面", "没有未读");

        JSONObject properties = uploadedEvent("Day_OpenDay", since).getJSONObject("event_properties");
        assertEquals("聊天界面", properties.getString("入口"));
        assertEquals("没有未读", properties.getString("是否有未读"));
    }

    /** The signed-in user is identified by the hash of the id: later events carry it as their user. */
    @Test
    public void userIsIdentifiedByTheHashedId() throws Exception {
        TestBackend.reset();
        Account me = Account.signUpApp("13800000009", "Ann");
        Field last = PropertyReport.class.getDeclaredField("lastReportTime"); // 0 in a new process
        last.setAccessible(true);
        last.setLong(null, 0L);
        long since = System.currentTimeMillis();
        PropertyReport.reportUserInfo();
        DayReport.reportOpenDay("聊天界面", "没有未读");

        assertEquals(AppUtils.md5Hex(me.id + ""), uploadedEvent("Day_OpenDay", since).getString("user_id"));
    }

    /**
     * The event of that type, logged since that time, that the stand-in received: the client uploads on its
     * worker thread once its upload period (30 s) has passed on the phone's clock.
     */
    private static JSONObject uploadedEvent(String type, long since) throws Exception {
        for (int i = 0; i < 200; i++, Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            List<String> events = TestBackend.backend().analyticsEvents();
            for (int j = events.size() - 1; j >= 0; j--) {
                JSONObject event = new JSONObject(events.get(j));
                if (type.equals(event.getString("event_type")) && event.getLong("timestamp") >= since) {
                    return event;
                }
            }
        }
        throw new AssertionError("no " + type + " event uploaded");
    }
}
