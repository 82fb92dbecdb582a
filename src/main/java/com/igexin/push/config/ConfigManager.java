package com.igexin.push.config;

import com.igexin.push.core.logic.handler.IdcConfigHandler;
import com.igexin.push.core.store.PropertyStore;
import com.igexin.push.task.PushTask;

import org.json.JSONArray;

// Keeps the IDC config that the server's config service sent, and its URL list, for the next start.
public final class ConfigManager {
    public static final String KEY_IDC_CONFIG = "idc_config";
    public static final String KEY_IDC_CONFIG_URLS = "idc_config_urls";
    private static final ConfigManager INSTANCE = new ConfigManager();

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    // applies what an earlier start kept
    public void loadStored() {
        PropertyStore store = PropertyStore.getInstance();
        String config = store.getString(KEY_IDC_CONFIG);
        if (config != null) {
            ConfigParser.parse(config, false);
        }
        String urls = store.getString(KEY_IDC_CONFIG_URLS);
        if (urls != null) {
            try {
                SDKUrlConfig.setIdcConfigUrl(IdcConfigHandler.getIdcConfigUrl(new JSONArray(urls)));
            } catch (Exception ignored) {
            }
        }
    }

    void save(String key, String value) {
        PropertyStore.getInstance().putString(key, value);
    }

    // Keeps one of the IDC config's values (the config or its URL list) off the caller's thread.
    public static final class SaveTask extends PushTask {
        final ConfigManager manager;
        final String key;
        final String value;

        public SaveTask(ConfigManager manager, String key, String value) {
            this.manager = manager;
            this.key = key;
            this.value = value;
        }

        @Override
        public void execute() {
            manager.save(key, value);
        }
    }
}
