package com.huawei.hms.framework.network.grs.local.model;

import java.util.Map;

// An endpoint: its name and its addresses by key.
public class Endpoint {
    private String name;

    private Map<String, String> routes;

    public void a(String name) {
        this.name = name;
    }

    public void a(Map<String, String> routes) {
        this.routes = routes;
    }

    public String b() {
        return name;
    }

    public Map<String, String> a() {
        return routes;
    }
}
