/*
 * Argument checks that throw NullPointerException with the caller's message.
 */
package com.huawei.hms.utils;

public final class Checker {
    private Checker() {
    }

    public static void checkNonNull(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
    }

    /**
     * Returns the value it checked, so a check fits inside an assignment or an argument list.
     */
    public static <T> T assertNonNull(T value, String message) {
        checkNonNull(value, message);
        return value;
    }
}
