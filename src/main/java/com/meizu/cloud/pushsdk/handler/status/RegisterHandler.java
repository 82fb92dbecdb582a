/*
 * Handles registration results. parseStatus builds a RegisterStatus from a string extra through
 * StatusParser, or from a serialized extra when the string is empty. When the status carries a
 * push id, it records the id and an absolute expiry time in AliasStore under this app's package.
 * showNotification passes the status to the callback's onRegisterStatus, and onPostHandle
 * schedules fetchToken on CachedExecutor. fetchToken works on AliasStore entries keyed by the push
 * service's package name; this class only clears the auth flag and never sets it.
 */
package com.meizu.cloud.pushsdk.handler.status;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.H5f363417;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.executor.CachedExecutor;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.handler.intent.BaseIntentHandler;
import com.meizu.cloud.pushsdk.notification.HandlerCallback;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.StatusParser;
import com.meizu.cloud.pushsdk.util.AliasStore;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

public class RegisterHandler extends BaseIntentHandler {
    public RegisterHandler(Context context, MessageHandler proxy) {
        super(context, proxy);
    }

    // If a token is pending for the push service, clear the flag and store a freshly requested one unless one is already stored.
    private void fetchToken() {
        String packageName = MzSystemUtils.getMzPushServicePackageName(getContext());
        // The flag is cleared before any token work, so an empty result from requestToken is not
        // retried on a later registration unless something sets the flag again.
        if(AliasStore.getAuthFlag(getContext(), packageName)) {
            AliasStore.setAuthFlag(getContext(), packageName, false);
            String token = AliasStore.getAuthKey(getContext(), packageName);
            // A stored key that is already present wins; requestToken is only called when the
            // stored key is null or empty.
            if (!TextUtils.isEmpty(token))
                return;
            token = requestToken();
            // An empty or null token from requestToken leaves the stored key unchanged.
            if(!TextUtils.isEmpty(token))
                AliasStore.setAuthKey(getContext(), packageName, token);
        }
    }

    @Override
    public int getProcessorType() {
        // Type code for registration results, distinct from the 256, 1024, 2048, 4096 and 16384
        // used by the sibling handlers.
        return 512;
    }

    protected void syncAfterRegister(RegisterStatus pushSubAliasStatus){
        // fetchToken runs on CachedExecutor instead of the calling thread; the status argument is
        // not read.
        CachedExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                fetchToken();
            }
        });

    }

    protected void notifyRegisterStatus(RegisterStatus registerStatus, HandlerCallback callback) {
        // Skips delivery when no callback is registered or parsing produced no status.
        if (getCallback() == null || registerStatus == null) {
            return;
        }
        getCallback().onRegisterStatus(getContext(), registerStatus);
    }

    @Override
    protected void showNotification(Object message, HandlerCallback callback) {
        notifyRegisterStatus((RegisterStatus) message, callback);
    }

    @Override
    public boolean canHandle(Intent intent) {
        DebugLogger.i(H5f363417._se_v1("").intern(), H5f363417._se_v1("").intern());
        String result = intent.getAction();
        // The action and the token must both match for this handler to claim the intent.
        if (H5f363417._se_v1("").intern().equals(result)) {
            String token = getToken(intent);
            if (H5f363417._se_v1("").intern().equals(token)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected Object parseMessage(Intent intent) {
        RegisterStatus registerStatus = parseStatus(intent);
        return registerStatus;
    }

    @Override
    protected void onPostHandle(Object message) {
        // Every handled registration message starts the background token check, whatever its
        // status code.
        syncAfterRegister((RegisterStatus) message);
    }

    protected RegisterStatus parseStatus(Intent intent) {
        String Info = intent.getStringExtra(H5f363417._se_v1("").intern());
        RegisterStatus registerStatus;
        // The string extra takes priority; the serialized RegisterStatus extra is read only when
        // the string is null or empty.
        if (!TextUtils.isEmpty(Info)) {
            registerStatus = StatusParser.parseRegisterStatus(Info);
        } else {
            registerStatus = (RegisterStatus) intent.getSerializableExtra(H5f363417._se_v1("").intern());
        }
        // The push id is stored only when it is non-empty, so an empty id never overwrites a
        // stored one.
        if(!TextUtils.isEmpty(registerStatus.getPushId())){
            AliasStore.putPushId(getContext(), registerStatus.getPushId(), getContext().getPackageName());
            // Stores the expiry as absolute seconds: current milliseconds divided by 1000, plus
            // getExpireTime taken as seconds. For example, 5,000,000 ms and an expireTime of 600
            // give 5,600.
            AliasStore.putPushIdExpireTime(getContext(), (int)(System.currentTimeMillis() / 1000 + registerStatus.getExpireTime()), getContext().getPackageName());
        }
        return registerStatus;
    }
}
