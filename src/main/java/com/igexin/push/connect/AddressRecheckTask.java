package com.igexin.push.connect;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.push.core.PushConfig;
import com.igexin.push.env.NetworkState;
import com.igexin.push.scheduler.BaseTimerTask;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Periodic connection check task.
 *
 * <p><b>Behavior:</b></p>
 * <ul>
 *   <li>Reschedules itself with the interval {@link TimeConfig#checkInterval}</li>
 *   <li>Can be disabled via {@link #stop()}</li>
 *   <li>If disabled: logs a message and does nothing else</li>
 *   <li>If enabled: updates the network state and, when it is set, triggers
 *   {@link ConnectManager#retryConnect()}</li>
 * </ul>
 *
 * <p>Only one instance exists ({@link #instance}).</p>
 */
public class AddressRecheckTask extends BaseTimerTask {
    private static AddressRecheckTask instance = null;
    private static final String tag = new StringBuilder(StringDecoder.decode("").intern())
            .append(AddressRecheckTask.class.getName()).toString();

    public static final AtomicBoolean running = new AtomicBoolean(false);

    /**
     * Set via {@link #stop()}; when true, a run only logs.
     */
    private boolean disabled;

    private AddressRecheckTask() {
        super(10L, (byte) 0);
        enabled = true;
    }

    @SuppressWarnings("unused")
    private void setDelay(long delay) {
        setDelay(delay, TimeUnit.MILLISECONDS);
    }

    /**
     * Get singleton instance of AddressRecheckTask.
     *
     * @return Singleton AddressRecheckTask instance
     */
    public static synchronized AddressRecheckTask getInstance() {
        if (instance == null) {
            instance = new AddressRecheckTask();
        }
        return instance;
    }

    @Override
    public final void onRun() {
        setDelay(TimeConfig.checkInterval, TimeUnit.MILLISECONDS);

        if (disabled) {
            LogHelper.log(tag + StringDecoder.decode("").intern());
            return;
        }
        String message = StringDecoder.decode("").intern();
        LogHelper.log(
                tag + message + TimeConfig.checkInterval / 1000L + StringDecoder.decode("").intern());
        if (PushConfig.networkAvailable = NetworkState.isNetworkConnected()) {
            ConnectManager.getInstance().retryConnect();
            return;
        }
        LogHelper.log(
                tag + message + TimeConfig.checkInterval / 1000L + StringDecoder.decode("").intern());
    }

    @Override
    public final int getTaskType() {
        return 20150607;
    }

    /**
     * Stop periodic execution.
     */
    public final void stop() {
        enabled = false;
        disabled = true;
        cancel();
    }
}
