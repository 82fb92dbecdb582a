/*
 * Handles unregistration results. parseStatus builds an UnRegisterStatus from a string extra
 * through StatusParser, or from a serialized extra when the string is empty. On success it blanks
 * the stored push id for this app's package, and showNotification passes the status to the
 * callback's onUnRegisterStatus.
 */
package com.meizu.cloud.pushsdk.handler.status;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.H5f363417;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.handler.intent.BaseIntentHandler;
import com.meizu.cloud.pushsdk.notification.HandlerCallback;
import com.meizu.cloud.pushsdk.platform.message.StatusParser;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.meizu.cloud.pushsdk.util.AliasStore;

public class UnRegisterHandler extends BaseIntentHandler {
    public UnRegisterHandler(Context context, MessageHandler proxy) {
        super(context, proxy);
    }

    @Override
    public int getProcessorType() {
        // Type code for unregistration results, distinct from the other handlers' codes.
        return 1024;
    }

    protected void notifyUnRegisterStatus(UnRegisterStatus pushSubAliasStatus, HandlerCallback callback) {
        // Skips delivery when no callback is registered or no status was parsed.
        if (getCallback() == null || pushSubAliasStatus == null) {
            return;
        }
        getCallback().onUnRegisterStatus(getContext(), pushSubAliasStatus);
    }

    @Override
    protected void showNotification(Object message, HandlerCallback callback) {
        notifyUnRegisterStatus((UnRegisterStatus) message, callback);
    }

    @Override
    public boolean canHandle(Intent intent) {
        DebugLogger.i(H5f363417._se_v1("").intern(), H5f363417._se_v1("").intern());
        String result = intent.getAction();
        // A null action or token fails equals and returns false rather than throwing.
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
        UnRegisterStatus unRegisterStatus = parseStatus(intent);
        return unRegisterStatus;
    }

    protected UnRegisterStatus parseStatus(Intent intent) {
        String unRegInfo = intent.getStringExtra(H5f363417._se_v1("").intern());
        UnRegisterStatus unRegisterStatus;
        // The string extra is tried first; the serialized UnRegisterStatus extra is used only when
        // the string is null or empty.
        if (!TextUtils.isEmpty(unRegInfo)) {
            unRegisterStatus = StatusParser.parseUnRegisterStatus(unRegInfo);
        } else {
            unRegisterStatus = (UnRegisterStatus) intent.getSerializableExtra(H5f363417._se_v1("").intern());
        }
        // On success the push id is overwritten with an empty string rather than removed, and the
        // expiry time that RegisterHandler stored is left unchanged.
        if(unRegisterStatus.isUnRegisterSuccess())
            AliasStore.putPushId(getContext(), "", getContext().getPackageName());
        return unRegisterStatus;
    }
}
