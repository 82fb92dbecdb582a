/*
 * Accepts pass-through message intents and turns each into a MessageV3 carrying the text, task,
 * device and sequence ids, push timestamp and sender package. It reports the message's arrival,
 * then hands the text to the app's legacy handler. parseMessage reads the intent, onPreHandle
 * reports arrival, and showNotification delivers the message by calling onMessage once with the
 * plain text and once more with a JSON extra of the ids. For one decoded action, readMessage
 * instead passes the raw intent straight to the legacy handler and returns null; the later steps
 * accept that null.
 */
package com.meizu.cloud.pushsdk.handler.a;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.LegacyMessageHandler;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.model.PlatformExtra;
import com.meizu.cloud.pushsdk.notification.HandlerCallback;
import com.meizu.cloud.pushsdk.util.LogSender;

public class LegacyThroughMessageHandler extends LegacyIntentHandler {
    public LegacyThroughMessageHandler(Context context, LegacyMessageHandler handler) {
        super(context, handler);
    }

    @Override
    public int getProcessorType() {
        return 8;
    }

    /**
     * Returns without calling either onMessage overload when there is no legacy handler, no
     * message (readMessage's null case) or empty text.
     */
    protected void deliver(MessageV3 message, HandlerCallback notifier) {
        if (getLegacyHandler() != null && message != null && !TextUtils.isEmpty(message.getThroughMessage())) {
            getLegacyHandler().onMessage(getContext(), message.getThroughMessage());
            // The second overload gets the same text plus the ids. They are built through
            // PlatformExtra, whose builder stores task id, seq id and timestamp in the report's
            // app name, app version and channel fields.
            getLegacyHandler().onMessage(getContext(), message.getThroughMessage(),
                    PlatformExtra.builder().taskId(message.getTaskId()).seqId(message.getSeqId())
                            .pushTimestamp(message.getPushTimestamp()).deviceId(message.getDeviceId()).build()
                            .toJson());
        }
    }

    @Override
    protected void showNotification(Object message, HandlerCallback notifier) {
        deliver((MessageV3) message, notifier);
    }

    @Override
    public boolean canHandle(Intent intent) {
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        String sender = getSenderPackage(intent);

        // An intent whose sender fails the permission check is rejected before its action is read.
        if (!checkPermission(1, sender)) {
            return false;
        }

        String action = intent.getAction();

        if (StringDecoder._se_v1("").intern().equals(action)) {
            String token = getToken(intent);
            // the same key is both the expected token and the name of the message extra
            String extraKey = StringDecoder._se_v1("").intern();

            if (extraKey.equals(token)) {
                return true;
            }
            // Only a token-less intent has its message extra inspected. A non-empty extra that
            // isPackageMatch rejects makes the intent accepted; anything else falls through to the
            // second action check.
            if (TextUtils.isEmpty(getToken(intent))) {
                String message = intent.getStringExtra(extraKey);

                if (!TextUtils.isEmpty(message)) {
                    if (!isPackageMatch(message))
                        return true;
                }
            }
        }

        action = intent.getAction();
        if (StringDecoder._se_v1("").intern().equals(action)) {
            return true;
        }
        return false;
    }

    @Override
    protected void onPreHandle(Object message) {
        reportArrival((MessageV3) message);
    }

    protected void reportArrival(MessageV3 message) {
        // A report needs both a device id and a task id; without either one, it is skipped.
        if (message == null || TextUtils.isEmpty(message.getDeviceId()) || TextUtils.isEmpty(message.getTaskId())) {
            return;
        }
        // A package name parsed from the message text takes precedence over the sender package
        // that readMessage stored.
        String uploadPackageName = parseExtraField(message.getThroughMessage());
        if (!TextUtils.isEmpty(uploadPackageName)) {
            LogSender.reportThroughArrival(getContext(), uploadPackageName, message.getDeviceId(), message.getTaskId(),
                    message.getSeqId(), message.getPushTimestamp());
        }
        else {
            LogSender.reportThroughArrival(getContext(), message.getUploadDataPackageName(), message.getDeviceId(),
                    message.getTaskId(), message.getSeqId(), message.getPushTimestamp());
        }
    }

    @Override
    protected Object parseMessage(Intent intent) {
        return readMessage(intent);
    }

    protected MessageV3 readMessage(Intent intent) {
        MessageV3 messageV3 = new MessageV3();
        String action = intent.getAction();
        if (StringDecoder._se_v1("").intern().equals(action)) {
            getLegacyHandler().onMessage(getContext(), intent);
            return null;
        }
        else {
            messageV3.setThroughMessage(intent.getStringExtra(StringDecoder._se_v1("").intern()));
            messageV3.setTaskId(getTaskId(intent));
            messageV3.setDeviceId(getDeviceId(intent));
            messageV3.setSeqId(getSeqId(intent));
            messageV3.setPushTimestamp(getPushTimestamp(intent));
            messageV3.setUploadDataPackageName(getSenderPackage(intent));
            return messageV3;
        }
    }
}
