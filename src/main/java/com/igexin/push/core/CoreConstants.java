package com.igexin.push.core;

// Names of the push SDK's own components, as the manifest declares them.
public final class CoreConstants {
    public static final String DEFAULT_NAME = "com.igexin.sdk.PushService";
    public static final String RECEIVER_NAME = "com.igexin.sdk.PushReceiver";

    private CoreConstants() {
    }
}
