/*
 * Base for notification-click tasks: holds the callback that subclasses report to and offers two
 * checks run before acting on a message. verifySignature checks a Base64 signature over the
 * message content with a public key, or passes every message when PushManager says verification is
 * off. checkNotificationStatus turns the system notification settings into a status code.
 */
package com.vivo.push.click;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushManager;
import com.vivo.push.BaseMessage;
import com.vivo.push.MessageTask;
import com.vivo.push.sdk.PushMessageCallback;
import com.vivo.push.util.CodecUtil;
import com.vivo.push.util.Logger;

import java.security.PublicKey;

public abstract class NotifyBaseHandler extends MessageTask {
    protected PushMessageCallback callback;

    NotifyBaseHandler(BaseMessage baseMessage) {
        super(baseMessage);
    }

    public final void setCallback(PushMessageCallback pushMessageCallback) {
        this.callback = pushMessageCallback;
    }

    /**
     * Returns true when verification is disabled or when CodecUtil.verify accepts the content
     * bytes. A null key, empty content or empty signature yields false with a logged reason, as
     * does any exception while encoding, decoding or verifying.
     */
    public final boolean verifySignature(PublicKey publicKey, String content, String signature) {
        String failPrefix = StringDecoder.decode("").intern();
        boolean shouldVerify = PushManager.getInstance().shouldVerifySignature();
        String tag = StringDecoder.decode("").intern();
        if (!shouldVerify) {
            Logger.debug(tag, StringDecoder.decode("").intern());
            return true;
        }
        String reason;
        if (publicKey == null) {
            reason = StringDecoder.decode("").intern();
        } else if (TextUtils.isEmpty(content)) {
            reason = StringDecoder.decode("").intern();
        } else if (TextUtils.isEmpty(signature)) {
            reason = StringDecoder.decode("").intern();
        } else {
            try {
                Logger.debug(tag, content.hashCode() + StringDecoder.decode("").intern() + signature);
                if (CodecUtil.verify(content.getBytes(StringDecoder.decode("").intern()), publicKey, Base64.decode(signature, 2))) {
                    Logger.debug(tag, StringDecoder.decode("").intern());
                    return true;
                }
                // A rejected signature logs the content twice, once with the task context, and
                // returns directly rather than through the shared reason log at the end.
                Logger.debug(tag, failPrefix + content);
                Logger.logWithContext(this.context, failPrefix + content);
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                reason = StringDecoder.decode("").intern();
            }
        }
        Logger.debug(tag, reason);
        return false;
    }

    public final int checkNotificationStatus() {
        NotificationChannel notificationChannel;
        // Below API 24 nothing is checked and 0 is returned. 2104 means notifications are off for
        // the whole app; 2121 means the named channel exists with importance 0, which can only be
        // looked up from API 26.
        if (Build.VERSION.SDK_INT >= 24) {
            NotificationManager notificationManager = (NotificationManager) this.context.getSystemService(StringDecoder.decode("").intern());
            if (notificationManager != null && !notificationManager.areNotificationsEnabled()) {
                return 2104;
            }
            if (Build.VERSION.SDK_INT >= 26 && notificationManager != null) {
                try {
                    notificationChannel = notificationManager.getNotificationChannel(StringDecoder.decode("").intern());
                    if (notificationChannel != null && notificationChannel.getImportance() == 0) {
                        return 2121;
                    }
                } catch (Exception e) {
                    Logger.warn(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
                }
            }
        }
        return 0;
    }
}
