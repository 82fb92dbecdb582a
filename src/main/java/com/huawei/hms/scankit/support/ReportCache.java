package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.p.SlotSettings;
import com.huawei.hms.scankit.p.ReportStrings;

import java.util.Map;

/**
 * The settings of an analytics instance's slot, by instance and slot name (see {@link SlotSettings}).
 */
final class ReportCache {
    private ReportCache() {
    }

    static String buildKey(String instance, String slot) {
        return ReportStrings.a(instance, slot);
    }

    static String getBridgeVersion(String instance, String slot) {
        return SlotSettings.j(instance, slot);
    }

    static String getDataString(String instance, String slot) {
        return SlotSettings.d(instance, slot);
    }

    /** The collect URL. */
    static String getDetail(String instance, String slot) {
        return SlotSettings.i(instance, slot);
    }

    static String getSummary(String instance, String slot) {
        return SlotSettings.h(instance, slot);
    }

    /** How many days stored events are kept. */
    static long getMaxCount(String instance, String slot) {
        return SlotSettings.m(instance, slot);
    }

    /** How many KB of stored events start a send. */
    static int getRetryCount(String instance, String slot) {
        return SlotSettings.n(instance, slot);
    }

    static Map<String, String> getParams(String instance, String slot) {
        return SlotSettings.c(instance, slot);
    }

    static String getReportInfo(String instance, String slot) {
        return SlotSettings.k(instance, slot);
    }
}
