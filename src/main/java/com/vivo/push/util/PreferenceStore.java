package com.vivo.push.util;

/** Values that the push service hands the client; PushManager.initialize opens it. */
public final class PreferenceStore extends PreferenceHelper {
    public static final String NAME = "com.vivo.push.values";
    private static final PreferenceStore INSTANCE = new PreferenceStore();

    private PreferenceStore() {
    }

    public static PreferenceStore getInstance() {
        return INSTANCE;
    }
}
