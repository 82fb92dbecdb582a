/*
 * Handles an incoming notification command through a chain of checks, each of which stops
 * processing when it fails. The order is: null message, package enabled, push enabled, then
 * signature if the client is ready. A TokenCommand for the task id is sent only after the package
 * check passes. A message that passes every check and carries an item is queued as a
 * NotificationArrivedTask, which reads this handler's context and callback; a message without an
 * item is reported as 1027.
 */
package com.vivo.push.click;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.BaseMessage;
import com.vivo.push.PushManager;
import com.vivo.push.TaskExecutor;
import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.command2.MapMessage;
import com.vivo.push.command2.NotificationItemMessage;
import com.vivo.push.command2.TokenCommand;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.util.Logger;
import com.vivo.push.util.PackageUtils;
import com.vivo.push.util.StatUtils;

import java.util.HashMap;

public final class NotificationHandler extends NotifyBaseHandler {

    /**
     * Callbacks for the image load; ImageLoadReporter implements them to send a statistic for each
     * outcome.
     */
    public interface ImageLoadListener {
        void onSuccess();

        void onFailure();
    }

    NotificationHandler(BaseMessage baseMessage) {
        super(baseMessage);
    }

    @Override
    protected final void process(BaseMessage baseMessage) {
        String tag = StringDecoder._se_v1("").intern();
        // This check comes before the cast below, so a null message only logs and sends nothing.
        if (baseMessage == null) {
            Logger.e(tag, "");
            return;
        }
        boolean isEnablePush = ClientConfigManagerImpl.getInstance(this.context).isEnablePush();
        // The cast assumes a NotificationItemMessage; any other BaseMessage subtype throws
        // ClassCastException.
        NotificationItemMessage notificationItemMessage = (NotificationItemMessage) baseMessage;
        boolean isPackageEnabled = PackageUtils.isPackageEnabled(this.context, this.context.getPackageName());
        String appIdKey = StringDecoder._se_v1("").intern();
        String taskIdKey = StringDecoder._se_v1("").intern();
        // A disabled package is reported with code 2101 and returns before the TokenCommand is
        // sent, unlike the later checks.
        if (!isPackageEnabled) {
            MapMessage mapMessage = new MapMessage(2101L);
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put(taskIdKey, String.valueOf(notificationItemMessage.getTaskId()));
            String appId = PackageUtils.getAppId(this.context, this.context.getPackageName());
            if (!TextUtils.isEmpty(appId)) {
                hashMap.put(appIdKey, appId);
            }
            mapMessage.setExtras(hashMap);
            PushManager.getInstance().send(mapMessage);
            return;
        }
        // This is sent before the push-enabled check, so it still goes out when push is disabled
        // and 1020 is reported.
        TokenCommand command = new TokenCommand(String.valueOf(notificationItemMessage.getTaskId()));
        PushManager.getInstance().send(command);
        Logger.d(tag, StringDecoder._se_v1("").intern() + this.context.getPackageName() + StringDecoder._se_v1("").intern() + isEnablePush);
        if (!isEnablePush) {
            MapMessage mapMessage3 = new MapMessage(1020L);
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put(taskIdKey, String.valueOf(notificationItemMessage.getTaskId()));
            String appId = PackageUtils.getAppId(this.context, this.context.getPackageName());
            if (!TextUtils.isEmpty(appId)) {
                hashMap.put(appIdKey, appId);
            }
            mapMessage3.setExtras(hashMap);
            PushManager.getInstance().send(mapMessage3);
            return;
        }
        // The signature is checked only when the client is ready, and the check is skipped
        // otherwise; on failure, 1021 is sent with the same task id and app id extras.
        if (PushManager.getInstance().isClientReady() && !verifySignature(PackageUtils.getPublicKey(this.context), notificationItemMessage.getItemJson(), notificationItemMessage.getSignature())) {
            MapMessage mapMessage2 = new MapMessage(1021L);
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put(taskIdKey, String.valueOf(notificationItemMessage.getTaskId()));
            String appId = PackageUtils.getAppId(this.context, this.context.getPackageName());
            if (!TextUtils.isEmpty(appId)) {
                hashMap.put(appIdKey, appId);
            }
            mapMessage2.setExtras(hashMap);
            PushManager.getInstance().send(mapMessage2);
            return;
        }
        InsideNotificationItem item = notificationItemMessage.getItem();
        if (item != null) {
            int targetType = item.getTargetType();
            String tragetContent = item.getTragetContent();
            Logger.d(tag, StringDecoder._se_v1("").intern() + targetType + StringDecoder._se_v1("").intern() + tragetContent);
            // The task runs later on the notification executor, so process returns before the
            // callback or the image load happens.
            TaskExecutor.executeNotification(new NotificationArrivedTask(this, item, notificationItemMessage));
            return;
        }
        Logger.e(tag, StringDecoder._se_v1("").intern());
        Logger.w(this.context, StringDecoder._se_v1("").intern() + notificationItemMessage.getTaskId());
        // Uses the StatUtils overload that takes a Context and the task id directly instead of an
        // extras map.
        StatUtils.report(this.context, notificationItemMessage.getTaskId(), 1027L);
    }
}
