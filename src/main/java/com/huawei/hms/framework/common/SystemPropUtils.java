/*
 * Invokes methodName on a null receiver with (key, def), so the target must be static and take two
 * Strings. A missing class or method, a thrown exception, a linkage error or a non-String result
 * all yield def.
 */
package com.huawei.hms.framework.common;

import java.lang.reflect.Method;

public final class SystemPropUtils {
    private SystemPropUtils() {
    }

    // Reads a system property through the static getter `methodName(String, String)` of className.
    public static String getProperty(String methodName, String key, String className, String def) {
        try {
            Method method = Class.forName(className).getMethod(methodName, String.class, String.class);
            Object value = method.invoke(null, key, def);
            return value instanceof String ? (String) value : def;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            return def;
        }
    }
}
