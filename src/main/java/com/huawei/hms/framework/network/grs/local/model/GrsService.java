/*
 * Describes one service of a local config: its name, a routeBy value, a list of country groups,
 * and endpoints in a concurrent map. A caller can take the groups from a() and pass a key to
 * a(String) for the matching endpoint. Inserts skip null keys or endpoints, and a null key finds
 * nothing.
 */
package com.huawei.hms.framework.network.grs.local.model;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// A service: its name, the country sources it routes by, its country groups and its endpoints by group.
public class GrsService {
    private String name;

    private String routeBy;

    private List<CountryGroup> countryGroups;

    /**
     * ConcurrentHashMap throws on null keys or values, hence the null checks in both the insert
     * and the lookup.
     */
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>(16);

    public void b(String name) {
        this.name = name;
    }

    public void c(String routeBy) {
        this.routeBy = routeBy;
    }

    public void a(List<CountryGroup> groups) {
        this.countryGroups = groups;
    }

    public void a(String endpointName, Endpoint endpoint) {
        if (endpointName != null && endpoint != null) {
            // A later endpoint under the same key replaces the earlier one.
            endpoints.put(endpointName, endpoint);
        }
    }

    public String b() {
        return routeBy;
    }

    /**
     * Returned as stored, not copied, and null until a(List) has been called.
     */
    public List<CountryGroup> a() {
        return countryGroups;
    }

    public Endpoint a(String groupId) {
        return groupId == null ? null : endpoints.get(groupId);
    }
}
