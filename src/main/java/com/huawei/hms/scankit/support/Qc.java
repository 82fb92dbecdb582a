package com.huawei.hms.scankit.support;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;

/**
 * The device and app information of the scan statistics (see {@link DeviceInfoCollector}) under the names
 * they use: a_3 and b_3 the unknown scan type and form, a(int) and b(int) their names, a() whether reporting
 * may run, f the information map.
 */
public class Qc extends DeviceInfoCollector {
    public static final String a_3 = defaultStatus;
    public static final String b_3 = defaultResult;

    final Map<String, String> f;

    Qc(Bundle appData, Context context) {
        super(appData, context);
        f = infoMap;
    }

    static String a(int scanType) {
        return getStatusMessage(scanType);
    }

    static String b(int scanTypeForm) {
        return getResultMessage(scanTypeForm);
    }

    boolean a() {
        return isAdbEnabled();
    }
}
