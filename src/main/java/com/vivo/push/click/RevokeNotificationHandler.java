/*
 * Revokes a shown notification, identified by the message's timestamp value. If PushManager
 * requires signature checks and the content fails verification against the package's public key,
 * nothing is revoked. Instead it sends a 1021 MapMessage carrying the task id and, when found, the
 * app id. Otherwise it repeals the notification. It reports 1031 to StatUtils on success and logs
 * a client error on failure.
 */
package com.vivo.push.click;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.BaseMessage;
import com.vivo.push.PushManager;
import com.vivo.push.command2.MapMessage;
import com.vivo.push.command2.TimedMessage;
import com.vivo.push.util.Logger;
import com.vivo.push.util.NotifyAdapterUtil;
import com.vivo.push.util.PackageUtils;
import com.vivo.push.util.StatUtils;

import java.util.HashMap;

/**
 * 撤消通知handler
 */
final class RevokeNotificationHandler extends com.vivo.push.click.NotifyBaseHandler {
    RevokeNotificationHandler(BaseMessage baseMessage) {
        super(baseMessage);
    }

    @Override
    protected final void process(BaseMessage message) {
        TimedMessage messageItem = (TimedMessage) message;
        boolean verifySignature = PushManager.getInstance().shouldVerifySignature();
        String logTag = StringDecoder.decode("")
                .intern();
        // The && short-circuits, so the public key is read and the signature checked only when
        // verification is required.
        if (verifySignature
                && (!verifySignature(PackageUtils.getPublicKey(context),
                messageItem.getContent(), messageItem.getSignature()))) {
            Logger.log(logTag,
                    StringDecoder.decode("")
                    .intern());
            MapMessage mapMessage = new MapMessage(1021L);
            HashMap<String, String> mapValue = new HashMap<String, String>();
            // The task id is sent as a decimal string, so task 42 becomes "42".
            String timeValue = String.valueOf(messageItem.getTaskId());
            mapValue.put(StringDecoder.decode("")
                    .intern(), timeValue);
            String name = PackageUtils.getAppId(context,
                        context.getPackageName());

            // The app id entry is left out when the lookup gives null or an empty string.
            if (!TextUtils.isEmpty(name)) {
                mapValue.put(
                        StringDecoder.decode("")
                    .intern(),
                        name);
            }
            mapMessage.setExtras(mapValue);
            PushManager.getInstance().send(mapMessage);
            // Returning here means a message that fails verification never revokes a notification.
            return;
        }

        // The timestamp value is passed as the notification id, and the boolean result selects the
        // reporting path.
        boolean revokeState = NotifyAdapterUtil.repealNotifyById(context,
                messageItem.getTimestamp());
        Logger.log(logTag,
                new StringBuilder(StringDecoder.decode("")
                        .intern())
                        .append(messageItem.getTimestamp())
                        .append(StringDecoder.decode("")
                                .intern())
                        .append(revokeState).toString());
        if (revokeState) {
            Logger.logClientInfo(context,
                    new StringBuilder(StringDecoder.decode("")
                    .intern())
                            .append(messageItem.getTimestamp()).toString());
            // The 1031 report uses the same value that identified the revoked notification.
            StatUtils.report(context, messageItem.getTimestamp(),
                    1031L);
        } else {
            // A failed repeal is only logged and sent as a client error; no statistic is reported.
            Logger.log(logTag,
                    new StringBuilder(StringDecoder.decode("")
                    .intern())
                            .append(messageItem.getTimestamp()).toString());
            Logger.logClientError(context,
                    new StringBuilder(StringDecoder.decode("")
                    .intern())
                            .append(messageItem.getTimestamp()).toString());
        }
    }
}
