/*
 * Stores two JSON maps in shared preferences, each kept as one string. putEntry keeps nested
 * objects that carry a stored time, and putTimestamp keeps plain millisecond times. Each writer
 * reads the stored string, trims the map if it has grown large, adds its key and saves the whole
 * string back. Entries are guarded by paramLock and timestamps by timestampLock. getValidEntries
 * parses a fresh object and filters out entries older than five days. Every method swallows any
 * Throwable and falls back to null, false or doing nothing.
 */
package com.igexin.push.core.storage;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.H5f363417;

import com.igexin.base.api.SharedPreferencesManager;
import com.igexin.log.LogHelper;

import java.util.Iterator;

import org.json.JSONObject;

public final class ParamCache {
    private static final String keyA = "";
    private static final String keyB = "";
    private static final String keyC = "";
    private static final String keyD = "";
    private static final String keyE = "";
    /**
     * Stays null when the constructor gets a null context; the public writers and hasEntry check
     * it and return early, while getValidEntries throws inside its try and returns null.
     */
    private SharedPreferencesManager prefs;
    /**
     * Both locks are static, so separate instances still serialize their read-modify-write cycles
     * on the same stored strings.
     */
    private static final Object paramLock = new Object();
    private static final Object timestampLock = new Object();

    public ParamCache(Context context) {
        if (context != null) {
            this.prefs = SharedPreferencesManager.get(((String) H5f363417._se_v1("")).intern());
        }
    }

