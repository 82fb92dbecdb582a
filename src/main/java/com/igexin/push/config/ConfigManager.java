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

    // Keeps the IDC config's URL list.
    public static final class SaveIdcConfigUrlsTask extends PushTask {
        final ConfigManager manager;
        final String urls;

        public SaveIdcConfigUrlsTask(ConfigManager manager, String urls) {
            this.manager = manager;
            this.urls = urls;
        }

        @Override
        public void execute() {
            manager.save(ConfigManager.KEY_IDC_CONFIG_URLS, urls);
        }
    }

    // Keeps the IDC config.
    public static final class SaveIdcConfigTask extends PushTask {
        final ConfigManager manager;
        final String config;

        public SaveIdcConfigTask(ConfigManager manager, String config) {
            this.manager = manager;
            this.config = config;
        }

        @Override
        public void execute() {
            manager.save(ConfigManager.KEY_IDC_CONFIG, config);
        }
    }
}
