/*
 * Recognises unregister intents, reads a success flag from each and passes it to the app's legacy
 * handler through onUnRegister. parseMessage extracts and logs the switch state, push id and
 * package name; showNotification then delivers the flag.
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

public class LegacyUnRegisterHandler extends LegacyIntentHandler {
    public LegacyUnRegisterHandler(Context context, LegacyMessageHandler handler) {
        super(context, handler);
    }

    @Override
    public int getProcessorType() {
        return 32;
    }

    protected void deliver(Boolean switchState, HandlerCallback notifier) {
        // readMessage always yields true or false and never null, so unboxing the flag here never
        // meets null.
        if (getLegacyHandler() != null)
            getLegacyHandler().onUnRegister(getContext(), switchState.booleanValue());
    }

    @Override
    protected void showNotification(Object message, HandlerCallback notifier) {
        deliver((Boolean) message, notifier);
    }

    @Override
    public boolean canHandle(Intent intent) {
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // Accepts when the action equals the first decoded constant. Otherwise the action must
        // equal the second one, and the named string extra must be missing or empty.
        String action = intent.getAction();
        if (!StringDecoder._se_v1("").intern().equals(action)) {
            action = intent.getAction();
            if (!StringDecoder._se_v1("").intern().equals(action) ||
                    !TextUtils.isEmpty(intent.getStringExtra(StringDecoder._se_v1("").intern())))
                return false;
        }
        return true;
    }

    @Override
    protected Object parseMessage(Intent intent) {
        return readMessage(intent);
    }

    protected Boolean readMessage(Intent intent){
        boolean switchState = intent.getBooleanExtra(StringDecoder._se_v1("").intern(), false);
        String pushId = intent.getStringExtra(StringDecoder._se_v1("").intern());
        String packageName = intent.getStringExtra(StringDecoder._se_v1("").intern());

        String message = StringDecoder._se_v1("").intern() + switchState + StringDecoder._se_v1("").intern() + pushId
                + StringDecoder._se_v1("").intern() + packageName;
        DebugLogger.i(StringDecoder._se_v1("").intern(), message);
        // Worked case: push id "p", switch state false (also the default when the extra is absent)
        // and no package name gives false. Any other combination stores the literal empty push id
        // for this app's package and gives true.
        if (!TextUtils.isEmpty(pushId) && !switchState && TextUtils.isEmpty(packageName)) {
            return false;
        }
        AliasStore.putPushId(getContext(), "", getContext().getPackageName());
        return true;
    }
}
