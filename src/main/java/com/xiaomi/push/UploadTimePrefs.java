/*
 * Reads one long from a private SharedPreferences file named by the caller, using the context
 * given to of; a key never written reads as 0.
 */
package com.xiaomi.push;

import android.content.Context;

/** Reads the stored time of the last stats upload. */
public final class UploadTimePrefs {
    private final Context context;

    private UploadTimePrefs(Context context) {
        this.context = context;
    }

    public static UploadTimePrefs of(Context context) {
        return new UploadTimePrefs(context);
    }

    public long readTime(String prefName, String key) {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getLong(key, 0L);
    }
}
