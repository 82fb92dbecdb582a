/*
 * Holds four text fields of an event report and renders them as one JSON string. Values are
 * collected by the nested builder, and the builder-based constructor turns null or empty inputs
 * into "" so the getters and toQueryString return text. toQueryString puts each field under a key
 * from StringDecoder and returns the JsonBuilder's string form.
 */
package com.meizu.cloud.pushsdk.handler.model;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.common.util.JsonBuilder;

public class EventReport {

    private String appName;

    private String appVersion;

    private String channel;

    private String deviceId;

    /**
     * Unlike the builder path, this leaves all four fields null, so toQueryString would pass null
     * values to JsonBuilder.
     */
    public EventReport() {
    }

    public EventReport(EventReportBuilder builder) {
        // TextUtils.isEmpty is true for both null and "", so setChannel(null) followed by build()
        // gives getChannel() equal to "".
        this.appName = TextUtils.isEmpty(builder.appName) ? "" : builder.appName;
        this.appVersion = TextUtils.isEmpty(builder.appVersion) ? "" : builder.appVersion;
        this.channel = TextUtils.isEmpty(builder.channel) ? "" : builder.channel;
        this.deviceId = TextUtils.isEmpty(builder.deviceId) ? "" : builder.deviceId;
    }

    public static EventReportBuilder newBuilder() {
        return new EventReportBuilder();
    }

    public String toQueryString() {
        JsonBuilder jsonBuilder = new JsonBuilder();
        // Each key is decoded and interned right before its put call, and the puts run in field
        // order: name, version, channel, device id.
        String key_app_name = StringDecoder._se_v1("").intern();
        String values_app_name = appName;
        jsonBuilder.put(key_app_name, values_app_name);
        String key_app_version = StringDecoder._se_v1("").intern();
        String values_app_version = appVersion;
        jsonBuilder.put(key_app_version, values_app_version);
        String key_channel = StringDecoder._se_v1("").intern();
        String values_channel = channel;
        jsonBuilder.put(key_channel, values_channel);
        String key_device_id = StringDecoder._se_v1("").intern();
        String values_device_id = deviceId;
        jsonBuilder.put(key_device_id, values_device_id);
        return jsonBuilder.toString();
    }

    /**
     * Setters can be called in any order and repeated, with the last value winning; each build()
     * creates a new EventReport from the current values, so later setter calls leave reports that
     * were already built unchanged.
     */
    public static class EventReportBuilder {
        private String appName;
        private String appVersion;
        private String channel;
        private String deviceId;

        public EventReportBuilder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public EventReport build() {
            return new EventReport(this);
        }

        public EventReportBuilder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public EventReportBuilder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public EventReportBuilder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }
    }

    public String getAppName() {
        return appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getChannel() {
        return channel;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
