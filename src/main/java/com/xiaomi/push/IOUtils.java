/*
 * Closes streams while ignoring errors, and creates an empty file together with any missing parent
 * folders.
 */
package com.xiaomi.push;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

public final class IOUtils {
    private IOUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                // A null argument, or an IOException on close, is silently ignored.
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static void createFileIfMissing(File file) throws IOException {
        if (!file.exists()) {
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            // Throws IOException when the parent couldn't be made; if the file appears between the
            // check and this call, nothing happens.
            file.createNewFile();
        }
    }
}
