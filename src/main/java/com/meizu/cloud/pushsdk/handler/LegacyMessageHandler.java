package com.meizu.cloud.pushsdk.handler;

import android.content.Context;
import android.content.Intent;

/** The older callbacks of {@link MessageHandler}, which the handlers in handler.a call. */
public interface LegacyMessageHandler extends MessageHandler {
    /** Register result: the push id. */
    void onRegister(Context context, String pushId);

    /** Unregister result. */
    void onUnRegister(Context context, boolean success);

    /** A pass-through message. */
    void onMessage(Context context, String message);

    /** A pass-through message with its platform extra (JSON). */
    void onMessage(Context context, String message, String platformExtra);

    /** An intent that the handler passes on as it is. */
    void onMessage(Context context, Intent intent);

    /** A notification was shown. */
    void onNotificationShown(Context context, MzPushMessage message);
}
