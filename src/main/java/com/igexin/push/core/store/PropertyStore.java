/*
 * Reads and writes single values in the private shared-preferences file push_properties of
 * PushConfig.context. The preferences are looked up on every call, so before the context is set,
 * writes are dropped and reads return null, 0 or the given default. putValue picks the typed
 * setter from the runtime class of the value and commits with apply, which updates memory at once
 * but does not wait for the disk.
 */
package com.igexin.push.core.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.igexin.push.core.PushConfig;

// The push SDK's small properties (switches, times, keys), kept in the app's shared preferences.
public final class PropertyStore {
    public static final String PREFS_NAME = "push_properties";
    private static final PropertyStore INSTANCE = new PropertyStore();

    private PropertyStore() {
    }

    public static PropertyStore getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        return PushConfig.context == null ? null : PushConfig.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void putValue(String key, Object value) {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            // Any other type, such as a Float, is stored as its String form and must be read back
            // with getString. A null value removes the key, as Android's putString does with null.
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        editor.apply();
    }

    public void putString(String key, String value) {
        putValue(key, value);
    }

    public String getString(String key) {
        SharedPreferences prefs = prefs();
        // A key stored under another type throws ClassCastException, which is read here as absent.
        try {
            return prefs == null ? null : prefs.getString(key, null);
        } catch (ClassCastException e) {
            return null;
        }
    }

    public long getLong(String key) {
        SharedPreferences prefs = prefs();
        // An absent key, a key of another type and a missing context all read as 0, so a stored 0
        // cannot be told apart from no value.
        try {
            return prefs == null ? 0L : prefs.getLong(key, 0L);
        } catch (ClassCastException e) {
            return 0L;
        }
    }

    // the first value given is the default
    public boolean getBoolean(String key, boolean... defaults) {
        // With no default given, the fallback is false; getBoolean(key, true) falls back to true.
        boolean def = defaults.length > 0 && defaults[0];
        SharedPreferences prefs = prefs();
        try {
            return prefs == null ? def : prefs.getBoolean(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }
}
