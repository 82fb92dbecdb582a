package com.igexin.push.core;

// The push session's phase: READY once the connection stands.
public final class PhaseManager {
    private static final PhaseManager INSTANCE = new PhaseManager();
    private volatile Phase phase = Phase.IDLE;

    public enum Phase {
        IDLE, READY
    }

    private PhaseManager() {
    }

    public static PhaseManager getInstance() {
        return INSTANCE;
    }

    public void setPhase(Phase newPhase) {
        phase = newPhase;
    }
}
