/*
 * Thin static wrappers that close a Closeable through com.igexin.base.util.IOUtils.close and
 * Base64-encode bytes with android.util.Base64 flags.
 */
package com.getui.gtc.base.util.io;

import android.util.Base64;

import java.io.Closeable;

public final class IOUtils {

    public static void safeClose(Closeable closeable) {
        com.igexin.base.util.IOUtils.close(closeable);
    }

    /**
     * Base64 编码，flags 同 android.util.Base64
     */
    public static byte[] encode(byte[] data, int flags) {
        return Base64.encode(data, flags);
    }
}
