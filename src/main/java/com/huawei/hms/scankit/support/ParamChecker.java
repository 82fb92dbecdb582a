/*
 * checkLength delegates to ValueChecks.a with name, value and maxLength and returns its boolean as
 * it is.
 */
package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.p.ValueChecks;

/**
 * Parameter checks (see {@link ValueChecks}).
 */
final class ParamChecker {
    private ParamChecker() {
    }

    static boolean checkLength(String name, String value, int maxLength) {
        return ValueChecks.a(name, value, maxLength);
    }
}
