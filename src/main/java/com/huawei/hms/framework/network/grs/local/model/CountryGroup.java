/*
 * Holds one country group's id, name, description and country set, filled by setters. Only the id,
 * through b(), and the set, through a(), can be read back.
 */
package com.huawei.hms.framework.network.grs.local.model;

import java.util.Set;

// A country group: its id, name, description and the countries in it.
public class CountryGroup {
    private String id;

    private String name;

    private String description;

    private Set<String> countries;

    public void b(String id) {
        this.id = id;
    }

    public void c(String name) {
        this.name = name;
    }

    public void a(String description) {
        this.description = description;
    }

    /**
     * The set is kept by reference, so later changes the caller makes to it show through a().
     */
    public void a(Set<String> countries) {
        this.countries = countries;
    }

    public Set<String> a() {
        return countries;
    }

    public String b() {
        return id;
    }
}
