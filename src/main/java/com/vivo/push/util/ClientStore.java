/*
 * Gives lazy, single-instance access to the client's preference file, for reading raw strings and
 * for wiping it.
 */
package com.vivo.push.util;

import android.content.Context;

/** The client's stored state, as the push service gave it. */
public final class ClientStore extends PreferenceHelper {
    static final String NAME = "com.vivo.push.client";
    private static ClientStore instance;

    private ClientStore() {
    }

    public static synchronized ClientStore getInstance(Context context) {
        if (instance == null) {
            instance = new ClientStore();
        }
        // Runs again on every call and binds the file to the application context when there is
        // one, so a short-lived context isn't kept.
        instance.init(context.getApplicationContext() != null ? context.getApplicationContext() : context, NAME);
        return instance;
    }

    public String getValue(String key) {
        // Returns null when the key is absent.
        return getString(key);
    }

    public void reset() {
        clear();
    }
}
