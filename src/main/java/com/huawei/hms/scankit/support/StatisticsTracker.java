package com.huawei.hms.scankit.support;

import java.util.LinkedHashMap;

/**
 * The scan statistics' way into event tracking (see {@link EventTracker#track}).
 */
final class StatisticsTracker {
    private static final StatisticsTracker INSTANCE = new StatisticsTracker();

    private StatisticsTracker() {
    }

    static StatisticsTracker getInstance() {
        return INSTANCE;
    }

    void track(String eventId, LinkedHashMap<String, String> properties) {
        EventTracker.getInstance().track(eventId, properties);
    }
}
