/*
 * Turns each statistics event into a JSON body and schedules its upload on the shared executor.
 * The report helpers name the event and pass the message identifiers, report builds the body, and
 * upload posts it after the requested delay. Callers get no result, and a failed POST is only
 * logged, with no retry.
 */
package com.meizu.cloud.pushsdk.util;

import android.content.Context;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.common.util.JsonBuilder;
import com.meizu.cloud.pushsdk.common.util.executor.ExecutorProvider;
import com.meizu.cloud.pushsdk.crypto.HttpRequester;
import com.meizu.cloud.pushsdk.crypto.HttpResponse;

import java.util.concurrent.TimeUnit;

/** Uploads the message statistics (arrival, display, events) through the encrypted {@link HttpRequester}. */
public class LogSender {
    private static final String TAG = "LogSender";

    public static void reportArrival(Context context, String packageName, String deviceId, String taskId,
                                     String seqId, String pushTimestamp, long delayMillis) {
        // The delay only postpones the upload; it is not written into the body.
        report(context, "arrived", packageName, deviceId, taskId, seqId, pushTimestamp, delayMillis);
    }

    /** Sent once the notification of the message has been shown. */
    public static void reportClick(Context context, String packageName, String deviceId, String taskId,
                                   String seqId, String pushTimestamp, long delayMillis) {
        report(context, "shown", packageName, deviceId, taskId, seqId, pushTimestamp, delayMillis);
    }

    public static void sendReport(Context context, String packageName, String deviceId, String taskId,
                                  String seqId, String pushTimestamp, long delayMillis) {
        // Same as reportClick, so it also reports the event shown.
        reportClick(context, packageName, deviceId, taskId, seqId, pushTimestamp, delayMillis);
    }

    /** Arrival report of a pass-through message. */
    public static void reportThroughArrival(Context context, String packageName, String deviceId, String taskId,
                                            String seqId, String pushTimestamp) {
        // Pass-through and ad-install reports are passed a delay of 0, so they go out at once.
        report(context, "throughArrived", packageName, deviceId, taskId, seqId, pushTimestamp, 0);
    }

    public static void reportAdInstalled(Context context, String packageName, String deviceId, String taskId,
                                         String seqId, String pushTimestamp) {
        report(context, "adInstalled", packageName, deviceId, taskId, seqId, pushTimestamp, 0);
    }

    public static void reportEvent(Context context, String event, int code, String taskId, String deviceId) {
        // Unlike report, this names the calling app's own package and sends the code as text, so
        // code 3 becomes "3"; the upload is not delayed.
        JsonBuilder json = new JsonBuilder().put("event", event).put("code", String.valueOf(code))
                .put("taskId", taskId).put("deviceId", deviceId).put("package", context.getPackageName());
        upload(context, json.toString(), 0);
    }

    protected static void report(Context context, String event, String packageName, String deviceId, String taskId,
                                 String seqId, String pushTimestamp, long delayMillis) {
        // Every report body carries the same six fields, so reports differ only by event name; an
        // arrival yields event arrived plus package, deviceId, taskId, seqId and pushTimestamp.
        JsonBuilder json = new JsonBuilder().put("event", event).put("package", packageName)
                .put("deviceId", deviceId).put("taskId", taskId).put("seqId", seqId)
                .put("pushTimestamp", pushTimestamp);
        upload(context, json.toString(), delayMillis);
    }

    private static void upload(final Context context, final String body, long delayMillis) {
        // The POST runs on the executor thread, not the caller's, so a caller on the main thread
        // isn't held up by the network; a negative delay is treated as 0.
        ExecutorProvider.getExecutor().schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    // Every exception is caught here, not just I/O errors. Otherwise the scheduled
                    // future would hold the exception unseen and nothing would be logged.
                    HttpResponse response = HttpRequester.getInstance(context).send("POST", null, body);
                    DebugLogger.i(TAG, "report " + body + " -> " + response);
                } catch (Exception e) {
                    DebugLogger.e(TAG, "report " + body + " failed: " + e);
                }
            }
        }, Math.max(0, delayMillis), TimeUnit.MILLISECONDS);
    }
}
