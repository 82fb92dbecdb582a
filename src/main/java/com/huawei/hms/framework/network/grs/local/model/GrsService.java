package com.huawei.hms.framework.network.grs.local.model;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// A service: its name, the country sources it routes by, its country groups and its endpoints by group.
public class GrsService {
    private String a;

    private String b;

    private List<CountryGroup> c;

    private final Map<String, Endpoint> d = new ConcurrentHashMap<>(16);

    public void b(String name) {
        this.a = name;
    }

    public void c(String routeBy) {
        this.b = routeBy;
    }

    public void a(List<CountryGroup> groups) {
        this.c = groups;
    }

    public void a(String endpointName, Endpoint endpoint) {
        if (endpointName != null && endpoint != null) {
            d.put(endpointName, endpoint);
        }
    }

    public String b() {
        return b;
    }

    public List<CountryGroup> a() {
        return c;
    }

    public Endpoint a(String groupId) {
        return groupId == null ? null : d.get(groupId);
    }
}
