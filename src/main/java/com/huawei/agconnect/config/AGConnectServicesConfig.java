/*
 * Gives typed access to a package's services config and keeps one cached instance per package
 * name. fromContext resolves the application context, then, under a lock on the cache, returns the
 * existing instance or creates an AGConnectServicesConfigImpl. Repeated calls with any context of
 * the same app therefore share overlays, params and route policy.
 */
package com.huawei.agconnect.config;

import android.content.Context;

import com.huawei.agconnect.AGCRoutePolicy;
import com.huawei.agconnect.config.a.AGConnectServicesConfigImpl;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public abstract class AGConnectServicesConfig {
    private static final Map<String, AGConnectServicesConfig> INSTANCES = new HashMap<>();

    public static AGConnectServicesConfig fromContext(Context context) {
        // The application context is preferred, so the instance held in the static map keeps the
        // long-lived context rather than the caller's; the given context is used when that is
        // null.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String packageName = app.getPackageName();
        // The lock makes lookup and insert one step, so two first calls for the same package
        // cannot create two instances.
        synchronized (INSTANCES) {
            AGConnectServicesConfig config = INSTANCES.get(packageName);
            if (config == null) {
                config = new AGConnectServicesConfigImpl(app, packageName);
                INSTANCES.put(packageName, config);
            }
            return config;
        }
    }

    public abstract boolean getBoolean(String key);

    public abstract boolean getBoolean(String key, boolean def);

    public abstract Context getContext();

    public abstract String getIdentifier();

    public abstract int getInt(String key);

    public abstract int getInt(String key, int def);

    public abstract String getPackageName();

    public abstract AGCRoutePolicy getRoutePolicy();

    public abstract String getString(String key);

    public abstract String getString(String key, String def);

    public abstract void overlayWith(LazyInputStream stream);

    public abstract void overlayWith(InputStream stream);

    public abstract void setParam(String key, String value);

    public abstract void setRoutePolicy(AGCRoutePolicy policy);
}
