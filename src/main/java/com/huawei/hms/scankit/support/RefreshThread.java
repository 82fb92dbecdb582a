package com.huawei.hms.scankit.support;

/**
 * Tries to set up event tracking in the background (see ReportManager2's initialize).
 */
final class RefreshThread extends Thread {
    private final ReportManager2 owner;

    RefreshThread(ReportManager2 owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.initialize();
    }
}
