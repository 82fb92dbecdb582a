/*
 * Holds one local GRS config: a name returned as the app name, an expiry value, and services kept
 * in a concurrent map by name. Setters fill it; a(String) looks a service up.
 */
package com.huawei.hms.framework.network.grs.local.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// A local GRS config: its name or version, its expiry, and its services by name.
public class ApplicationConfig extends GrsLocalConfig {
    private String name;

    private long expire;

    /**
     * ConcurrentHashMap rejects null keys and values, which is why both methods on this map screen
     * out nulls first; a null name simply finds nothing.
     */
    private final Map<String, GrsService> services = new ConcurrentHashMap<>(16);

    public void b(String name) {
        this.name = name;
    }

    public void a(long expire) {
        this.expire = expire;
    }

    public void a(String name, GrsService service) {
        if (name != null && service != null) {
            // A second service under the same name replaces the first.
            services.put(name, service);
        }
    }

    public GrsService a(String name) {
        return name == null ? null : services.get(name);
    }

    @Override
    public String getAppName() {
        return name;
    }
}
