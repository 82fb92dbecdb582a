/*
 * Lazily creates one shared manager for the Wi-Fi network, built with the nestedTokenKey and
 * nestedSecretKey values that PushConfig holds when getInstance first runs, and gives it a single
 * listener from ProbeListener.of.
 */
package com.igexin.push.connect;

import com.igexin.push.core.PushConfig;

/**
 * Server address list used on the Wi-Fi network (the primary list).
 */
public class WifiXfrManager extends BaseXfrManager {
    private static WifiXfrManager instance;
    private ProbeListener probeListener;

    private WifiXfrManager() {
        super(PushConfig.nestedTokenKey, PushConfig.nestedSecretKey);
    }

    public static synchronized WifiXfrManager getInstance() {
        if (instance == null) {
            instance = new WifiXfrManager();
        }
        return instance;
    }

    @Override
    public final int getMode() {
        return TimeConfig.Mode.WIFI;
    }

    @Override
    public final synchronized ProbeListener getProbeListener() {
        // Built once under the lock, so every probe result of this manager counts toward one round
        // and one failure count.
        if (probeListener == null) {
            probeListener = ProbeListener.of(this);
        }
        return probeListener;
    }
}
