package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.p.c;

/**
 * What an analytics instance's slot keeps and allows (see {@link c}).
 */
final class StoredKeys {
    private StoredKeys() {
    }

    static String getStoredValue(String instance, String slot) {
        return c.g(instance, slot);
    }

    /** Whether the slot may collect device ids. */
    static boolean isAllowed(String instance, String slot) {
        return c.b(instance, slot);
    }

    /** Whether the slot keeps sessions. */
    static boolean isValid(String instance, String slot) {
        return c.o(instance, slot);
    }
}
