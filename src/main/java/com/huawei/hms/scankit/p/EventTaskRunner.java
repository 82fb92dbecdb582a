package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.support.ScanTask;
import com.huawei.hms.scankit.support.TaskExecutor;

/**
 * Runs the event writer's tasks one after another on a background pool (see {@link TaskExecutor}).
 */
final class EventTaskRunner {
    static final EventTaskRunner INSTANCE = new EventTaskRunner();

    private EventTaskRunner() {
    }

    void execute(ScanTask task) {
        TaskExecutor.defaultPool.execute(task);
    }
}
