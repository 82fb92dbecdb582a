/*
 * Decides whether an absolute expiry time in epoch milliseconds has passed, either now or once a
 * delay is added; a null time always counts as expired.
 */
package com.huawei.hms.framework.network.grs.utils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;

public class ExpireChecker {
    private static final String TAG = "";

    public static boolean isExpired(Long expireTime) {
        if (expireTime == null) {
            Logger.v(TAG, StringDecoder.decode("").intern());
            return true;
        }
        try {
            // Expired only when the time is strictly earlier than now, so a time equal to now
            // still counts as valid.
            if (expireTime.longValue() - System.currentTimeMillis() < 0) {
                Logger.v(TAG, StringDecoder.decode("").intern());
                return true;
            }
            Logger.v(TAG, StringDecoder.decode("").intern());
            return false;
        } catch (NumberFormatException e) {
            Logger.v(TAG, StringDecoder.decode("").intern());
            return true;
        }
    }

    public static boolean isExpiredWithDelay(Long expireTime, long delay) {
        if (expireTime == null) {
            Logger.v(TAG, StringDecoder.decode("").intern());
            return true;
        }
        try {
            // Compares against now plus delay, so a positive delay expires entries early: with a
            // delay of 60000, an entry due in 30 seconds already counts as expired. Unlike
            // isExpired, this branch logs nothing.
            if (expireTime.longValue() - (System.currentTimeMillis() + delay) < 0) {
                return true;
            }
            Logger.v(TAG, StringDecoder.decode("").intern());
            return false;
        } catch (NumberFormatException e) {
            Logger.v(TAG, StringDecoder.decode("").intern());
            return true;
        }
    }
}
