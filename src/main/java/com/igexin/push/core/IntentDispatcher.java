package com.igexin.push.core;

import android.content.Intent;

// Hands an intent of the SDK on to the app: a broadcast to the SDK's receiver in the app's own package.
public final class IntentDispatcher {
    private static final IntentDispatcher INSTANCE = new IntentDispatcher();

    private IntentDispatcher() {
    }

    public static IntentDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatch(Intent intent) {
        if (PushConfig.context == null || intent == null) {
            return;
        }
        intent.setClassName(PushConfig.context.getPackageName(), CoreConstants.RECEIVER_NAME);
        PushConfig.context.sendBroadcast(intent);
    }
}
