/*
 * Process-wide singleton mapping instance names to their SlotSet in a thread-safe map, and handing
 * out the shared ConfigStore from ConfigManager.
 */
package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.support.ConfigManager;
import com.huawei.hms.scankit.support.ConfigStore;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The analytics instances by name, and the global settings.
 */
public final class AnalyticsRegistry {
    private static final AnalyticsRegistry INSTANCE = new AnalyticsRegistry();
    private final Map<String, SlotSet> instances = new ConcurrentHashMap<>();

    private AnalyticsRegistry() {
    }

    public static AnalyticsRegistry getInstance() {
        return INSTANCE;
    }

    public SlotSet get(String name) {
        // ConcurrentHashMap rejects null keys, so a null name returns null instead of throwing.
        return name == null ? null : instances.get(name);
    }

    public void put(String name, SlotSet instance) {
        // Null names or instances are ignored; a repeated name replaces the earlier SlotSet.
        if (name != null && instance != null) {
            instances.put(name, instance);
        }
    }

    public ConfigStore getConfig() {
        return ConfigManager.getInstance().getConfig();
    }
}
