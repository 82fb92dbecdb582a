/*
 * Lazily creates one shared manager for the mobile network, built with the tokenKey and secretKey
 * values that PushConfig holds when getInstance first runs, and gives it a single listener from
 * ProbeListener.of.
 */
package com.igexin.push.connect;

import com.igexin.push.core.PushConfig;

/**
 * Server address list used on the mobile network (the secondary list).
 */
public class MobileXfrManager extends BaseXfrManager {
    private static MobileXfrManager instance;
    private ProbeListener probeListener;

    private MobileXfrManager() {
        super(PushConfig.tokenKey, PushConfig.secretKey);
    }

    public static synchronized MobileXfrManager getInstance() {
        if (instance == null) {
            instance = new MobileXfrManager();
        }
        return instance;
    }

    @Override
    public final int getMode() {
        return TimeConfig.Mode.MOBILE;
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
