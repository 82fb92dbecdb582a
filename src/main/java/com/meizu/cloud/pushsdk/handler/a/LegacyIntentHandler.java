/*
 * Narrows the base handler's callback to the older callback interface and adds a lookup of the
 * sequence-id extra.
 */
package com.meizu.cloud.pushsdk.handler.a;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.handler.LegacyMessageHandler;
import com.meizu.cloud.pushsdk.handler.intent.BaseIntentHandler;

/** The base of the handlers that report to a {@link LegacyMessageHandler}. */
public abstract class LegacyIntentHandler extends BaseIntentHandler<Object> {
    public LegacyIntentHandler(Context context, LegacyMessageHandler handler) {
        super(context, handler);
    }

    protected LegacyMessageHandler getLegacyHandler() {
        // The cast relies on the constructor, which accepts only a LegacyMessageHandler.
        return (LegacyMessageHandler) getCallback();
    }

    /** Sequence id. */
    protected String getSeqId(Intent intent) {
        // Returns null when the intent has no such extra; the key name comes from StringDecoder.
        return intent.getStringExtra(StringDecoder._se_v1("").intern());
    }
}
