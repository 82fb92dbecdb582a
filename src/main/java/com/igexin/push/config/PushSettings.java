package com.igexin.push.config;

// Settings of the push session: the timeout (seconds) of a send that waits for its answer.
public final class PushSettings {
    public static int sendTimeout;

    private PushSettings() {
    }
}
