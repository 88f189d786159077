// Stand-in for the AnalyticsTracker placeholder (no library behind it): records events in memory.
package com.tracking.core;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsTracker {
    private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();
    private final List<String> events = new ArrayList<>();

    public static AnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void trackEvent(String event) {
        events.add(event);
    }
}
