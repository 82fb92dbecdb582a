package com.huawei.hms.scankit.support;

/**
 * Tries to set up event tracking in the background (see EventTracker's initialize).
 */
final class RefreshThread extends Thread {
    private final EventTracker owner;

    RefreshThread(EventTracker owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.initialize();
    }
}
