/*
 * A shared periodic task, reached through InstanceHolder, watches for the state where the service
 * is disconnected but allowed to connect. In that state it asks NetworkTimerTask to run 100 ms
 * later. Each run first reschedules itself with the polling interval taken from SdkConfig at
 * construction. register adds the task to the Scheduler once, guarded by an AtomicBoolean, and
 * then arms the next run.
 */
package com.igexin.push.scheduler;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.base.core.task.Scheduler;
import com.igexin.push.core.PushConfig;
import com.igexin.push.env.NetworkState;
import com.igexin.push.protocol.BackoffScheduler;
import com.igexin.push.protocol.PushHolder;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class PollingTimerTask extends BaseTimerTask {
    private static final String TAG = "PollingTimerTask";

    public static final int TASK_ID = 20160629;

    public static final long WEEK_MILLIS = 604800000L;

    /**
     * Copied once at construction, so later changes to SdkConfig.pollingInterval do not reach an
     * existing instance.
     */
    private long intervalMillis;

    private AtomicBoolean registered;

    public PollingTimerTask() {
        // Base period of one week, 604800000 ms.
        super(WEEK_MILLIS, (byte) 0);
        this.intervalMillis = com.igexin.push.config.SdkConfig.pollingInterval;
        this.registered = new AtomicBoolean(false);
        this.enabled = true;
    }

    private void scheduleDelay(long delayMs) {
        schedule(delayMs, TimeUnit.MILLISECONDS);
    }

    private static PollingTimerTask getHolder() {
        return InstanceHolder.getInstance();
    }

    @Override
    protected final void onRun() {
        schedule(this.intervalMillis, TimeUnit.MILLISECONDS);
        boolean isQuietHours = NetworkState.isInQuietHours(System.currentTimeMillis());
        if (!PushConfig.connected && PushConfig.screenOn
                && PushConfig.checkOk && PushConfig.verified && !isQuietHours
                && NetworkState.isNetworkConnected()) {
            LogHelper.log(StringDecoder.decode("").intern());
            PushHolder holder = PushHolder.InstanceHolder.getInstance();
            // The backoff is swapped for a fresh BackoffScheduler only when backoff is enabled,
            // one exists, and it is of another type.
            if (holder.backoffEnabled && holder.backoff != null
                    && !(holder.backoff instanceof BackoffScheduler)) {
                holder.backoff = new BackoffScheduler();
            }
            // Storing 100 in the shared field also changes the delay that NetworkTimerTask's
            // default scheduling reads later.
            PushConfig.networkCheckDelay = 100L;
            NetworkTimerTask.getInstance().scheduleAfter(PushConfig.networkCheckDelay);
        }
    }

    @Override
    public final int getId() {
        return TASK_ID;
    }

    public final void register() {
        // The flag makes repeated calls skip Scheduler registration, while the delay below is
        // re-armed on every call.
        if (!this.registered.get()) {
            Scheduler.getInstance().schedule(this, false, true);
            this.registered.set(true);
        }
        scheduleDelay(this.intervalMillis);
    }

    public final void scheduleWeekly() {
        schedule(WEEK_MILLIS, TimeUnit.MILLISECONDS);
    }

    /**
     * INSTANCE is built when InstanceHolder is first initialized, and JVM class initialization
     * runs that only once.
     */
    public static final class InstanceHolder {
        private static final PollingTimerTask INSTANCE = new PollingTimerTask();

        private InstanceHolder() {
        }

        public static PollingTimerTask getInstance() {
            return INSTANCE;
        }
    }
}
