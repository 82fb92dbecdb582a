/*
 * Tracks registered modules in a concurrent map keyed by module name. On each registration it asks
 * the server for that module's config and saves the reply into dynamic config under the same name.
 * describe() turns the current map into the JSON text used by the daily report, and one shared
 * instance is reached through InstanceHolder.
 */
package com.getui.gtc.plugin;

import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.dyc.config.ConfigApi;
import com.getui.gtc.request.PsRequests;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 已注册的模块：注册时向服务端查询模块配置，结果按模块名保存到动态配置
 */
public final class StubCache {
    /**
     * A concurrent map lets refresh run on one thread while the report thread iterates the values
     * in describe. A later registration with the same module name replaces the earlier entry.
     */
    private final Map<String, SdkInfo> modules = new ConcurrentHashMap<>();

    public void refresh(final SdkInfo info) {
        modules.put(info.getModuleName(), info);
        // The module is stored before the query starts, so describe lists it even if no config
        // reply ever arrives.
        PsRequests.queryPsConfig(info, new PsRequests.ResultCallback() {
            @Override
            public void onResult(Map<String, String> result) {
                ConfigApi.saveConfig(GtcProvider.context(), info.getModuleName(), result);
            }
        });
    }

    /**
     * The key is the module name as passed to refresh. Removing an entry here leaves the config
     * already saved for that name in place.
     */
    public void removeModule(String type) {
        modules.remove(type);
    }

    /**
     * 已注册模块的名称与版本（JSON 数组）
     */
    public String describe() {
        JSONArray array = new JSONArray();
        try {
            // If a put throws, the catch ends the loop, and the returned array holds only the
            // entries added so far.
            for (SdkInfo info : modules.values()) {
                array.put(new JSONObject().put("name", info.getModuleName()).put("version", info.getVersion()));
            }
        } catch (Exception ignored) {
        }
        return array.toString();
    }

    public static final class InstanceHolder {
        private static final StubCache instance = new StubCache();

        public static StubCache getInstance() {
            return instance;
        }
    }
}
