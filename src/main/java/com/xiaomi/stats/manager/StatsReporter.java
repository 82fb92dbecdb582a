/*
 * Public entry points for the stats pipeline. init wires the config and both cache callbacks into
 * the StatsManager singleton and, in the main process only, sets up periodic uploads. reportEvent
 * and reportCounter pass records to the manager's executor. init must run first, since otherwise
 * report calls get the default config from getConfig, which disables both kinds.
 */
package com.xiaomi.stats.manager;

import android.content.Context;

import apkmanager.stringen.v1.H5f363417;

import com.xiaomi.push.MainProcessCheck;
import com.xiaomi.filecache.CounterCallback;
import com.xiaomi.filecache.EventCallback;
import com.xiaomi.stats.model.StatsConfig;
import com.xiaomi.stats.model.StatsCounter;
import com.xiaomi.stats.model.StatsEvent;

public final class StatsReporter {
    public static void init(Context context, StatsConfig config, EventCallback eventCallback, CounterCallback counterCallback) {
        com.xiaomi.channel.commonutils.logger.b.c(new StringBuilder(H5f363417._se_v1("").intern()).append(android.os.Process.myPid()).append(H5f363417._se_v1("").intern()).append(Thread.currentThread().getId()).toString());
        StatsManager instance = StatsManager.getInstance(context);
        instance.config = config;
        instance.eventCallback = eventCallback;
        instance.counterCallback = counterCallback;
        // Both callbacks must be non-null here. They receive the manager's own record maps, the
        // same objects that countEvents and countCounters read.
        instance.eventCallback.setPendingMessages(instance.eventRecords);
        instance.counterCallback.setCounters(instance.counterRecords);
        if (MainProcessCheck.isMainProcess(context)) {
            com.xiaomi.channel.commonutils.logger.b.c("");
            StatsManager.getInstance(context).scheduleEventUpload();
            StatsManager.getInstance(context).scheduleCounterUpload();
        }
    }

    /**
     * Null events are dropped, and so is every event while events are disabled in the config.
     */
    public static void reportEvent(Context context, StatsEvent event) {
        if (event != null) {
            StatsManager instance = StatsManager.getInstance(context);
            if (instance.getConfig().eventEnabled) {
                instance.executor.execute(new EventReportRunnable(instance, event));
            }
        }
    }

    /**
     * Same gate as reportEvent, keyed on counterEnabled; the counter is processed later on the
     * single executor thread.
     */
    public static void reportCounter(Context context, StatsCounter counter) {
        if (counter != null) {
            StatsManager instance = StatsManager.getInstance(context);
            if (instance.getConfig().counterEnabled) {
                instance.executor.execute(new CounterReportRunnable(instance, counter));
            }
        }
    }
}
