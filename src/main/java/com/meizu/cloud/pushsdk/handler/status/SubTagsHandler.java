/*
 * Handles tag subscription results. parseStatus builds a SubTagsStatus from a string extra through
 * StatusParser, or from a serialized extra when the string is empty, and showNotification hands it
 * to the callback's onSubTagsStatus. Unlike the alias, register and switch handlers, it writes
 * nothing to AliasStore.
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
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;

public class SubTagsHandler extends BaseIntentHandler {
    public SubTagsHandler(Context context, MessageHandler proxy) {
        super(context, proxy);
    }

    @Override
    public int getProcessorType() {
        // Type code for tag results, distinct from the other handlers' codes.
        return 2048;
    }


    protected void notifySubTagsStatus(SubTagsStatus pushSubTagsStatus, HandlerCallback callback) {
        // Skips delivery when no callback is registered or no status was parsed.
        if (getCallback() == null || pushSubTagsStatus == null) {
            return;
        }
        getCallback().onSubTagsStatus(getContext(), pushSubTagsStatus);
    }

    @Override
    protected void showNotification(Object message, HandlerCallback callback) {
        notifySubTagsStatus((SubTagsStatus) message, callback);
    }

    @Override
    public boolean canHandle(Intent intent) {
        DebugLogger.i(H5f363417._se_v1("").intern(), H5f363417._se_v1("").intern());
        String result = intent.getAction();
        // The action and the token must both match; null values simply fail the comparison.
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
        SubTagsStatus subTagsStatus = parseStatus(intent);
        return subTagsStatus;
    }

    protected SubTagsStatus parseStatus(Intent intent) {
        String subTagsInfo = intent.getStringExtra(H5f363417._se_v1("").intern());
        SubTagsStatus pushSubTagsStatus;
        // The string extra takes priority; the serialized SubTagsStatus extra is read only when
        // the string is null or empty.
        if (!TextUtils.isEmpty(subTagsInfo)) {
            pushSubTagsStatus = StatusParser.parseSubTagsStatus(subTagsInfo);
        } else {
            pushSubTagsStatus = (SubTagsStatus) intent.getSerializableExtra(H5f363417._se_v1("").intern());
        }
        // The status is returned as parsed, with no code check and no stored state.
        return pushSubTagsStatus;
    }
}
