/*
 * Delivers push command messages to another app package by way of Android intents, or through a
 * PushConfig channel where one is available. sendToPackage checks that the target is a push
 * service package or has a matching broadcast receiver. It then fills an intent with a stored
 * client value, the command's fields and, on newer platforms, a signature and public key.
 * sendCommand first tries to send the command as a PacketStream payload and uses an intent only
 * when that is not possible. Both paths finish in dispatchIntent.
 */
package com.vivo.push.command;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.BaseMessage;
import com.vivo.push.PacketStream;
import com.vivo.push.PushConfig;
import com.vivo.push.keystore.PushClientManager;
import com.vivo.push.util.CodecUtil;
import com.vivo.push.util.Logger;
import com.vivo.push.util.PackageUtils;
import com.vivo.push.util.ClientStore;

import java.util.List;

public final class PushCommandSender {
    // Starts the target service; falls back to a broadcast when the service cannot be started.
    private static void dispatchIntent(Context context, Intent intent) throws Exception {
        String tag = StringDecoder.decode("").intern();
        // A null context is turned into an exception, so each caller's catch block logs it instead
        // of the intent being silently dropped.
        if (context == null) {
            Logger.logError(tag, StringDecoder.decode("").intern());
            throw new Exception(StringDecoder.decode("").intern());
        }
        try {
            context.startService(intent);
        } catch (Exception e) {
            Logger.logException(tag, StringDecoder.decode("").intern(), e);
            // Clearing the component keeps the action and package, so the broadcast goes to
            // receivers in the target package that match the action rather than to the service
            // class.
            intent.setComponent(null);
            context.sendBroadcast(intent);
        }
    }

    public static void sendToPackage(Context context, BaseMessage command, String pkg) {
        String key = StringDecoder.decode("").intern();
        String emptyPackageMessage = StringDecoder.decode("").intern();
        try {
            // This is computed before the empty-package check because it chooses both the action
            // and the target class name.
            boolean isPushPackage = PackageUtils.isPushServicePackage(context, pkg);
            String action;
            if (isPushPackage) {
                action = StringDecoder.decode("").intern();
            } else {
                action = StringDecoder.decode("").intern();
            }
            // An empty package is logged to the context and thrown; the outer catch logs it again
            // and nothing is sent.
            if (TextUtils.isEmpty(pkg)) {
                Logger.logToContext(context, emptyPackageMessage);
                throw new Exception(emptyPackageMessage);
            }
            // Push service packages are trusted; other packages need a matching receiver.
            if (isPushPackage || hasReceiver(context, action, pkg)) {
                // A command with no sender package gets the calling app's own package.
                if (TextUtils.isEmpty(command.getPackageName())) {
                    command.setPackageName(context.getPackageName());
                }
                Intent intent = new Intent();
                intent.setFlags(1048576);
                if (!TextUtils.isEmpty(action)) {
                    intent.setAction(action);
                }
                intent.setPackage(pkg);
                intent.setClassName(pkg, isPushPackage
                        ? StringDecoder.decode("").intern()
                        : StringDecoder.decode("").intern());
                // The value stored under key is sent here, and the same key is signed below, so
                // the receiver gets the value together with a signature over its key.
                intent.putExtra(StringDecoder.decode("").intern(),
                        ClientStore.getInstance(context).getValue(key));
                command.writeToIntent(intent);
                intent.putExtra(StringDecoder.decode("").intern(),
                        StringDecoder.decode("").intern());
                // Below API level 18, the intent carries no signature and no public key extras.
                if (Build.VERSION.SDK_INT >= 18) {
                    intent.putExtra(StringDecoder.decode("").intern(),
                            PushClientManager.getInstance(context).getSecurity().sign(key));
                    intent.putExtra(StringDecoder.decode("").intern(),
                            CodecUtil.encode(PushClientManager.getInstance(context).getSecurity().getPublicKey()));
                }
                dispatchIntent(context, intent);
            }
        } catch (Exception e) {
            // Every failure, including one from dispatchIntent, stops here; the caller is never
            // told the send failed.
            Logger.logException(StringDecoder.decode("").intern(),
                    StringDecoder.decode("").intern(), e);
        }
    }

    public static void sendCommand(Context context, String pkg, BaseMessage command) {
        boolean isLocal;

        // isLocal chooses both the PushConfig name and the fallback service class below.
        if(command.isLocal()) isLocal = true;
        else isLocal = false;

        PushConfig config;

        if(isLocal) config = PushConfig.create(context, StringDecoder.decode("").intern(), pkg);
        else config = PushConfig.create(context, StringDecoder.decode("").intern(), pkg);
        boolean available = config.isAvailable();

        // The sender package is filled in before the PacketStream is built, because the stream is
        // created from command.getPackageName().
        if(TextUtils.isEmpty(command.getPackageName())) {
            command.setPackageName(context.getPackageName());
        }

        String tag = StringDecoder.decode("").intern();
        if(available) {

            // When the running package equals this decoded name, the channel is skipped and the
            // intent path is used.
            if(!StringDecoder.decode("").intern().equals(context.getPackageName())) {
                PacketStream stream = new PacketStream(command.getPackageName(), pkg, new Bundle());
                command.writeToPacket(stream);

                // A successful channel send ends the method; a failed one is logged and falls
                // through to the intent.
                if(config.send(stream.getPayload())) {
                    return;
                }

                String message = StringDecoder.decode("").intern();
                Logger.logInfo(tag, message);
                Logger.logToContext(context, message);
            }
        }

        // This is reached when the config is unavailable, when the package check above matches, or
        // when the channel send fails.
        Intent intent = new Intent(StringDecoder.decode("").intern());
        intent.setPackage(pkg);
        intent.setClassName(pkg, isLocal
                ? StringDecoder.decode("").intern()
                : StringDecoder.decode("").intern());
        command.writeToIntent(intent);

        try {
            dispatchIntent(context, intent);
        } catch (Exception e) {
            Logger.logException(tag,
                    StringDecoder.decode("").intern(), e);
        }
    }

    /**
     * Returns true only when at least one broadcast receiver in namespace resolves the topic
     * action; a null or empty list, or a query exception, gives false.
     */
    private static boolean hasReceiver(Context context, String topic, String namespace) {
        final String tag = StringDecoder.decode("").intern();

        Intent intent = new Intent(topic);
        intent.setPackage(namespace);

        try {
            // 576: include disabled components and resolved filters
            List<ResolveInfo> intentCapableReceivers = context.getPackageManager()
                    .queryBroadcastReceivers(intent, 576);

            if(intentCapableReceivers != null && intentCapableReceivers.size() > 0) {
                return true;
            } else {
                Logger.logInfo(tag, new StringBuilder(StringDecoder.decode("").intern()
                ).append(topic
                ).append(StringDecoder.decode("").intern()
                ).append(namespace
                ).toString());
            }
        } catch (Exception e) {
            Logger.logInfo(tag, StringDecoder.decode("").intern());
        }

        return false;
    }
}
