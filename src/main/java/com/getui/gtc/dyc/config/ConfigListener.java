/*
 * Callback that receives an alias and its full new config map, called by ConfigRegistry and by
 * ConfigStore.getConfig.
 */
package com.getui.gtc.dyc.config;

import java.util.Map;

/**
 * 某别名的配置有更新
 */
public interface ConfigListener {
    void onConfigChanged(String alias, Map<String, String> config);
}
