// Stand-in for the AnalyticsTracker placeholder (no library behind it): records events in memory.
package com.analytics.tracker;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AnalyticsTracker {
    private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();
    private final List<List<Object>> events = new ArrayList<>();

    public static AnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void trackEvent(String event, JSONObject... properties) {
        List<Object> record = new ArrayList<Object>(Arrays.asList(properties));
        record.add(0, event);
        events.add(record);
    }
}
