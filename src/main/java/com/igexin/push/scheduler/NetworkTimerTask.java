/*
 * A single timer task decides on each run whether to start a connection attempt, then reschedules
 * itself with a delay that depends on the outcome. Runs are gated by screen state, the check and
 * verification flags, an existing connection, quiet hours and network state, read from PushConfig
 * and NetworkState. A pass that starts within 2.5 s of the previous connecting pass raises
 * PushConfig.fastRunCount; past a threshold, the device id is regenerated and the store reset.
 * Other tasks can trigger an early run through scheduleAfter.
 */
package com.igexin.push.scheduler;

import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.push.core.ConnectHelper;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.action.ActionDispatcher;
import com.igexin.push.core.storage.SettingStore;
import com.igexin.push.env.NetworkState;

import java.util.concurrent.TimeUnit;

public final class NetworkTimerTask extends BaseTimerTask {
    private static NetworkTimerTask instance;
    public static final int TASK_ID = -2147483641;

    /**
     * Wall-clock time of construction, then of each pass that reaches the connect step; fast runs
     * are measured from it.
     */
    private long createdTime;
    /**
     * Elapsed-realtime mark set at construction and at each reset. A reset can only happen while
     * this mark is less than 72 s old.
     */
    public long lastRunElapsed;

    private static final String EMPTY = "";

    private NetworkTimerTask() {
        // Base period 1200000 ms, which is 20 minutes.
        super(1200000L, (byte) 0);
        this.enabled = true;
        this.createdTime = System.currentTimeMillis();
        this.lastRunElapsed = SystemClock.elapsedRealtime();
    }

    private void setLastRunElapsed(long timestamp) {
        this.lastRunElapsed = timestamp;
    }

    /**
     * synchronized so that concurrent first callers share one lazily created instance.
     */
    public static synchronized NetworkTimerTask getInstance() {
        if (instance == null) {
            instance = new NetworkTimerTask();
        }
        return instance;
    }

    private void scheduleDefault() {
        scheduleAfter(PushConfig.networkCheckDelay);
    }

    /**
     * Logs the delay and asks the base scheduler for the next run delayMs milliseconds from now.
     */
    public final void scheduleAfter(long delayMs) {
        String logMsg = EMPTY;
        StringBuilder sb = new StringBuilder(logMsg);
        sb.append(delayMs);
        String msg = sb.toString();
        String key = StringDecoder.decode(logMsg).intern();
        LogHelper.log(key.concat(msg));
        schedule(delayMs, TimeUnit.MILLISECONDS);
    }

    @Override
    protected final void onRun() {
        ActionDispatcher.getInstance();
        ActionDispatcher.initServices();
        boolean isQuietHours = NetworkState.isInQuietHours(System.currentTimeMillis());
        boolean isNetworkConnected = NetworkState.isNetworkConnected();
        PushConfig.screenOn = NetworkState.isScreenOn();
        boolean isConnected = PushConfig.connected;
        boolean isCheckOk = PushConfig.checkOk;
        boolean isVerified = PushConfig.verified;
        String logMsg = EMPTY;
        LogHelper.log(new StringBuilder(StringDecoder.decode(logMsg).intern()).append(PushConfig.screenOn)
                .append(StringDecoder.decode(logMsg).intern()).append(PushConfig.connected)
                .append(StringDecoder.decode(logMsg).intern()).append(PushConfig.checkOk)
                .append(StringDecoder.decode(logMsg).intern()).append(PushConfig.verified)
                .append(StringDecoder.decode(logMsg).intern()).append(isQuietHours)
                .append(StringDecoder.decode(logMsg).intern()).append(isNetworkConnected).toString());
        // Any one of these defers the next check by 20 minutes: screen off, check or verification
        // not passed, already connected, quiet hours, or no network.
        if (!PushConfig.screenOn || !isCheckOk || !isVerified || isConnected || isQuietHours || !isNetworkConnected) {
            String message = StringDecoder.decode(logMsg).intern();
            LogHelper.log(message);
            schedule(1200000L, TimeUnit.MILLISECONDS);
            return;
        }
        // On a non-Wi-Fi network with no client id yet, the task retries in 15 minutes instead of
        // connecting.
        if (!NetworkState.isWifiConnected() &&
                android.text.TextUtils.isEmpty(PushConfig.clientId)) {
            schedule(900000L, TimeUnit.MILLISECONDS);
            String message = StringDecoder.decode(logMsg).intern();
            LogHelper.log(message);
            return;
        }
        String debugMsg = StringDecoder.decode(logMsg).intern();
        LogHelper.log(debugMsg);
        long now = System.currentTimeMillis();
        // A run counts as fast only within 2500 ms of createdTime. For example, created at t and
        // run at t+2000 increments the counter, but a run at t+3000 does not.
        if (now - this.createdTime < 2500L) {
            PushConfig.fastRunCount++;
        }
        // Too many runs in quick succession: regenerate the device id and reset the store
        if (PushConfig.fastRunCount > 30
            && Math.abs(SystemClock.elapsedRealtime() - this.lastRunElapsed) < 72000.0
        ) {
            SettingStore.getInstance();
            String val = PushConfig.clientId;
            LogHelper.log(SettingStore.EMPTY + StringDecoder.decode(EMPTY).intern() + PushConfig.clientId);
            PushConfig.deviceId = null;
            SettingStore.generateDeviceId();
            // saveDeviceId stores whatever PushConfig.deviceId holds after generateDeviceId has
            // run.
            SettingStore.getInstance().saveDeviceId(PushConfig.deviceId);
            SettingStore.getInstance().reset();
            // Zeroing the counter and moving lastRunElapsed re-arms the check. Another reset then
            // needs more than 30 new fast runs, counted while the new mark is under 72 s old.
            PushConfig.fastRunCount = 0;
            final NetworkTimerTask holder = getInstance();
            long elapsed = SystemClock.elapsedRealtime();
            holder.lastRunElapsed = elapsed;
        }
        // Updating the mark here makes the next run's fast-run test measure from this pass.
        this.createdTime = System.currentTimeMillis();
        ConnectHelper.prepare();
        ConnectHelper.connect();
        // After a connect attempt, the next check is 30 minutes out.
        schedule(1800000L, TimeUnit.MILLISECONDS);
    }

    @Override
    public final int getId() {
        return TASK_ID;
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onResume() {
        super.onResume();
    }
}
