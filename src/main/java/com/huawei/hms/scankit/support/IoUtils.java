/*
 * Each method forwards its call to the StreamUtil.a overload that matches its argument types:
 * Closeable, byte array, HttpURLConnection, File, File with text, or InputStream. Only
 * readStreamText passes an IOException on; the results and any failure handling are StreamUtil's.
 */
package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.p.StreamUtil;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * File, stream and connection helpers (see {@link StreamUtil}).
 */
final class IoUtils {
    private IoUtils() {
    }

    static void closeQuietly(Closeable closeable) {
        StreamUtil.a(closeable);
    }

    static byte[] deflate(byte[] data) {
        return StreamUtil.a(data);
    }

    static void disconnect(HttpURLConnection connection) {
        StreamUtil.a(connection);
    }

    static String readFileText(File file) {
        return StreamUtil.a(file);
    }

    static void writeFileText(File file, String text) {
        StreamUtil.a(file, text);
    }

    static String readStreamText(InputStream stream) throws IOException {
        return StreamUtil.a(stream);
    }
}
