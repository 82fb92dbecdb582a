package com.xiaomi.push;

import android.content.Context;

/** Reads the stored time of the last stats upload. */
public final class at {
    private final Context context;

    private at(Context context) {
        this.context = context;
    }

    public static at a(Context context) {
        return new at(context);
    }

    public long a(String prefName, String key) {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getLong(key, 0L);
    }
}
