/*
 * One static helper for closing any Closeable; it catches Exception, not Throwable, so Errors
 * still escape.
 */
package com.igexin.base.util;

import java.io.Closeable;

public final class IOUtils {

    /**
     * 关闭流，忽略 null 与关闭时的异常
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
