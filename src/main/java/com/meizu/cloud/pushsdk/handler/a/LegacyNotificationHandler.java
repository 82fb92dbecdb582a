/*
 * Handles the older notification intent. canHandle admits an intent only from a sender that passes
 * checkPermission and only with a matching action and token. readMessage rebuilds a MessageV3 from
 * the serialized older message, the pre and post hooks send the two reports through LogSender, and
 * deliver shows the notification before telling the app.
 */
package com.meizu.cloud.pushsdk.handler.a;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.LegacyMessageHandler;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.HandlerCallback;
import com.meizu.cloud.pushsdk.notification.MPushMessage;
import com.meizu.cloud.pushsdk.util.LogSender;

public class LegacyNotificationHandler extends LegacyMessageV3Handler {
    public LegacyNotificationHandler(Context context, LegacyMessageHandler handler) {
        super(context, handler);
    }

    @Override
    public int getProcessorType() {
        // After sorting, this handler is tried before the legacy register handler at 16.
        return 2;
    }

    @Override
    protected void deliver(MessageV3 messageV3, HandlerCallback notifier) {
        // With no notifier, nothing is shown and the app is not told; the app's callback runs only
        // after show.
        if (notifier != null) {
            notifier.show(messageV3);
            getLegacyHandler().onNotificationShown(getContext(), MzPushMessage.fromMessageV3(messageV3));
        }
    }

    @Override
    public boolean canHandle(Intent intent) {
        DebugLogger.i(StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern());
        String sender = getSenderPackage(intent);
        // The permission check comes first, so a refused sender is rejected whatever its action.
        if (!checkPermission(0, sender)) {
            return false;
        }
        String action = intent.getAction();
        // Both the action and the token must match their StringDecoder values. An intent with the
        // right action but a different token is left to the handlers after this one.
        if (StringDecoder._se_v1("").intern().equals(action)) {
            String token = getToken(intent);
            if (StringDecoder._se_v1("").intern().equals(token)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onPreHandle(Object message) {
        reportArrival((MessageV3) message);
    }

    @Override
    protected Object parseMessage(Intent intent) {
        return readMessage(intent);
    }

    @Override
    protected void onPostHandle(Object message) {
        reportShown((MessageV3) message);
    }

    @Override
    protected void reportArrival(MessageV3 message) {
        // For messages built by readMessage, the sequence id and time stamp are null and the delay
        // is 0, because the older form carries none of them.
        LogSender.reportArrival(getContext(),
            message.getUploadDataPackageName(), message.getDeviceId(),
            message.getTaskId(),
            message.getSeqId(), message.getPushTimestamp(),
            message.getDelayedReportMillis());
    }

    @Override
    protected void reportShown(MessageV3 message) {
        LogSender.reportClick(getContext(),
            message.getUploadDataPackageName(), message.getDeviceId(),
            message.getTaskId(),
            message.getSeqId(), message.getPushTimestamp(),
            message.getDelayedReportMillis());
    }

    @Override
    protected MessageV3 readMessage(Intent intent) {
        // The serialized extra must be an MPushMessage. The task id comes from it, and the sender
        // package fills both package fields of the result.
        MPushMessage msg = (MPushMessage) intent
            .getSerializableExtra(StringDecoder._se_v1("").intern());
        return MessageV3.parse(getSenderPackage(intent),
            getDeviceId(intent), msg.getTaskId(), msg);
    }

}
