/*
 * Keeps one process-wide ConfigStore behind an eagerly created singleton, so every caller of
 * getInstance().getConfig() reads and writes the same settings.
 */
package com.huawei.hms.scankit.support;

/**
 * Holds the analytics stack's global settings.
 */
public final class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    private final ConfigStore config = new ConfigStore();

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public ConfigStore getConfig() {
        return config;
    }
}
