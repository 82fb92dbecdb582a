package com.meizu.cloud.pushsdk.handler;

import android.content.Intent;

/** Handles one kind of intent from the push service. */
public interface IntentHandler {
    /** @return whether the intent was handled */
    boolean handleIntent(Intent intent);

    /** @return whether this handler accepts the intent */
    boolean canHandle(Intent intent);

    /** @return the message type bit this handler processes */
    int getProcessorType();
}
