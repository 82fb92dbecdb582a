package com.xiaomi.push;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/** {@link IOUtils} under its short names. */
public final class jd {
    private jd() {
    }

    public static void a(Closeable closeable) {
        IOUtils.closeQuietly(closeable);
    }

    public static void b(File file) throws IOException {
        IOUtils.createFileIfMissing(file);
    }
}
