/*
 * Resolves a device value by key through three tiers: an in-memory map, a CacheTable in its own
 * CacheDatabase, and a live lookup from the system. A cached entry is used only while it is
 * younger than the valid time. That time comes from the request, or else from the first parsable
 * setting stored for the key by set. A fresh non-null lookup refills both caches. If the lookup
 * gives null, the request can ask for the expired entries read earlier to be returned instead.
 */
package com.getui.gtc.dim;

import android.content.Context;
import android.provider.Settings;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.dim.config.CacheEntry;
import com.getui.gtc.dim.device.DeviceIdManager;
import com.getui.gtc.dim.store.CacheDatabase;
import com.getui.gtc.dim.store.CacheTable;
import com.getui.gtc.dim.util.LogHelper;
import com.igexin.push.env.ConfigStrings;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 设备信息管理：内存缓存、存储缓存（CacheTable）与系统取值，缓存有效时长可由服务端配置（set）
 */
public final class DimManager {
    private static final DimManager instance = new DimManager();

    private final Map<String, Map<String, String>> settings = new ConcurrentHashMap<>();
    private final Map<String, CacheEntry> ramCache = new ConcurrentHashMap<>();
    private final CacheTable storage = new CacheTable();

    private DimManager() {
        CacheDatabase db = new CacheDatabase();
        db.addTable(storage);
        db.init();
    }

    public static DimManager getInstance() {
        return instance;
    }

    /**
     * 保存配置项（如某键的缓存时长）
     */
    public void set(String group, String key, String value) {
        Map<String, String> map;
        // Locking settings makes the check and creation of a group map atomic, so two callers for
        // a new group share one map. The put that follows runs outside the lock on a concurrent
        // map.
        synchronized (settings) {
            map = settings.get(group);
            if (map == null) {
                map = new ConcurrentHashMap<>();
                settings.put(group, map);
            }
        }
        map.put(key, value);
    }

    public Object get(String key) {
        return get(new DimRequest.Builder().key(key).build());
    }

    public Object get(DimRequest request) {
        long now = System.currentTimeMillis();
        CacheEntry ram = ramCache.get(request.key);
        if (ram != null && isValid(ram, validTime(request.key, request.ramCacheValidTime), now)) {
            return ram.value;
        }
        CacheEntry stored = storage.load(request.key);
        // A stored hit is put into RAM with its original lastModified, so its age keeps counting
        // from the time it was first saved.
        if (stored != null && isValid(stored, validTime(request.key, request.storageCacheValidTime), now)) {
            ramCache.put(request.key, stored);
            return stored.value;
        }
        Object value = null;
        try {
            // Any Throwable from collect is logged and treated the same as a null result.
            value = collect(request.key);
        } catch (Throwable e) {
            LogHelper.warn(e);
        }
        if (value != null) {
            ramCache.put(request.key, new CacheEntry(value, now));
            storage.save(request.key, value);
            return value;
        }
        if (request.useExpiredCacheForReserve) {
            // ram and stored still hold the entries read above, which have expired by now. The RAM
            // entry is preferred over the stored one.
            if (ram != null) return ram.value;
            if (stored != null) return stored.value;
        }
        return null;
    }

    private static boolean isValid(CacheEntry entry, long validTime, long now) {
        // A negative validTime means the entry never expires. Example: lastModified 1000, now
        // 6000, validTime 5000 gives an age of 5000, which is at most 5000, so the entry is valid.
        // At now 6001 it has expired.
        return validTime < 0 || now - entry.lastModified <= validTime;
    }

    // 请求未给出时长时用配置的时长，都没有则不过期
    private long validTime(String key, long requested) {
        // Zero counts as a real valid time, so an entry is then valid only within the same
        // millisecond.
        if (requested >= 0) return requested;
        // ConcurrentHashMap iterates in no fixed order. If several groups set the same key, which
        // group's value wins is not fixed. Values that don't parse as a long are skipped.
        for (Map<String, String> map : settings.values()) {
            String value = map.get(key);
            if (value != null) {
                try {
                    return Long.parseLong(value);
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return -1;
    }

    /**
     * Only three keys are recognised. Any other key returns null, which get treats as a failed
     * lookup.
     */
    private static Object collect(String key) {
        Context context = GtcProvider.context();
        if (key.equals(ConfigStrings.SecretStrings.oaid)) {
            return DeviceIdManager.getId();
        } else if (key.equals(ConfigStrings.SecretStrings.androidId)) {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } else if (key.equals(ConfigStrings.SecretStrings.packageList)) {
            return new ArrayList<>(context.getPackageManager().getInstalledPackages(0));
        }
        return null;
    }
}
