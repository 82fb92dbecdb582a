package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.p.AnalyticsEvents;

import java.util.LinkedHashMap;

/**
 * Records and sends analytics events (see {@link AnalyticsEvents}).
 */
final class LogFacade {
    private LogFacade() {
    }

    /** Sends what is recorded. */
    static void reset() {
        AnalyticsEvents.b();
    }

    static void log(int slot, String eventId, LinkedHashMap<String, String> params) {
        AnalyticsEvents.a(slot, eventId, params);
    }
}
