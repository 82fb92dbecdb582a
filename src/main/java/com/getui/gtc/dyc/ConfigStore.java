/*
 * Keeps each alias's config as a JSON string in the gtc_dyc SharedPreferences file, with the save
 * time under the alias plus #time. getConfig returns the stored map while it is younger than the
 * SdkConfig timeout. Otherwise it posts a signed JSON request to the configured server, then saves
 * and returns the parsed reply. If the request or parsing fails, it falls back to the stored map,
 * which may be null. Every save notifies ConfigRegistry listeners, and a successful fetch also
 * calls the SdkConfig's own listener.
 */
package com.getui.gtc.dyc;

import android.content.SharedPreferences;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.crypt.CryptTools;
import com.getui.gtc.base.http.MediaType;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.dyc.config.SdkConfig;
import com.getui.gtc.dyc.log.DycLogger;
import com.getui.gtc.net.HttpClientHolder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 按别名保存的配置（应用私有存储中的 JSON）；getConfig 在配置超过 SdkConfig 的有效时长时从其服务端地址重新获取
 */
public final class ConfigStore {
    private static final ConfigStore instance = new ConfigStore();
    /**
     * Suffix of the companion key holding the save time as a long. getAllConfigs skips these keys
     * because their values are not strings.
     */
    private static final String TIME_SUFFIX = "#time";

    public static ConfigStore getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return GtcProvider.context().getSharedPreferences("gtc_dyc", 0);
    }

    public synchronized void saveConfig(String alias, Map<String, String> config) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read right after this call sees the new value.
        prefs().edit().putString(alias, new JSONObject(config).toString())
                .putLong(alias + TIME_SUFFIX, System.currentTimeMillis()).apply();
        // Listeners run on the caller's thread while this object's lock is held.
        ConfigRegistry.getInstance().notifyChanged(alias, config);
    }

    public synchronized Map<String, String> getConfigMap(String alias) {
        // Returns null when the alias has no entry or its JSON can't be parsed.
        return parse(prefs().getString(alias, null));
    }

    public synchronized Map<String, Map<String, String>> getAllConfigs() {
        Map<String, Map<String, String>> all = new HashMap<>();
        for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
            // Every String value is treated as config JSON. One that fails to parse is kept with a
            // null map rather than dropped.
            if (entry.getValue() instanceof String) {
                all.put(entry.getKey(), parse((String) entry.getValue()));
            }
        }
        return all;
    }

    /**
     * 别名为 SdkConfig 的 alias，未设置时为 appId
     */
    public Map<String, String> getConfig(SdkConfig sdkConfig) {
        String alias = sdkConfig.getAlias() != null ? sdkConfig.getAlias() : sdkConfig.getAppId();
        Map<String, String> stored = getConfigMap(alias);
        // With no time stored the default is 0, so the age equals the current time and the entry
        // counts as stale under any realistic timeout.
        long time = prefs().getLong(alias + TIME_SUFFIX, 0);
        // Example: saved at 1000, now 4000, timeout 5000 gives an age of 3000, which is below
        // 5000, so the stored map is returned with no request. At 6000 the age is 5000, not below
        // the timeout, so a fetch runs.
        if (stored != null && System.currentTimeMillis() - time < sdkConfig.getTimeoutMillis()) {
            return stored;
        }
        try {
            String timestamp = String.valueOf(System.currentTimeMillis());
            // sign is the SHA-256 hex digest of appId, appKey, appSecret and the timestamp, joined
            // in that order. The same timestamp string is also sent as its own field.
            String body = new JSONObject().put("appid", sdkConfig.getAppId()).put("appkey", sdkConfig.getAppKey())
                    .put("region", sdkConfig.getRegion()).put("timestamp", timestamp)
                    .put("sign", CryptTools.digestToHexString("SHA-256",
                            (sdkConfig.getAppId() + sdkConfig.getAppKey() + sdkConfig.getAppSecret() + timestamp).getBytes()))
                    .toString();
            Response response = HttpClientHolder.client.newCall(new Request.Builder().url(sdkConfig.getServerUrl())
                    .body(RequestBody.create(MediaType.parse("application/json"), body)).tag(alias).build()).execute();
            // A reply with no body, or a body that is not a JSON object, gives null, so the code
            // falls back to the stored map.
            Map<String, String> fetched = parse(response.body() == null ? null : response.body().string());
            if (fetched != null) {
                // saveConfig already notifies the registry, so a listener registered both there
                // and on the SdkConfig hears this change twice.
                saveConfig(alias, fetched);
                if (sdkConfig.getListener() != null) {
                    sdkConfig.getListener().onConfigChanged(alias, fetched);
                }
                return fetched;
            }
        } catch (Exception e) {
            DycLogger.logWarn(e);
        }
        // Reached when the fetch throws or its reply can't be parsed. The result is the stale
        // stored map, or null if nothing usable was stored.
        return stored;
    }

    /**
     * Values are read with getString, which turns numbers and booleans into their text. A null
     * input or any JSON error gives null, never a partial map.
     */
    private static Map<String, String> parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            Map<String, String> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, object.getString(key));
            }
            return map;
        } catch (Exception e) {
            DycLogger.logWarn(e);
            return null;
        }
    }
}
