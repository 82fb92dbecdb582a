/*
 * Package-private subclass that adds nothing to ReportEvent; its constructor passes the event id,
 * JSON payload, instance, slot and time straight to the parent.
 */
package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.support.ReportEvent;

import org.json.JSONObject;

/**
 * Stores one analytics event (see {@link ReportEvent}).
 */
final class StoreEventTask extends ReportEvent {
    StoreEventTask(String eventId, JSONObject payload, String instance, String slot, long time) {
        super(eventId, payload, instance, slot, time);
    }
}
