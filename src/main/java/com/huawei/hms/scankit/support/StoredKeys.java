package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.p.SlotSettings;

/**
 * What an analytics instance's slot keeps and allows (see {@link SlotSettings}).
 */
final class StoredKeys {
    private StoredKeys() {
    }

    static String getStoredValue(String instance, String slot) {
        return SlotSettings.g(instance, slot);
    }

    /** Whether the slot may collect device ids. */
    static boolean isAllowed(String instance, String slot) {
        return SlotSettings.b(instance, slot);
    }

    /** Whether the slot keeps sessions. */
    static boolean isValid(String instance, String slot) {
        return SlotSettings.o(instance, slot);
    }
}
