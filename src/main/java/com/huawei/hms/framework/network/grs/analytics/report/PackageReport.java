/*
 * Builds a JSON report of package or service names for one GRS base info and context. Callers add
 * package names with addPackage, and toJson then picks the source. If none were added, it asks
 * LocalConfigParser for the services configured for the context's own package. Otherwise it
 * serializes the collected set. Both paths put the names in a JSON array under one decoded key and
 * return an empty string when that fails.
 */
package com.huawei.hms.framework.network.grs.analytics.report;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.parser.LocalConfigParser;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackageReport {
    private GrsBaseInfo baseInfo;
    private Context context;
    /**
     * Filled by addPackage; a HashSet drops duplicates and keeps no fixed order, so the order of
     * the JSON array can vary between runs.
     */
    private Set<String> packages = new HashSet<>();

    public PackageReport(GrsBaseInfo baseInfo, Context context) {
        this.baseInfo = baseInfo;
        this.context = context;
    }

    private String toJsonFromStore() {
        Set<String> services = LocalConfigParser.forPackage(this.context.getPackageName(), this.baseInfo).getServices();
        // With no configured services the result is an empty string rather than an object holding
        // an empty array.
        if (services.isEmpty()) {
            return "";
        }
        JSONObject json = new JSONObject();
        JSONArray array = new JSONArray();
        for (String service : services) {
            array.put(service);
        }
        String key = StringDecoder.decode("").intern();
        try {
            json.put(key, array);
            Logger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), json.toString());
            return json.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    private String toJsonFromLocal() {
        String tag = StringDecoder.decode("").intern();
        Logger.v(tag, StringDecoder.decode("").intern());
        JSONObject json = new JSONObject();
        JSONArray array = new JSONArray();
        for (String packageName : this.packages) {
            array.put(packageName);
        }
        String key = StringDecoder.decode("").intern();
        try {
            json.put(key, array);
            Logger.v(tag, StringDecoder.decode("").intern(), json.toString());
            return json.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    public Context getContext() {
        return this.context;
    }

    public void addPackage(String packageName) {
        this.packages.add(packageName);
    }

    public GrsBaseInfo getBaseInfo() {
        return this.baseInfo;
    }

    public String toJson() {
        // An empty package set selects the store path; after addPackage("a") the local path
        // returns an object whose array holds only "a".
        return this.packages.size() == 0 ? toJsonFromStore() : toJsonFromLocal();
    }

    /**
     * Returns the live set, not a copy, so a caller's changes show up in later toJson output.
     */
    public Set<String> getPackages() {
        return this.packages;
    }
}
