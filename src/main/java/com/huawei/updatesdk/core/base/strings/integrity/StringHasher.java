/*
 * Reads Android system properties by reflection. Every failure falls back to the caller's default.
 * getString does the lookup, hash returns the same result under another name, and getInt parses
 * getString's result.
 */
package com.huawei.updatesdk.core.base.strings.integrity;

import java.lang.reflect.Method;

// Reads the device's system properties.
public final class StringHasher {
    private StringHasher() {
    }

    public static String getString(String key, String def) {
        try {
            // The class and method are looked up by name each call. A lookup or invoke failure
            // lands in the catch below.
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            Object value = get.invoke(null, key, def);
            // A null result becomes the default, so callers get null only if they passed a null
            // default.
            return value == null ? def : value.toString();
        } catch (ReflectiveOperationException | RuntimeException e) {
            return def;
        }
    }

    public static String hash(String key, String def) {
        return getString(key, def);
    }

    public static int getInt(String key, int def) {
        try {
            // The text is trimmed before parsing, so " 42 " gives 42. Text such as "abc" or ""
            // falls back to def.
            return Integer.parseInt(getString(key, String.valueOf(def)).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
