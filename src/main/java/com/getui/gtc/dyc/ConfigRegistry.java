/*
 * Singleton list of ConfigListener objects that ConfigStore.saveConfig notifies after each save.
 * Registration ignores null and listeners already present as judged by equals. The copy-on-write
 * list lets listeners be added or removed while notifyChanged iterates, and each iteration sees
 * the list as it was when it began.
 */
package com.getui.gtc.dyc;

import com.getui.gtc.dyc.config.ConfigListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 配置更新的监听器
 */
public final class ConfigRegistry {
    private static final ConfigRegistry instance = new ConfigRegistry();

    private final List<ConfigListener> listeners = new CopyOnWriteArrayList<>();

    public static ConfigRegistry getInstance() {
        return instance;
    }

    public void registerListener(ConfigListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(ConfigListener listener) {
        listeners.remove(listener);
    }

    void notifyChanged(String alias, Map<String, String> config) {
        for (ConfigListener listener : listeners) {
            listener.onConfigChanged(alias, config);
        }
    }
}
