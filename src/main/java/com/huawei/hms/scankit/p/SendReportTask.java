package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.support.ScanReporter;
import com.huawei.hms.scankit.support.ScanTask;

/**
 * Sends what an analytics instance's slot has stored (see {@link ScanReporter#reportIfDue}).
 */
final class SendReportTask implements ScanTask {
    private final String instance;
    private final String slot;

    SendReportTask(String instance, String slot, String appVersion) {
        this.instance = instance;
        this.slot = slot;
    }

    @Override
    public void run() {
        ScanReporter.getInstance().reportIfDue(instance, slot);
    }
}
