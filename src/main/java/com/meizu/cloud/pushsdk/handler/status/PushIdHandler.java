/*
 * Recognizes a push-id intent by its action and the value from getToken, reads the push id string
 * from one extra, and passes it to the registered callback's onReceivePushId. canHandle filters
 * the intent, parseMessage extracts the id, and showNotification forwards it; nothing is stored.
 */
package com.meizu.cloud.pushsdk.handler.status;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.H5f363417;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.handler.intent.BaseIntentHandler;
import com.meizu.cloud.pushsdk.notification.HandlerCallback;

public class PushIdHandler extends BaseIntentHandler {
    public PushIdHandler(Context context, MessageHandler proxy) {
        super(context, proxy);
    }

    @Override
    public int getProcessorType() {
        // A distinct power-of-two type code; the sibling handlers in this package return 256, 512,
        // 1024, 2048 and 4096.
        return 16384;
    }

    @Override
    protected void showNotification(Object message, HandlerCallback callback) {
        // The cast expects the String that parseMessage returns; a message of any other type would
        // throw ClassCastException.
        notifyPushId((String) message, callback);
    }


    protected void notifyPushId(String pushId, HandlerCallback callback) {
        // Drops the event when no callback is registered or when the id is null, which
        // getStringExtra returns for a missing extra.
        if (getCallback() == null || pushId == null) {
            return;
        }
        getCallback().onReceivePushId(getContext(), pushId);
    }

    @Override
    public boolean canHandle(Intent intent) {
        DebugLogger.i(H5f363417._se_v1("").intern(), H5f363417._se_v1("").intern());
        String resultPendingIntent = intent.getAction();
        // The action and the token must both match; a null action or token just makes equals
        // return false.
        if (H5f363417._se_v1("").intern().equals(resultPendingIntent)) {
            String resultToken = getToken(intent);
            if (H5f363417._se_v1("").intern().equals(resultToken)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected Object parseMessage(Intent intent) {
        String pushId = parseStatus(intent);
        return pushId;
    }

    protected String parseStatus(Intent intent) {
        // A missing extra yields null here, and notifyPushId then ignores it.
        String pushId = intent.getStringExtra(H5f363417._se_v1("").intern());
        return pushId;
    }
}
