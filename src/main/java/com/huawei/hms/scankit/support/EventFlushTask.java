package com.huawei.hms.scankit.support;

import java.util.TimerTask;

/**
 * Sends the usage events gathered so far (see {@link EventReporter#flush()}); runs every 5 s while a timer of
 * {@link ReportManager} runs.
 */
final class EventFlushTask extends TimerTask {
    @Override
    public void run() {
        EventReporter.instance.flush();
    }
}
