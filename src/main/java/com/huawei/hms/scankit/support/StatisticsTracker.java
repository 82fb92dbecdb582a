package com.huawei.hms.scankit.support;

import java.util.LinkedHashMap;

/**
 * The scan statistics' way into event tracking (see {@link ReportManager2#track}).
 */
final class StatisticsTracker {
    private static final StatisticsTracker INSTANCE = new StatisticsTracker();

    private StatisticsTracker() {
    }

    static StatisticsTracker getInstance() {
        return INSTANCE;
    }

    void track(String eventId, LinkedHashMap<String, String> properties) {
        ReportManager2.getInstance().track(eventId, properties);
    }
}
