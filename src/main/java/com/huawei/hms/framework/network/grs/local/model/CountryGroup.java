package com.huawei.hms.framework.network.grs.local.model;

import java.util.Set;

// A country group: its id, name, description and the countries in it.
public class CountryGroup {
    private String a;

    private String b;

    private String c;

    private Set<String> d;

    public void b(String id) {
        this.a = id;
    }

    public void c(String name) {
        this.b = name;
    }

    public void a(String description) {
        this.c = description;
    }

    public void a(Set<String> countries) {
        this.d = countries;
    }

    public Set<String> a() {
        return d;
    }

    public String b() {
        return a;
    }
}
