package com.huawei.hms.scankit.support;

import java.util.LinkedHashMap;

/**
 * The scan statistics' way into event tracking (see {@link ReportManager2#track}).
 */
final class Tc {
    private static final Tc INSTANCE = new Tc();

    private Tc() {
    }

    static Tc a() {
        return INSTANCE;
    }

    void a(String eventId, LinkedHashMap<String, String> properties) {
        ReportManager2.getInstance().track(eventId, properties);
    }
}
