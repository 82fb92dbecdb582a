package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.p.m;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * File, stream and connection helpers (see {@link m}).
 */
final class IoUtils {
    private IoUtils() {
    }

    static void closeQuietly(Closeable closeable) {
        m.a(closeable);
    }

    static byte[] deflate(byte[] data) {
        return m.a(data);
    }

    static void disconnect(HttpURLConnection connection) {
        m.a(connection);
    }

    static String readFileText(File file) {
        return m.a(file);
    }

    static void writeFileText(File file, String text) {
        m.a(file, text);
    }

    static String readStreamText(InputStream stream) throws IOException {
        return m.a(stream);
    }
}
