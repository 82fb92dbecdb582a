package com.huawei.hms.scankit.support;

/**
 * A scan report's fields, started from the report's information map.
 */
final class ReportMap extends ReportParams {
    ReportMap(ScanReport owner) {
        super(owner);
    }
}
