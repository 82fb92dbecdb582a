package com.igexin.push.config;

import com.igexin.push.task.PushTask;

// Keeps the IDC config's URL list.
public final class ConfigManager$7 extends PushTask {
    final ConfigManager manager;
    final String urls;

    public ConfigManager$7(ConfigManager manager, String urls) {
        this.manager = manager;
        this.urls = urls;
    }

    @Override
    public void execute() {
        manager.save(ConfigManager.KEY_IDC_CONFIG_URLS, urls);
    }
}
