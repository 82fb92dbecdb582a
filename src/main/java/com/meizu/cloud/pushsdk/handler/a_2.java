package com.meizu.cloud.pushsdk.handler;

import android.content.Context;
import android.content.Intent;

/** The older callbacks of {@link MessageHandler}, under the names the handlers in handler.a call. */
public interface a_2 extends MessageHandler {
    /** Register result: the push id. */
    void a(Context context, String pushId);

    /** Unregister result. */
    void a(Context context, boolean success);

    /** A pass-through message. */
    void b(Context context, String message);

    /** A pass-through message with its platform extra (JSON). */
    void a(Context context, String message, String platformExtra);

    /** An intent that the handler passes on as it is. */
    void a(Context context, Intent intent);

    /** A notification was clicked. */
    void b(Context context, MzPushMessage message);
}
