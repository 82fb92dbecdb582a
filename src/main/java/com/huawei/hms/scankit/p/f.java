package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.support.ReportEvent;

import org.json.JSONObject;

/**
 * Stores one analytics event (see {@link ReportEvent}).
 */
final class f extends ReportEvent {
    f(String eventId, JSONObject payload, String instance, String slot, long time) {
        super(eventId, payload, instance, slot, time);
    }
}
