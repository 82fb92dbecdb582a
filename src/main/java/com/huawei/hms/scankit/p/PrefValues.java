/*
 * Each method forwards its arguments unchanged to the PrefStore method of the same name, giving a
 * file name and a key on every call. The event writer uses it to keep the last recorded app
 * version.
 */
package com.huawei.hms.scankit.p;

import android.content.Context;

import com.huawei.hms.scankit.support.PrefStore;

/**
 * Reads and writes a preferences value (see {@link PrefStore}).
 */
public final class PrefValues {
    private PrefValues() {
    }

    public static String getString(Context context, String file, String key, String defaultValue) {
        return PrefStore.getString(context, file, key, defaultValue);
    }

    public static void putString(Context context, String file, String key, String value) {
        PrefStore.putString(context, file, key, value);
    }
}
