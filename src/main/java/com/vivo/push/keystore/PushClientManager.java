/*
 * Keeps one process-wide signer, built over the key store on the first caller's application
 * context. Later calls return that same instance and ignore the context they pass in.
 */
package com.vivo.push.keystore;

import android.content.Context;

/** Holds the client's signer over the device key store. */
public final class PushClientManager {
    private static PushClientManager instance;
    private final Signer security;

    private PushClientManager(Context context) {
        security = new KeyStoreSigner(context);
    }

    public static synchronized PushClientManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushClientManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public Signer getSecurity() {
        return security;
    }
}
