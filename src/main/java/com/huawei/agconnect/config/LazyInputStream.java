/*
 * Wraps a supplier of an input stream. loadInputStream calls get only once and caches the result
 * until close. close shuts the stream, ignores any IOException and clears the cache, so a later
 * load calls get again.
 */
package com.huawei.agconnect.config;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

// A config stream opened only when the config is first read.
public abstract class LazyInputStream {
    private final Context context;

    private InputStream inputStream;

    public LazyInputStream(Context context) {
        this.context = context;
    }

    public abstract InputStream get(Context context);

    public final InputStream loadInputStream() {
        if (inputStream == null) {
            inputStream = get(context);
        }
        return inputStream;
    }

    public final void close() {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
            inputStream = null;
        }
    }
}
