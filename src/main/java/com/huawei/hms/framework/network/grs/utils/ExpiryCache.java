/*
 * A process-wide, in-memory store of entries keyed by string, each carrying its own lifetime.
 * Nothing removes entries, so callers check isValid on whatever get returns.
 */
package com.huawei.hms.framework.network.grs.utils;

import android.os.SystemClock;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ExpiryCache {
    /**
     * Static and concurrent, so all callers share one map and get and put need no extra locking.
     */
    private static Map<String, Entry> cache = new ConcurrentHashMap<>(16);

    public static class Entry {
        private long startTime;
        private long ttl;

        public Entry(long ttl, long startTime) {
            this.ttl = ttl;
            this.startTime = startTime;
        }

        public boolean isValid() {
            // Uses elapsedRealtime, so startTime must come from the same clock: started at 1000
            // with a ttl of 500, an entry is valid through 1500 inclusive.
            return SystemClock.elapsedRealtime() - this.startTime <= this.ttl;
        }
    }

    public static Entry get(String key) {
        Logger.v(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + cache.size());
        // Returns null for an unknown key, and still returns an entry that has expired.
        Entry entry = cache.get(key);
        Logger.v(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + cache.size());
        return entry;
    }

    public static void put(String key, Entry entry) {
        Logger.v(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + cache.size());
        // Replaces any entry already stored under the key.
        cache.put(key, entry);
        Logger.v(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + cache.size());
    }
}
