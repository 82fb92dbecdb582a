/*
 * Wraps one preference file, opened through the application that InvokeUtil finds, and picks the
 * accessor from the value's runtime type: Integer, Long, Boolean and Float use the matching typed
 * call, and anything else is stored and read as its toString text.
 */
package com.igexin.base.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.igexin.base.util.InvokeUtil;

/**
 * Reads and writes one of the app's preference files, keeping each value's type.
 */
public final class SharedPreferencesManager {
    private final SharedPreferences preferences;

    private SharedPreferencesManager(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static SharedPreferencesManager get(String name) {
        Context context = InvokeUtil.findAppContext();
        // MODE_PRIVATE keeps the file readable only by this app.
        return new SharedPreferencesManager(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    /**
     * The default's type decides the read, so a key saved as a Long must be read with a Long
     * default; getParam("n", 0) on it would call getInt and throw ClassCastException.
     */
    public Object getParam(String key, Object defaultValue) {
        if (defaultValue instanceof Integer) return this.preferences.getInt(key, (Integer) defaultValue);
        if (defaultValue instanceof Long) return this.preferences.getLong(key, (Long) defaultValue);
        if (defaultValue instanceof Boolean) return this.preferences.getBoolean(key, (Boolean) defaultValue);
        if (defaultValue instanceof Float) return this.preferences.getFloat(key, (Float) defaultValue);
        // A null default reads the key as a string with a null default.
        return this.preferences.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public void saveParam(String key, Object value) {
        SharedPreferences.Editor editor = this.preferences.edit();
        if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Float) editor.putFloat(key, (Float) value);
        else editor.putString(key, value == null ? null : value.toString());
        // apply commits in memory at once and writes to disk later, so getParam sees the value
        // right away.
        editor.apply();
    }
}
