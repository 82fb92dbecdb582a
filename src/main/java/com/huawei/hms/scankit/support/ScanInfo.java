package com.huawei.hms.scankit.support;

/**
 * The extra part of a report request: control information, versions, size and the device id in its slot.
 */
final class ScanInfo extends JsonFields {
    void setData(String value) {
        put("data", value);
    }

    void setControlInfo(String value) {
        put("controlInfo", value);
    }

    void setBridgeVersion(String value) {
        put("bridgeVersion", value);
    }

    void setReportSize(int value) {
        put("reportSize", value);
    }

    void setPrimaryId(String value) {
        put("primaryId", value);
    }

    void setSecondaryId(String value) {
        put("secondaryId", value);
    }

    void setBackupId(String value) {
        put("backupId", value);
    }
}
