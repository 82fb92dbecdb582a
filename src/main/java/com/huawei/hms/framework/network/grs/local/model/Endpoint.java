package com.huawei.hms.framework.network.grs.local.model;

import java.util.Map;

// An endpoint: its name and its addresses by key.
public class Endpoint {
    private String a;

    private Map<String, String> b;

    public void a(String name) {
        this.a = name;
    }

    public void a(Map<String, String> routes) {
        this.b = routes;
    }

    public String b() {
        return a;
    }

    public Map<String, String> a() {
        return b;
    }
}
