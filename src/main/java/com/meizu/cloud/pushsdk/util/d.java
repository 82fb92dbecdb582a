package com.meizu.cloud.pushsdk.util;

import android.content.Context;

/** {@link LogSender} under the short names that the handlers in handler.a call. */
public class d extends LogSender {
    /** Shown report. */
    public static void a(Context context, String packageName, String deviceId, String taskId,
                         String seqId, String pushTimestamp, long delayMillis) {
        reportClick(context, packageName, deviceId, taskId, seqId, pushTimestamp, delayMillis);
    }

    /** Arrival report. */
    public static void b(Context context, String packageName, String deviceId, String taskId,
                         String seqId, String pushTimestamp, long delayMillis) {
        reportArrival(context, packageName, deviceId, taskId, seqId, pushTimestamp, delayMillis);
    }

    /** Arrival report of a pass-through message. */
    public static void c(Context context, String packageName, String deviceId, String taskId,
                         String seqId, String pushTimestamp) {
        report(context, "throughArrived", packageName, deviceId, taskId, seqId, pushTimestamp, 0);
    }
}
