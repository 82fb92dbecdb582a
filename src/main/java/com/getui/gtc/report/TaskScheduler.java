/*
 * Sends a module report from one background thread. start creates the scheduler once, and
 * reportIfDue then runs one minute later and every 60 minutes after that, comparing now with the
 * last stored report time. When a full day has passed, it posts StubCache's module list. It stores
 * the new time only if the post returns without an exception, so a failed post is tried again at
 * the next hourly check.
 */
package com.getui.gtc.report;

import com.getui.gtc.db.CounterTable;
import com.getui.gtc.db.StorageManager;
import com.getui.gtc.i.log.LogUtil;
import com.getui.gtc.net.ReportSender;
import com.getui.gtc.plugin.StubCache;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 定时上报已注册的模块：每小时检查一次，距上次成功上报满一天时上报
 */
public final class TaskScheduler {
    static final int REPORT_KEY = 1;
    /**
     * 24 hours in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    static final long REPORT_PERIOD = 24 * 60 * 60 * 1000L;
    private static ScheduledExecutorService executor;

    public static synchronized void start() {
        // Later calls return early, so a process has at most one scheduler thread. synchronized
        // stops two first calls that race from both creating one.
        if (executor != null) {
            return;
        }
        executor = Executors.newSingleThreadScheduledExecutor();
        executor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                reportIfDue();
            }
        }, 1, 60, TimeUnit.MINUTES);
    }

    static void reportIfDue() {
        CounterTable records = StorageManager.Holder.getInstance().records;
        long now = System.currentTimeMillis();
        // Example: last report at t and now at t + 23 h gives 82,800,000 < 86,400,000, so nothing
        // is sent.
        if (now - records.getTimestamp(REPORT_KEY) < REPORT_PERIOD) {
            return;
        }
        try {
            ReportSender.postReport(StubCache.InstanceHolder.getInstance().describe(), 1);
            records.putTimestamp(REPORT_KEY, now);
        } catch (Exception e) {
            LogUtil.warn(e);
        }
    }
}
