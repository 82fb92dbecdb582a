package com.huawei.hms.scankit.support;

import java.util.LinkedHashMap;

/**
 * The parameters of a report: as a map, an event's fields (started from a collector's information map); as a
 * holder, the app's package, version, channel, SDK version, country and whether reporting is switched on.
 */
class ReportParams extends LinkedHashMap<String, String> {
    public String packageName = "";
    public String versionName = "";
    public String channel = "";
    public String sdkVersion = "";
    public String countryCode = "";
    public boolean enabled;

    ReportParams() {
    }

    ReportParams(DeviceInfoCollector owner) {
        putAll(owner.infoMap);
    }
}
