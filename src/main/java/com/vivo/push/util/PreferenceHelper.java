/*
 * Wraps one named, private shared-preferences file for subclasses. init picks the file, and every
 * accessor goes through a check that a file was picked.
 */
package com.vivo.push.util;

import android.content.Context;
import android.content.SharedPreferences;

/** One shared-preferences file of the client. */
public class PreferenceHelper {
    private SharedPreferences prefs;

    public final synchronized void init(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Any accessor called before init throws IllegalStateException; the method is synchronized so
     * that a file set by init on one thread is seen here.
     */
    private synchronized SharedPreferences prefs() {
        if (prefs == null) {
            throw new IllegalStateException("preferences not initialized");
        }
        return prefs;
    }

    public final String getString(String key) {
        // Returns null when the key is absent.
        return prefs().getString(key, null);
    }

    public final int getInt(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }

    public final void putInt(String key, int value) {
        // apply updates memory at once and writes to disk later, without reporting a failed write.
        prefs().edit().putInt(key, value).apply();
    }

    public final boolean getBoolean(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public final void clear() {
        prefs().edit().clear().apply();
    }
}
