/*
 * Handles the older register result. canHandle picks the intent by its action, readMessage stores
 * the push id with a zero expiry time under this app's package, and deliver hands the id to the
 * app's onRegister.
 */
package com.meizu.cloud.pushsdk.handler.a;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.LegacyMessageHandler;
import com.meizu.cloud.pushsdk.notification.HandlerCallback;
import com.meizu.cloud.pushsdk.util.AliasStore;

public class LegacyRegisterHandler extends LegacyIntentHandler {
    public LegacyRegisterHandler(Context context, LegacyMessageHandler handler) {
        super(context, handler);
    }

    @Override
    public int getProcessorType() {
        // Sorted after the lower type bits, such as the legacy notification handler at 2.
        return 16;
    }

    @Override
    protected void showNotification(Object message, HandlerCallback notifier) {
        deliver((String) message, notifier);
    }

    protected void deliver(String id, HandlerCallback notifier) {
        // The callback is skipped when no older handler is attached; the notifier is not used
        // here.
        if (getLegacyHandler() != null)
            getLegacyHandler().onRegister(getContext(), id);
    }

    @Override
    public boolean canHandle(Intent intent) {
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        String action = intent.getAction();
        // Two actions are accepted. The first matches on the action alone, while the second also
        // needs a non-empty extra, so a second-action intent without that extra returns false.
        if (!StringDecoder._se_v1("").intern().equals(action)) {
            action = intent.getAction();
            if (!StringDecoder._se_v1("").intern().equals(action)
                    || TextUtils.isEmpty(intent.getStringExtra(StringDecoder._se_v1("").intern())))
                return false;
        }
        return true;
    }

    @Override
    protected Object parseMessage(Intent intent) {
        return readMessage(intent);
    }

    protected String readMessage(Intent intent) {
        String pushId = intent.getStringExtra(StringDecoder._se_v1("").intern());
        // The id is not checked here; the value goes to AliasStore just as it was read.
        AliasStore.putPushId(getContext(), pushId, getContext().getPackageName());
        // The expiry is stored as 0 under this app's own package name, not under the sender's.
        AliasStore.putPushIdExpireTime(getContext(), 0, getContext().getPackageName());
        return pushId;
    }

}
