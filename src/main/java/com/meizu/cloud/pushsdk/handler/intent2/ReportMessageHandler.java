/*
 * Accepts intents whose action and getToken value both match fixed strings, and marks itself with
 * processor type 1 << 19, which is 524288. It reads the MessageV3 from a parcelable extra and
 * always reports action type 0. Its hooks only log on arrival and send a LogSender report after
 * handling. It does not override showNotification.
 */
package com.meizu.cloud.pushsdk.handler.intent2;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.intent.ScheduledMessageHandler;
import com.meizu.cloud.pushsdk.util.LogSender;

public class ReportMessageHandler extends ScheduledMessageHandler {

    public ReportMessageHandler(Context context, MessageHandler messageHandler) {
        super(context, messageHandler);
    }

    @Override
    public int getProcessorType() {
        return 1 << 19;
    }

    @Override
    protected void reportClick(MessageV3 messageV3) {
        // The report carries the message's package, device, task and sequence identifiers, its
        // push timestamp and its report delay.
        LogSender.sendReport(getContext(),
                messageV3.getUploadDataPackageName(),
                messageV3.getDeviceId(),
                messageV3.getTaskId(),
                messageV3.getSeqId(),
                messageV3.getPushTimestamp(),
                messageV3.getDelayedReportMillis()

        );
    }

    @Override
    protected void onPostHandle(MessageV3 message) {
        MessageV3 messageV3 = (MessageV3) message;
        // Every message that reaches the post-handle step triggers this report.
        reportClick(messageV3);
    }

    @Override
    protected void onPreHandle(MessageV3 message) {
        MessageV3 messageV3 = (MessageV3) message;
        reportArrival(messageV3);
    }

    @Override
    public boolean canHandle(Intent intent) {
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());

        String action = intent.getAction();
        // The constant is the receiver of equals, so an intent with no action, or a null token, is
        // rejected without throwing.
        if (StringDecoder._se_v1("").intern().equals(action)) {
            String token = getToken(intent);
            if (StringDecoder._se_v1("").intern().equals(token)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected MessageV3 parseMessage(Intent intent) {
        return buildMessageFromIntent(intent);
    }

    @Override
    protected int getActionType(MessageV3 message) {
        MessageV3 messageV3 = (MessageV3) message;
        return resolveDisplayState(messageV3);
    }

    @Override
    protected void reportArrival(MessageV3 messageV3) {
        // Only an error-level log line is written here; nothing is sent.
        DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }

    @Override
    protected int resolveDisplayState(MessageV3 messageV3) {
        // The constant 0 makes getActionType give the same result for every message.
        return 0;
    }

    @Override
    protected MessageV3 buildMessageFromIntent(Intent intent) {
        // Yields null if the extra is missing; a different Parcelable type in that extra makes the
        // cast throw.
        return (MessageV3) intent.getParcelableExtra(StringDecoder._se_v1("").intern());
    }
}
