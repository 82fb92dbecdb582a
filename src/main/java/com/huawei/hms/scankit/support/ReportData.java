/*
 * Holds one report event. Key, outcome and start time are plain fields. Each device and app value
 * goes into fields under a fixed name. Because fields is a LinkedHashMap, entries keep the order
 * their setters were first called. Calling a setter again replaces the value without moving its
 * entry, and null values are stored as given.
 */
package com.huawei.hms.scankit.support;

/**
 * One usage event of the scan kit: its key, outcome and start time, and the device and app fields it is sent
 * with.
 */
public final class ReportData {
    private String eventKey;
    private boolean success;
    private String startTime;
    /**
     * Package-visible and mutable, so code in this package can read or change the entries
     * directly.
     */
    final java.util.LinkedHashMap<String, String> fields = new java.util.LinkedHashMap<>();

    public ReportData() {
    }

    public void setEventKey(String eventKey) {
        this.eventKey = eventKey;
    }

    public String getEventKey() {
        return eventKey;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * Each of these setters writes a single key; the key strings must stay as they are for
     * anything that reads the map by name.
     */
    void setDuration(String value) {
        fields.put("duration", value);
    }

    void setPackageName(String value) {
        fields.put("packageName", value);
    }

    void setVersionName(String value) {
        fields.put("versionName", value);
    }

    void setChannel(String value) {
        fields.put("channel", value);
    }

    void setSdkVersion(String value) {
        fields.put("sdkVersion", value);
    }

    void setDeviceModel(String value) {
        fields.put("deviceModel", value);
    }

    void setOsVersion(String value) {
        fields.put("osVersion", value);
    }

    void setRomVersion(String value) {
        fields.put("romVersion", value);
    }

    void setManufacturer(String value) {
        fields.put("manufacturer", value);
    }

    void setLanguage(String value) {
        fields.put("language", value);
    }

    void setNetworkType(String value) {
        fields.put("networkType", value);
    }

    void setCountryCode(String value) {
        fields.put("countryCode", value);
    }

    void setUserId(String value) {
        fields.put("userId", value);
    }

    void setSessionId(String value) {
        fields.put("sessionId", value);
    }

    void setAppVersion(String value) {
        fields.put("appVersion", value);
    }
}
