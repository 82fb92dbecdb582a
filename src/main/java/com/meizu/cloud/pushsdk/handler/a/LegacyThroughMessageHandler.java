package com.meizu.cloud.pushsdk.handler.a;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.LegacyMessageHandler;
import com.meizu.cloud.pushsdk.notification.HandlerCallback;
import com.meizu.cloud.pushsdk.util.LogSender;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.model.PlatformExtra;

public class LegacyThroughMessageHandler extends LegacyIntentHandler {
    public LegacyThroughMessageHandler(Context context, LegacyMessageHandler handler) {
        super(context, handler);
    }

    @Override
    public int a() {
        return 8;
    }

    protected void a(MessageV3 message, HandlerCallback notifier) {
        if (c() != null && message != null && !TextUtils.isEmpty(message.getThroughMessage())) {
            c().onMessage(d(), message.getThroughMessage());
            c().onMessage(d(), message.getThroughMessage(),
                    PlatformExtra.builder().taskId(message.getTaskId()).seqId(message.getSeqId())
                            .pushTimestamp(message.getPushTimestamp()).deviceId(message.getDeviceId()).build()
                            .toJson());
        }
    }

    @Override
    protected void a(Object message, HandlerCallback notifier) {
        a((MessageV3) message, notifier);
    }

    @Override
    public boolean a(Intent intent) {
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        String sender = g(intent);

        if (!a(1, sender)) {
            return false;
        }

        String action = intent.getAction();

        if (StringDecoder._se_v1("").intern().equals(action)) {
            String token = k(intent);
            // the same key is both the expected token and the name of the message extra
            String extraKey = StringDecoder._se_v1("").intern();

            if (extraKey.equals(token)) {
                return true;
            }
            if (TextUtils.isEmpty(k(intent))) {
                String message = intent.getStringExtra(extraKey);

                if (!TextUtils.isEmpty(message)) {
                    if (!a(message))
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
    protected void b(Object message) {
        d((MessageV3) message);
    }

    protected void d(MessageV3 message) {
        if (message == null || TextUtils.isEmpty(message.getDeviceId()) || TextUtils.isEmpty(message.getTaskId())) {
            return;
        }
        String uploadPackageName = b(message.getThroughMessage());
        if (!TextUtils.isEmpty(uploadPackageName)) {
            LogSender.reportThroughArrival(d(), uploadPackageName, message.getDeviceId(), message.getTaskId(),
                    message.getSeqId(), message.getPushTimestamp());
        }
        else {
            LogSender.reportThroughArrival(d(), message.getUploadDataPackageName(), message.getDeviceId(),
                    message.getTaskId(), message.getSeqId(), message.getPushTimestamp());
        }
    }

    @Override
    protected Object c(Intent intent) {
        return l(intent);
    }

    protected MessageV3 l(Intent intent) {
        MessageV3 messageV3 = new MessageV3();
        String action = intent.getAction();
        if (StringDecoder._se_v1("").intern().equals(action)) {
            c().onMessage(d(), intent);
            return null;
        }
        else {
            messageV3.setThroughMessage(intent.getStringExtra(StringDecoder._se_v1("").intern()));
            messageV3.setTaskId(e(intent));
            messageV3.setDeviceId(d(intent));
            messageV3.setSeqId(f(intent));
            messageV3.setPushTimestamp(h(intent));
            messageV3.setUploadDataPackageName(g(intent));
            return messageV3;
        }
    }
}
