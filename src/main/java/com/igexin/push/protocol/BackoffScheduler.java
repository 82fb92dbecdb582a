/*
 * Computes the wait before the next reconnect from the device's state and the shared
 * PushConfig.retryDelay, which each qualifying call advances, so waits lengthen until
 * PushHolder.refresh resets it to 0. With the screen on, both config checks passed, the network up
 * and outside quiet hours, the delay grows in banded steps up to a 1200000 ms cap; otherwise
 * 1200000 ms is returned and retryDelay is kept as it is.
 */
package com.igexin.push.protocol;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.push.core.PushConfig;
import com.igexin.push.env.NetworkState;

/**
 * The delay before the next reconnect, growing while the device may connect; 20 min otherwise.
 */
public final class BackoffScheduler {
    public static final String TAG = "";

    public final long nextDelay() {
        boolean quietTime = NetworkState.isInQuietHours(System.currentTimeMillis());
        boolean networkConnected = NetworkState.isNetworkConnected();
        // Stores the fresh screen state, which the test below reads back from PushConfig.
        PushConfig.screenOn = NetworkState.isScreenOn();
        boolean running = PushConfig.checkOk;
        boolean ready = PushConfig.verified;
        boolean enabled = PushConfig.screenOn;
        LogHelper.log(new StringBuilder(StringDecoder._se_v1("")
                .intern()).append(PushConfig.checkOk)
                .append(StringDecoder._se_v1("")
                .intern()).append(PushConfig.verified)
                .append(StringDecoder._se_v1("")
                .intern()).append(quietTime)
                .append(StringDecoder._se_v1("")
                .intern()).append(networkConnected)
                .append(StringDecoder._se_v1("")
                .intern()).append(PushConfig.screenOn).toString());
        if (PushConfig.screenOn && PushConfig.checkOk && PushConfig.verified && !quietTime && networkConnected) {
            // Lengthen the delay step by step, capped at 1200000 ms.
            long delay;
            // Zero or negative, as after a reset, restarts the series at 1 ms.
            if (PushConfig.retryDelay <= 0L) {
                delay = 1L;
            } else {
                long current;
                long step;
                // The step depends on the band the current delay is in: 1 → 151 → 301 → 801, and
                // 31500 → 151500.
                if (PushConfig.retryDelay <= 300L) {
                    current = PushConfig.retryDelay;
                    step = 150L;
                } else if (PushConfig.retryDelay <= 10000L) {
                    current = PushConfig.retryDelay;
                    step = 500L;
                } else if (PushConfig.retryDelay <= 30000L) {
                    current = PushConfig.retryDelay;
                    step = 1500L;
                } else {
                    current = PushConfig.retryDelay;
                    step = 120000L;
                }
                delay = current + step;
            }
            PushConfig.retryDelay = delay;
            // From 1111500 the step gives 1231500, which is stored as 1200000.
            if (PushConfig.retryDelay > 1200000L) {
                PushConfig.retryDelay = 1200000L;
            }
            long result = PushConfig.retryDelay;
            String text = String.valueOf(result);
            LogHelper.log(StringDecoder._se_v1("")
                    .intern().concat(text));
            return result;
        }
        LogHelper.log(StringDecoder._se_v1("")
                .intern(), new Object[0]);
        // retryDelay is untouched here, so growth resumes where it stopped once the conditions
        // hold again.
        return 1200000L;
    }
}
