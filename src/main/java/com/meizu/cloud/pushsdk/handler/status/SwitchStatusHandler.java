/*
 * Handles push-switch results. parseStatus builds a PushSwitchStatus from a string extra through
 * StatusParser, or from a serialized extra. When the code matches a fixed value, it logs the
 * status and stores the notification-message and through-message switches in AliasStore for the
 * sender's package. showNotification then delivers the status to the callback's
 * onPushSwitchStatus.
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
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.StatusParser;
import com.meizu.cloud.pushsdk.util.AliasStore;

public class SwitchStatusHandler extends BaseIntentHandler {
    public SwitchStatusHandler(Context context, MessageHandler proxy) {
        super(context, proxy);
    }

    @Override
    public int getProcessorType() {
        // Type code for switch results, distinct from the other handlers' codes.
        return 256;
    }


    protected void notifySwitchStatus(PushSwitchStatus pushSwitchStatus, HandlerCallback callback) {
        // Skips delivery when no callback is registered or no status was parsed.
        if (getCallback() == null || pushSwitchStatus == null) {
            return;
        }
        getCallback().onPushSwitchStatus(getContext(), pushSwitchStatus);
    }

    @Override
    protected void showNotification(Object message, HandlerCallback callback) {
        notifySwitchStatus((PushSwitchStatus) message, callback);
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
        PushSwitchStatus pushSwitchStatus = parseStatus(intent);
        return pushSwitchStatus;
    }

    protected PushSwitchStatus parseStatus(Intent intent) {
        String switchInfo = intent.getStringExtra(H5f363417._se_v1("").intern());
        PushSwitchStatus pushSwitchStatus;
        // The string extra takes priority; the serialized PushSwitchStatus extra is read only when
        // the string is null or empty.
        if (!TextUtils.isEmpty(switchInfo)) {
            pushSwitchStatus = StatusParser.parsePushSwitchStatus(switchInfo);
        } else {
            pushSwitchStatus = (PushSwitchStatus) intent.getSerializableExtra(H5f363417._se_v1("").intern());
        }

        String code = pushSwitchStatus.getCode();
        // Only a matching code updates the stored switches; a status with any other code is passed
        // on and nothing is stored.
        if (H5f363417._se_v1("").intern().equals(code)) {
            // The switches are keyed by the sender package from getSenderPackage, whereas the
            // alias and register handlers use this app's own package.
            String packageName = getSenderPackage(intent);
            // The log line joins a fixed prefix, the package name, a separator and the status's
            // toString output.
            StringBuilder sb = new StringBuilder();
            sb.append(H5f363417._se_v1("").intern());
            sb.append(packageName);
            sb.append(H5f363417._se_v1("").intern());
            sb.append(pushSwitchStatus);
            DebugLogger.e(H5f363417._se_v1("").intern(), sb.toString());

            // Both switches come from the same status and are written one after the other, so each
            // stored value follows the latest matching status.
            AliasStore.setNotificationMessageSwitch(getContext(), packageName, pushSwitchStatus.isSwitchNotificationMessage());
            AliasStore.setThroughMessageSwitch(getContext(), packageName, pushSwitchStatus.isSwitchThroughMessage());
        }

        return pushSwitchStatus;
    }
}
