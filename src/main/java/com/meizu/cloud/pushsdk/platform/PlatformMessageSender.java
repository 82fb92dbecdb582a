package com.meizu.cloud.pushsdk.platform;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.H5f363417;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.NotificationService;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;

/**
 * Sends a status that the client worked out itself to the app's {@link NotificationService},
 * as the push service would: the action, token and extra names are the ones that the
 * handler.status handlers read (hidden strings, like theirs).
 */
public class PlatformMessageSender {
    public static void sendRegisterStatus(Context context, String packageName, RegisterStatus status) {
        send(context, packageName, H5f363417._se_v1("").intern(), status);
    }

    public static void sendSubAliasStatus(Context context, String packageName, SubAliasStatus status) {
        send(context, packageName, H5f363417._se_v1("").intern(), status);
    }

    private static void send(Context context, String packageName, String action, BasicPushStatus status) {
        Intent intent = new Intent(action);
        intent.setClassName(packageName, NotificationService.class.getName());
        intent.putExtra(H5f363417._se_v1("").intern(), H5f363417._se_v1("").intern());
        intent.putExtra(H5f363417._se_v1("").intern(), status);
        try {
            context.startService(intent);
        } catch (Exception e) {
            DebugLogger.e("PlatformMessageSender", "cannot deliver " + status + " to " + packageName + ": " + e);
        }
    }
}
