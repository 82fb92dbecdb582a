package com.huawei.hms.scankit.support;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;

/**
 * The device and app information of the scan statistics (see {@link DeviceInfoCollector}) under the names
 * they use: the unknown scan type and form, the names of a scan type and form, whether reporting may run, and
 * the information map.
 */
public class ScanStatisticsBase extends DeviceInfoCollector {
    public static final String UNKNOWN_SCAN_TYPE = unknownScanType;
    public static final String UNKNOWN_SCAN_FORM = unknownScanForm;

    final Map<String, String> info;

    ScanStatisticsBase(Bundle appData, Context context) {
        super(appData, context);
        info = infoMap;
    }

    static String scanTypeName(int scanType) {
        return getScanTypeName(scanType);
    }

    static String scanFormName(int scanTypeForm) {
        return getScanFormName(scanTypeForm);
    }

    boolean reportingAllowed() {
        return isReportingAllowed();
    }
}
