package com.igexin.push.env;

import com.igexin.push.core.PushConfig;

/**
 * The identity that signs the SDK's HTTP requests: the app id.
 */
public final class ClientIdentity {
    private ClientIdentity() {
    }

    public static String getIdentifier() {
        return PushConfig.appId == null ? "" : PushConfig.appId;
    }
}
