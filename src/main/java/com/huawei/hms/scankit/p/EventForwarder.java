package com.huawei.hms.scankit.p;

import android.content.Context;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Hands the analytics instances' events to the event writer {@link EventWriter}: an event's parameters become its JSON
 * payload; a flush sends what an instance's slot has stored.
 */
final class EventForwarder {
    private static final EventForwarder INSTANCE = new EventForwarder();

    private EventForwarder() {
    }

    static EventForwarder getInstance() {
        return INSTANCE;
    }

    void init(Context context) {
        EventWriter.getInstance().init(context);
    }

    /** Sends what the instance has stored for the slot (0 or 1; -1 both). */
    void flush(String name, int slot) {
        if (slot == -1) {
            EventWriter.getInstance().reportSlot(name, 0);
            EventWriter.getInstance().reportSlot(name, 1);
            return;
        }
        EventWriter.getInstance().reportSlot(name, slot);
    }

    void onEvent(String name, int slot, String eventId, LinkedHashMap<String, String> params) {
        JSONObject payload = new JSONObject();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                try {
                    payload.put(entry.getKey(), entry.getValue());
                } catch (org.json.JSONException e) {
                    AnalyticsLog.warn("pa", "parameter skipped");
                }
            }
        }
        EventWriter.getInstance().onEvent(name, slot, eventId, payload);
    }
}
