package com.igexin.push.config;

import com.igexin.push.task.PushTask;

// Keeps the IDC config.
public final class ConfigManager$8 extends PushTask {
    final ConfigManager manager;
    final String config;

    public ConfigManager$8(ConfigManager manager, String config) {
        this.manager = manager;
        this.config = config;
    }

    @Override
    public void execute() {
        manager.save(ConfigManager.KEY_IDC_CONFIG, config);
    }
}
