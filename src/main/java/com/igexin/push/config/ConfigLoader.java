package com.igexin.push.config;

import com.igexin.push.core.ServiceConfig;
import com.igexin.push.scheduler.ServiceTimerTask;
import com.igexin.push.task.PushTask;

// Applies the values that the app's commands set: the service timer's period and the send timeout.
public final class ConfigLoader {
    private static final ConfigLoader INSTANCE = new ConfigLoader();

    private ConfigLoader() {
    }

    public static ConfigLoader getInstance() {
        return INSTANCE;
    }

    // the period (ms) of the service timer, which checks the connection and sends the heartbeat
    public static final class PeriodTask extends PushTask {
        final ConfigLoader loader;

        public PeriodTask(ConfigLoader loader) {
            this.loader = loader;
        }

        @Override
        public void execute() {
            if (ConfigFlags.periodValue > 0) {
                ServiceConfig.getInstance().setInterval(ConfigFlags.periodValue);
                ServiceTimerTask.getInstance().scheduleNext();
            }
        }
    }

    // the timeout (seconds) of a send that waits for the server's answer
    public static final class TimeoutTask extends PushTask {
        final ConfigLoader loader;

        public TimeoutTask(ConfigLoader loader) {
            this.loader = loader;
        }

        @Override
        public void execute() {
            if (ConfigFlags.timeoutValue > 0) {
                PushSettings.sendTimeout = ConfigFlags.timeoutValue;
            }
        }
    }
}
