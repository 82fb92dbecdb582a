/*
 * A timer task with a period taken from ServiceConfig. Each run records its time in
 * PushConfig.lastServiceRunTime, sends a heartbeat through ActionDispatcher when connected, and
 * otherwise reschedules itself with the configured interval. getInstance creates the single
 * instance lazily, without synchronization.
 */
package com.igexin.push.scheduler;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.ServiceConfig;
import com.igexin.push.core.action.ActionDispatcher;

import java.util.concurrent.TimeUnit;

public final class ServiceTimerTask extends BaseTimerTask {
    private static ServiceTimerTask instance;

    private static final String emptyString = "";

    public static final int taskId = -2147483642;

    public ServiceTimerTask() {
        super(ServiceConfig.getInstance().getInterval(), (byte) 0);
        this.enabled = true;
    }

    public static ServiceTimerTask getInstance() {
        if (instance == null) {
            instance = new ServiceTimerTask();
        }
        return instance;
    }

    private static void noop() {
    }

    @Override
    protected final void onRun() {
        ActionDispatcher.getInstance();
        ActionDispatcher.initServices();
        // Recorded before the connection check, so it is updated on every run, connected or not.
        PushConfig.lastServiceRunTime = System.currentTimeMillis();
        if (PushConfig.connected) {
            System.currentTimeMillis();
            LogHelper.log(StringDecoder.decode(emptyString).intern());
            ActionDispatcher.getInstance();
            // On the connected branch no reschedule happens here.
            ActionDispatcher.sendHeartbeat();
        } else {
            LogHelper.log(StringDecoder.decode(emptyString).intern());
            scheduleNext();
        }
    }

    @Override
    public final int getId() {
        return taskId;
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onResume() {
        super.onResume();
        // After resuming, a new run is armed only when the paused flag inherited from
        // BaseTimerTask is clear.
        if (!this.paused) {
            scheduleNext();
        }
    }

    /**
     * The interval is read anew on each call, so a changed ServiceConfig value applies from the
     * next scheduled run.
     */
    public final void scheduleNext() {
        schedule(ServiceConfig.getInstance().getInterval(), TimeUnit.MILLISECONDS);
    }
}
