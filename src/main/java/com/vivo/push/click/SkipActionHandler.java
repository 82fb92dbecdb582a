/*
 * Handles a tap on a push notification: it checks that the message targets this app, tells the
 * push service about the click, then performs the action the message's skip type names and reports
 * the outcome. The item is converted to a UPSNotificationMessage, whose skip type picks the
 * branch: 1 reopens the app through TopActivityLauncher on a new thread, 2 opens a URI with an
 * accepted prefix, 3 only reports, and 4 starts an intent parsed from a URI string once it is
 * confined to this package. putParams copies the message parameters into whichever intent is
 * built, and reportMessage hands the message to MessageReportTask on TaskExecutor.
 */
package com.vivo.push.click;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushManager;
import com.vivo.push.TaskExecutor;
import com.vivo.push.BaseMessage;
import com.vivo.push.command2.MapMessage;
import com.vivo.push.command2.NotificationMessage;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.util.Logger;
import com.vivo.push.util.MessageJsonUtil;
import com.vivo.push.util.PackageUtils;
import com.vivo.push.util.NotifyAdapterUtil;

import java.util.HashMap;
import java.util.Map;

final class SkipActionHandler extends NotifyBaseHandler {
    SkipActionHandler(BaseMessage baseMessage) {
        super(baseMessage);
    }

    private void reportMessage(UPSNotificationMessage uPSNotificationMessage) {
        TaskExecutor.execute(new MessageReportTask(this, uPSNotificationMessage));
    }

    /**
     * Copies each entry into the intent as a string extra and returns the same intent so calls can
     * be chained. A null map leaves the intent untouched, entries with a null key are skipped, and
     * null values are still put.
     */
    static Intent putParams(Intent intent, Map<String, String> map) {
        if (map != null && map.entrySet() != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (entry != null && entry.getKey() != null) {
                    intent.putExtra(entry.getKey(), entry.getValue());
                }
            }
        }
        return intent;
    }

    @Override
    protected final void process(BaseMessage baseMessage) {
        NotificationMessage notificationMessage = (NotificationMessage) baseMessage;
        InsideNotificationItem insideNotificationItem = notificationMessage.getItem();
        String tag = StringDecoder.decode("").intern();
        // Without an item there is nothing to act on, so the tap is neither acknowledged nor
        // reported.
        if (insideNotificationItem == null) {
            Logger.debug(tag, StringDecoder.decode("").intern());
            return;
        }
        UPSNotificationMessage message = MessageJsonUtil.toUpsMessage(insideNotificationItem);
        String content = notificationMessage.getContent();
        // The message content must equal this app's package name; otherwise nothing is done beyond
        // the error log at the end, which records the message and the comparison result.
        boolean equals = this.context.getPackageName().equals(content);
        if (equals) {
            NotifyAdapterUtil.cancelNotify(this.context);
        }
        if (equals) {
            // Tells the push service about the click with a MapMessage of type 1030 carrying the
            // message id, the package name and, when PackageUtils finds one, the app id; an empty
            // app id is left out.
            MapMessage mapMessage = new MapMessage(1030L);
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            hashMap.put(StringDecoder.decode("").intern(), String.valueOf(notificationMessage.getMsgId()));
            hashMap.put(StringDecoder.decode("").intern(), this.context.getPackageName());
            String packageValue = PackageUtils.getAppId(this.context, this.context.getPackageName());
            if (!TextUtils.isEmpty(packageValue)) {
                hashMap.put(StringDecoder.decode("").intern(), packageValue);
            }
            mapMessage.setExtras(hashMap);
            PushManager.getInstance().send(mapMessage);
            Logger.debug(tag, new StringBuilder(StringDecoder.decode("").intern()).append(message.getSkipType()).append(StringDecoder.decode("").intern()).toString());
            switch (message.getSkipType()) {
                case 1:
                    // The launcher runs on its own thread, so the report is queued before the
                    // activity is necessarily started.
                    new Thread(new TopActivityLauncher(this, this.context, message.getParams())).start();
                    reportMessage(message);
                    break;
                case 2:
                    String skipContent = message.getSkipContent();
                    // Only content beginning with one of the two accepted prefixes is opened. The
                    // message is reported whether the activity started, failed to start or was
                    // rejected.
                    boolean hasSupportedPrefix = skipContent.startsWith(StringDecoder.decode("").intern()) || skipContent.startsWith(StringDecoder.decode("").intern());
                    if (!hasSupportedPrefix) {
                        Logger.error(tag, StringDecoder.decode("").intern());
                    } else {
                        Uri parse = Uri.parse(skipContent);
                        Intent intent = new Intent(StringDecoder.decode("").intern(), parse);
                        intent.setFlags(268435456);
                        putParams(intent, message.getParams());
                        try {
                            this.context.startActivity(intent);
                        } catch (Exception e) {
                            Logger.error(tag, StringDecoder.decode("").intern() + parse);
                        }
                    }
                    reportMessage(message);
                    break;
                case 3:
                    reportMessage(message);
                    break;
                case 4:
                    String skipContent2 = message.getSkipContent();
                    try {
                        // Parses the string as an intent URI. A parse error or a failing
                        // startActivity lands in the catch below, which logs it and still reports
                        // the message.
                        Intent parseUri = Intent.parseUri(skipContent2, 1);
                        String componentPackage = null;
                        String intentPackage = TextUtils.isEmpty(parseUri.getPackage()) ? null : parseUri.getPackage();
                        String separator = StringDecoder.decode("").intern();
                        if (parseUri.getComponent() != null) {
                            componentPackage = parseUri.getComponent().getPackageName();
                        }
                        // Only intents aimed at this app are started; anything else is dropped unreported
                        if (intentPackage == null || this.context.getPackageName().equals(intentPackage)) {
                            if (TextUtils.isEmpty(componentPackage) || this.context.getPackageName().equals(componentPackage)) {
                                // Clearing the selector and pinning the package keep the parsed
                                // intent from resolving outside this app, even if the URI named a
                                // selector.
                                parseUri.setSelector(null);
                                parseUri.setPackage(this.context.getPackageName());
                                parseUri.addFlags(335544320);
                                Intent putParams = putParams(parseUri, message.getParams());
                                ActivityInfo resolveActivityInfo = parseUri.resolveActivityInfo(this.context.getPackageManager(), 65536);
                                // An activity that resolves but is not exported is refused, and
                                // the method returns without reporting. When nothing resolves, the
                                // start is still attempted and any exception is caught below.
                                if (resolveActivityInfo == null || resolveActivityInfo.exported) {
                                    this.context.startActivity(putParams);
                                } else {
                                    Logger.error(tag, StringDecoder.decode("").intern() + resolveActivityInfo.toString());
                                    return;
                                }
                            } else {
                                Logger.error(tag, StringDecoder.decode("").intern() + this.context.getPackageName() + separator + parseUri.getPackage());
                                return;
                            }
                        } else {
                            Logger.error(tag, StringDecoder.decode("").intern() + this.context.getPackageName() + separator + parseUri.getPackage());
                            return;
                        }
                    } catch (Exception e2) {
                        Logger.error(tag, StringDecoder.decode("").intern() + skipContent2, e2);
                    }
                    reportMessage(message);
                    break;
                // An unknown skip type is logged and not reported.
                default:
                    Logger.error(tag, new StringBuilder(StringDecoder.decode("").intern()).append(message.getSkipType()).toString());
                    break;
            }
            return;
        }
        Logger.error(tag, new StringBuilder(StringDecoder.decode("").intern()).append(message).append(StringDecoder.decode("").intern()).append(equals).toString());
    }
}
