/*
 * Bounds checks that return false instead of throwing, and a check for an unusable context.
 */
package com.huawei.hms.scankit.util;

import android.content.Context;

/**
 * Index and argument checks.
 */
public final class ArrayUtil {
    private ArrayUtil() {
    }

    public static boolean isValidIndex(int[] array, int index) {
        // Valid means 0 <= index < length. For length 3 that accepts 0 to 2 and rejects -1 and 3;
        // a null array always fails.
        return array != null && index >= 0 && index < array.length;
    }

    public static boolean isValidIndex(int[][] array, int index) {
        return array != null && index >= 0 && index < array.length;
    }

    public static boolean isValidIndex(byte[] array, int index) {
        return array != null && index >= 0 && index < array.length;
    }

    public static boolean isValidIndex(byte[][] array, int index) {
        return array != null && index >= 0 && index < array.length;
    }

    public static boolean isValidIndex(String[] array, int index) {
        return array != null && index >= 0 && index < array.length;
    }

    /** True when the context cannot be used: null or without an application. */
    public static boolean checkContext(Context context) {
        // Short-circuiting keeps getApplicationContext from being called on null.
        return context == null || context.getApplicationContext() == null;
    }
}
