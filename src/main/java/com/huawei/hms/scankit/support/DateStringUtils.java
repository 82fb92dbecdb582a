/*
 * Static forwarders to the two ReportStrings.a overloads, one taking three strings and one taking
 * two; the combining rule lives in ReportStrings.
 */
package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.p.ReportStrings;

/**
 * Keys of stored events (see {@link ReportStrings}).
 */
final class DateStringUtils {
    private DateStringUtils() {
    }

    static String joinWithSeparator(String first, String second, String third) {
        return ReportStrings.a(first, second, third);
    }

    static String joinIfNotEmpty(String first, String second) {
        return ReportStrings.a(first, second);
    }
}
