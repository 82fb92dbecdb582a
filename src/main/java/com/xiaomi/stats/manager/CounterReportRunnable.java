/*
 * Runnable that passes its one counter and manager to StatsManager.recordCounter when run, so the
 * recording happens on whichever thread executes it.
 */
package com.xiaomi.stats.manager;

import com.xiaomi.stats.model.StatsCounter;

final class CounterReportRunnable implements Runnable {
    private final StatsManager manager;
    private final StatsCounter counter;

    CounterReportRunnable(StatsManager manager, StatsCounter counter) {
        this.manager = manager;
        this.counter = counter;
    }

    @Override
    public void run() {
        StatsManager.recordCounter(manager, counter);
    }
}
