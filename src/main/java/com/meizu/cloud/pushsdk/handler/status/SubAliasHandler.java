/*
 * Handles alias subscription results. parseStatus builds a SubAliasStatus from a string extra
 * through StatusParser, or from a serialized extra when the string is empty. Only when the status
 * code equals one fixed value does it save the alias in AliasStore under this app's package name.
 * showNotification then forwards the status to the callback's onSubAliasStatus. canHandle accepts
 * an intent only when both its action and its getToken value match fixed strings.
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
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.util.AliasStore;

public class SubAliasHandler extends BaseIntentHandler {
    public SubAliasHandler(Context context, MessageHandler proxy) {
        super(context, proxy);
    }

    /**
     * The alias is keyed by this app's own package name, not by the package that sent the intent.
     */
    private void saveAlias(String alias){
        AliasStore.saveAlias(getContext(), getContext().getPackageName(), alias);
    }

    @Override
    public int getProcessorType() {
        // Type code for alias results, distinct from the other handlers' codes.
        return 4096;
    }

    protected void notifySubAliasStatus(SubAliasStatus pushSubAliasStatus, HandlerCallback callback) {
        // Skips delivery when no callback is registered or no status was parsed.
        if (getCallback() == null || pushSubAliasStatus == null) {
            return;
        }
        getCallback().onSubAliasStatus(getContext(), pushSubAliasStatus);
    }

    @Override
    protected void showNotification(Object message, HandlerCallback callback) {
        notifySubAliasStatus((SubAliasStatus) message, callback);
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
        SubAliasStatus subAliasStatus = parseStatus(intent);
        return subAliasStatus;
    }

    protected SubAliasStatus parseStatus(Intent intent) {
        String subAliasInfo = intent.getStringExtra(H5f363417._se_v1("").intern());
        SubAliasStatus subAliasStatus;
        // The string extra is tried first; the serialized SubAliasStatus extra is used only when
        // the string is null or empty.
        if (!TextUtils.isEmpty(subAliasInfo)) {
            subAliasStatus = StatusParser.parseSubAliasStatus(subAliasInfo);
        } else {
            subAliasStatus = (SubAliasStatus) intent.getSerializableExtra(H5f363417._se_v1("").intern());
        }
        String code = subAliasStatus.getCode();
        // Only a status whose code matches the fixed value saves its alias; for any other code the
        // status is returned and nothing is stored.
        if (H5f363417._se_v1("").intern().equals(code)) {
            saveAlias(subAliasStatus.getAlias());
        }

        return subAliasStatus;
    }
}
