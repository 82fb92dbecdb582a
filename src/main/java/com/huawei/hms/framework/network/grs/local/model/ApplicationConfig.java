package com.huawei.hms.framework.network.grs.local.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// A local GRS config: its name or version, its expiry, and its services by name.
public class ApplicationConfig extends GrsLocalConfig {
    private String a;

    private long b;

    private final Map<String, GrsService> c = new ConcurrentHashMap<>(16);

    public void b(String name) {
        this.a = name;
    }

    public void a(long expire) {
        this.b = expire;
    }

    public void a(String name, GrsService service) {
        if (name != null && service != null) {
            c.put(name, service);
        }
    }

    public GrsService a(String name) {
        return name == null ? null : c.get(name);
    }

    @Override
    public String getAppName() {
        return a;
    }
}
