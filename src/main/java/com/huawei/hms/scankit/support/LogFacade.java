package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.p.sa;

import java.util.LinkedHashMap;

/**
 * Records and sends analytics events (see {@link sa}).
 */
final class LogFacade {
    private LogFacade() {
    }

    /** Sends what is recorded. */
    static void reset() {
        sa.b();
    }

    static void log(int slot, String eventId, LinkedHashMap<String, String> params) {
        sa.a(slot, eventId, params);
    }
}
