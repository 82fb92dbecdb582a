/*
 * Timer task that runs one delayed flush of a statistics buffer, logging any exception the flush
 * throws instead of letting it escape.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

import java.util.TimerTask;

class FlushTask extends TimerTask {
    final ScanStatistics.StatsBuffer owner;

    FlushTask(ScanStatistics.StatsBuffer sb) {
        super();
        owner = sb;
    }

    @Override
    public void run() {
        try {
            // Reset before flushing so a record enqueued during this flush can schedule the next
            // task.
            owner.scheduled = true;
            owner.flush();
        } catch (Exception e) {
            com.huawei.hms.scankit.util.StatisticsLog.error(owner.tagName, StringDecoder._se_v1("").intern());
        }
    }
}
