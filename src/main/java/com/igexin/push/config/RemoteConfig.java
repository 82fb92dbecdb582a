package com.igexin.push.config;

// Switches of the push SDK's own records that the server's config may turn off.
public final class RemoteConfig {
    public static boolean timeRecordEnabled = true;

    private RemoteConfig() {
    }
}
