package com.vivo.push.cache;

import android.content.Context;
import com.vivo.push.util.PreferenceHelper;

/**
 * The client's config as the push service left it in the client's config file: whether push is on for the
 * client (default on) and its debug switch (default off).
 */
public final class ClientConfigManagerImpl extends PreferenceHelper {
    public static final String NAME = "com.vivo.push.config";
    public static final String KEY_ENABLE_PUSH = "enable_push";
    public static final String KEY_DEBUG = "debug";
    private static ClientConfigManagerImpl instance;

    private ClientConfigManagerImpl() {
    }

    public static synchronized ClientConfigManagerImpl getInstance(Context context) {
        if (instance == null) {
            instance = new ClientConfigManagerImpl();
        }
        instance.init(context.getApplicationContext() != null ? context.getApplicationContext() : context, NAME);
        return instance;
    }

    public boolean isEnablePush() {
        return getBoolean(KEY_ENABLE_PUSH, true);
    }

    public boolean isDebug() {
        return getInt(KEY_DEBUG, 0) != 0;
    }

    /** Keeps the debug switch that a command carries and tells whether it is on. */
    public boolean isDebug(int debug) {
        putInt(KEY_DEBUG, debug);
        return debug != 0;
    }

    /** Push was turned off by the app: the config left by the push service goes. */
    public void clearPush() {
        clear();
    }
}
