package com.meizu.cloud.pushsdk.handler.a;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.handler.LegacyMessageHandler;
import com.meizu.cloud.pushsdk.handler.intent.BaseIntentHandler;
import com.meizu.cloud.pushsdk.notification.HandlerCallback;

/**
 * {@link BaseIntentHandler} under the short names that the handlers in this package use:
 * each short hook is the base hook of the same role.
 */
public abstract class LegacyIntentHandler extends BaseIntentHandler<Object> {
    public LegacyIntentHandler(Context context, LegacyMessageHandler handler) {
        super(context, handler);
    }

    /** The message type bit. */
    public abstract int a();

    /** Whether the intent is accepted. */
    public abstract boolean a(Intent intent);

    /** The message read from the intent. */
    protected abstract Object c(Intent intent);

    /** Delivers the message. */
    protected abstract void a(Object message, HandlerCallback notifier);

    /** Before delivery (arrival report). */
    protected void b(Object message) {
    }

    /** After delivery (click report). */
    protected void c(Object message) {
    }

    @Override
    public int getProcessorType() {
        return a();
    }

    @Override
    public boolean canHandle(Intent intent) {
        return a(intent);
    }

    @Override
    protected Object parseMessage(Intent intent) {
        return c(intent);
    }

    @Override
    protected void onPreHandle(Object message) {
        b(message);
    }

    @Override
    protected void showNotification(Object message, HandlerCallback notificationCallback) {
        a(message, notificationCallback);
    }

    @Override
    protected void onPostHandle(Object message) {
        c(message);
    }

    protected LegacyMessageHandler c() {
        return (LegacyMessageHandler) getCallback();
    }

    protected Context d() {
        return getContext();
    }

    protected boolean a(int type, String packageName) {
        return checkPermission(type, packageName);
    }

    protected boolean a(String packageName) {
        return isPackageMatch(packageName);
    }

    protected String b(String messageBody) {
        return parseExtraField(messageBody);
    }

    /** Sender package. */
    protected String g(Intent intent) {
        return getSenderPackage(intent);
    }

    /** Token. */
    protected String k(Intent intent) {
        return getToken(intent);
    }

    /** Device id. */
    protected String d(Intent intent) {
        return getAppId(intent);
    }

    /** Task id. */
    protected String e(Intent intent) {
        return getMessageId(intent);
    }

    /** Sequence id. */
    protected String f(Intent intent) {
        return intent.getStringExtra(StringDecoder._se_v1("").intern());
    }

    /** Push time stamp. */
    protected String h(Intent intent) {
        return getRequestId(intent);
    }
}
