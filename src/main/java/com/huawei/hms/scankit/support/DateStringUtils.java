package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.p.n;

/**
 * Keys of stored events (see {@link n}).
 */
final class DateStringUtils {
    private DateStringUtils() {
    }

    static String joinWithSeparator(String first, String second, String third) {
        return n.a(first, second, third);
    }

    static String joinIfNotEmpty(String first, String second) {
        return n.a(first, second);
    }
}