    // Once 150 entries are reached, drops entries older than five days, or else the oldest one.
    private static void trimTimestamps(JSONObject obj) {
        try {
            if (obj.length() < 150) {
                return;
            }
            // The oldest key is tracked even for keys that end up removed; it is used only when
            // nothing has aged out.
            long oldest = Long.MAX_VALUE;
            String oldestKey = null;
            boolean removedAny = false;
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // A value that is not a number throws and ends the trim with whatever was already
                // removed; the caller still adds its key and saves.
                long ts = obj.getLong(key);
                if (oldest > ts) {
                    oldestKey = key;
                    oldest = ts;
                }
                // 432000000 ms is five days, so an entry written six days ago is removed here.
                if (ts < System.currentTimeMillis() - 432000000) {
                    keys.remove();
                    removedAny = true;
                }
            }
            // With 150 fresh entries timed t1 < t2 < …, only the t1 key is dropped, so after the
            // caller's put the map holds 150 keys again.
            if (!removedAny && oldestKey != null) {
                obj.remove(oldestKey);
            }
        } catch (Throwable th) {
        }
    }

    /**
     * A missing or empty string and malformed JSON both give null, so the caller starts from an
     * empty object and its save replaces what was stored.
     */
    private JSONObject readJson() {
        try {
            String json = (String) this.prefs.getParam((String) H5f363417._se_v1("").intern(), "");
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            return new JSONObject(json);
        } catch (Throwable th) {
            return null;
        }
    }

    private JSONObject loadJson() {
        try {
            String json = (String) this.prefs.getParam((String) H5f363417._se_v1("").intern(), "");
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            return new JSONObject(json);
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * Defaults to null rather than an empty string, so an absent value reads as null.
     */
    private String loadRawString() {
        try {
            return (String) this.prefs.getParam((String) H5f363417._se_v1("").intern(), (Object) null);
        } catch (Throwable th) {
            return null;
        }
    }

    private void saveJson(String json) {
        try {
            this.prefs.saveParam((String) H5f363417._se_v1("").intern(), json);
        } catch (Throwable th) {
        }
    }

    // Once 20 entries are reached, drops entries whose stored time is older than five days, or else the oldest one.
    private static void trimNestedTimestamps(JSONObject obj) {
        try {
            // The nested map uses a limit of 20 keys instead of 150; trimming follows the same
            // rule as trimTimestamps.
            if (obj.length() < 20) {
                return;
            }
            long oldest = Long.MAX_VALUE;
            String oldestKey = null;
            boolean removedAny = false;
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // The time is a string field inside each nested object; a missing field or a
                // non-numeric value throws and ends the trim early.
                long ts = Long.parseLong(obj.getJSONObject(key).getString((String) H5f363417._se_v1("").intern()));
                if (oldest > ts) {
                    oldestKey = key;
                    oldest = ts;
                }
                if (ts < System.currentTimeMillis() - 432000000) {
                    keys.remove();
                    removedAny = true;
                }
            }
            if (!removedAny && oldestKey != null) {
                obj.remove(oldestKey);
            }
        } catch (Throwable th) {
        }
    }

    /**
     * Returns a freshly parsed object, so dropping stale entries here never changes what is
     * stored; five days in milliseconds is the cut-off.
     */
    public final JSONObject getValidEntries() {
        synchronized (paramLock) {
            try {
                String json = (String) this.prefs.getParam((String) H5f363417._se_v1("").intern(), "");
                if (TextUtils.isEmpty(json)) {
                    return null;
                }
                JSONObject obj = new JSONObject(json);
                Iterator<String> keys = obj.keys();
                while (keys.hasNext()) {
                    // A value that is not a JSON object throws, and the whole call returns null
                    // instead of a partial result.
                    JSONObject entry = obj.getJSONObject(keys.next());
                    if (!entry.has((String) H5f363417._se_v1("").intern()) || Long.parseLong(entry.getString((String) H5f363417._se_v1("").intern())) < System.currentTimeMillis() - 432000000) {
                        keys.remove();
                    }
                }
                return obj;
            } catch (Throwable th) {
                return null;
            }
        }
    }

    public final void putEntry(String key, JSONObject entry) {
        if (this.prefs != null && !TextUtils.isEmpty(key)) {
            synchronized (paramLock) {
                try {
                    JSONObject obj = readJson();
                    if (obj == null) {
                        obj = new JSONObject();
                    }
                    // Trimming runs before the new key is added, so the entry just written is
                    // never the one dropped.
                    if (obj.length() > 0) {
                        trimNestedTimestamps(obj);
                    }
                    // An existing key is overwritten in place, so it does not add to the count.
                    obj.put(key, entry);
                    this.prefs.saveParam((String) H5f363417._se_v1("").intern(), obj.toString());
                } catch (Throwable th) {
                }
            }
        }
    }

    /**
     * Reads without taking paramLock and writes a log line when the key is found.
     */
    public final boolean hasEntry(String key) {
        if (this.prefs != null && !TextUtils.isEmpty(key)) {
            try {
                JSONObject obj = loadJson();
                if (obj != null && obj.has(key)) {
                    LogHelper.logEntry(new StringBuilder((String) H5f363417._se_v1("").intern()).append(key).append((String) H5f363417._se_v1("").intern()).toString());
                    return true;
                }
            } catch (Throwable th) {
            }
        }
        return false;
    }

    public final void refresh() {
        synchronized (paramLock) {
            try {
                if (this.prefs != null) {
                    // The value read here is discarded.
                    this.prefs.getParam((String) H5f363417._se_v1("").intern(), "");
                }
            } catch (Throwable th) {
            }
        }
    }

    public final void putTimestamp(String key) {
        if (this.prefs != null && !TextUtils.isEmpty(key)) {
            synchronized (timestampLock) {
                try {
                    JSONObject obj = loadJson();
                    if (obj == null) {
                        obj = new JSONObject();
                    }
                    if (obj.length() > 0) {
                        trimTimestamps(obj);
                    }
                    // The stored value is the current time in milliseconds, which trimTimestamps
                    // later compares against the five-day cut-off.
                    obj.put(key, System.currentTimeMillis());
                    this.prefs.saveParam((String) H5f363417._se_v1("").intern(), obj.toString());
                } catch (Throwable th) {
                }
            }
        }
    }
}
