/*
 * Runnable that passes its one event and manager to StatsManager.recordEvent when run, so the
 * recording happens on the executing thread.
 */
package com.xiaomi.stats.manager;

import com.xiaomi.stats.model.StatsEvent;

final class EventReportRunnable implements Runnable {
    private final StatsManager manager;
    private final StatsEvent event;

    EventReportRunnable(StatsManager manager, StatsEvent event) {
        this.manager = manager;
        this.event = event;
    }

    @Override
    public void run() {
        StatsManager.recordEvent(manager, event);
    }
}
