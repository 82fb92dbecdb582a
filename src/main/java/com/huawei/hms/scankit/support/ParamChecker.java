package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.p.l;

/**
 * Parameter checks (see {@link l}).
 */
final class ParamChecker {
    private ParamChecker() {
    }

    static boolean checkLength(String name, String value, int maxLength) {
        return l.a(name, value, maxLength);
    }
}
