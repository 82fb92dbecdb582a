package com.huawei.updatesdk.service.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.updatesdk.support.app.context.AppContext;

/**
 * The update kit's settings: strings (APK digests, the server address found per country) and,
 * apart from them, the time of each country's last address query.
 */
public final class SettingsStore {
    private static final SettingsStore INSTANCE = new SettingsStore();

    public static SettingsStore getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(String name) {
        return AppContext.getInstance().getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String get(String key) {
        return prefs("updatesdk_settings").getString(key, null);
    }

    public void put(String key, String value) {
        prefs("updatesdk_settings").edit().putString(key, value).apply();
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public void putLong(String key, long value) {
        prefs("updatesdk_query_times").edit().putLong(key, value).apply();
    }

    public String getQueryResult(String country) {
        return get(country);
    }

    public long getQueryTime(String country) {
        return prefs("updatesdk_query_times").getLong(country, 0L);
    }
}
