package com.meizu.cloud.pushsdk;

import android.content.Context;

/** Remembers when the client last handed a request to the push service. */
public class PushStateRecorder {
    static final String PREFS = "com.meizu.cloud.pushsdk.state";

    public static void record(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putLong("lastServiceRequest", System.currentTimeMillis()).apply();
    }
}
