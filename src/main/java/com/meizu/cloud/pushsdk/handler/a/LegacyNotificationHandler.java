package com.meizu.cloud.pushsdk.handler.a;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.LegacyMessageHandler;
import com.meizu.cloud.pushsdk.notification.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.MPushMessage;
import com.meizu.cloud.pushsdk.util.LogSender;

public class LegacyNotificationHandler extends LegacyMessageV3Handler {
    public LegacyNotificationHandler(Context context, LegacyMessageHandler handler) {
        super(context, handler);
    }

    @Override
    public int a() {
        return 2;
    }

    @Override
    protected void a(MessageV3 messageV3, HandlerCallback notifier) {
        if (notifier != null) {
            notifier.show(messageV3);
            c().onNotificationShown(d(), MzPushMessage.fromMessageV3(messageV3));
        }
    }

    @Override
    public boolean a(Intent intent) {
        DebugLogger.i(StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern());
        String sender = g(intent);
        if (!a(0, sender)) {
            return false;
        }
        String action = intent.getAction();
        boolean isClickMessage = false;
        if (StringDecoder._se_v1("").intern().equals(action)) {
            String token = k(intent);
            if (StringDecoder._se_v1("").intern().equals(token)) {
                isClickMessage = true;
                return isClickMessage;
            }
        }
        return false;
    }

    @Override
    protected void b(Object message) {
        d((MessageV3) message);
    }

    @Override
    protected Object c(Intent intent) {
        return l(intent);
    }

    @Override
    protected void c(Object message) {
        e((MessageV3) message);
    }

    @Override
    protected void d(MessageV3 message) {
        LogSender.reportArrival(d(),
            message.getUploadDataPackageName(), message.getDeviceId(),
            message.getTaskId(),
            message.getSeqId(), message.getPushTimestamp(),
            message.getDelayedReportMillis());
    }

    @Override
    protected void e(MessageV3 message) {
        LogSender.reportClick(d(),
            message.getUploadDataPackageName(), message.getDeviceId(),
            message.getTaskId(),
            message.getSeqId(), message.getPushTimestamp(),
            message.getDelayedReportMillis());
    }

    @Override
    protected MessageV3 l(Intent intent) {
        MPushMessage msg = (MPushMessage) intent
            .getSerializableExtra(StringDecoder._se_v1("").intern());
        return MessageV3.parse(g(intent),
            d(intent), msg.getTaskId(), msg);
    }

}
