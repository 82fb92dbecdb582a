package com.huawei.updatesdk.storage;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StrategyFactory {
    private static final Map<String, ServerAddressSource> strategies = new ConcurrentHashMap<>();

    /**
     * Returns the cached address source for the key, creating it on first use.
     *
     * @param apiKey
     * @return the address source for the key
     */
    public static ServerAddressSource getStrategy(String apiKey) {
        if (TextUtils.isEmpty(apiKey)) {
            return new VerifiedServerAddressSource();
        }
        if (!strategies.containsKey(apiKey)) {
            strategies.put(apiKey, StringDecoder._se_v1("").intern()
                    .equals(apiKey) ? new AssetServerAddressSource() : new VerifiedServerAddressSource());
        }
        return strategies.get(apiKey);
    }
}
