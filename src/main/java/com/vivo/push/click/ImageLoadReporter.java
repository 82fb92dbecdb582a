/*
 * Reports how the notification image download started by NotificationArrivedTask turned out, using
 * that task to reach the message and the handler's Context. A failure always sends statistic 2122
 * with the task id and, when it can be found, the app id. A success sends statistic 6 only when
 * the push service version qualifies; otherwise it just logs the version.
 */
package com.vivo.push.click;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushManager;
import com.vivo.push.util.PackageUtils;
import com.vivo.push.util.StatUtils;
import com.vivo.push.util.Logger;

import java.util.HashMap;

final class ImageLoadReporter implements NotificationHandler.ImageLoadListener {
    /**
     * The task whose message supplies the task id and whose handler supplies the Context used to
     * look up the app id.
     */
    final NotificationArrivedTask task;

    ImageLoadReporter(NotificationArrivedTask notificationArrivedTask) {
        this.task = notificationArrivedTask;
    }

    @Override
    public final void onFailure() {
        HashMap<String, String> hashMap = new HashMap<>();
        // The task id is turned into text with String.valueOf because the map holds only strings.
        hashMap.put(StringDecoder._se_v1("").intern(), String.valueOf(this.task.message.getTaskId()));
        String appId = PackageUtils.getAppId(this.task.handler.context, this.task.handler.context.getPackageName());
        // When the lookup returns null or empty, the app id entry is left out and the report
        // carries only the task id.
        if (!TextUtils.isEmpty(appId)) {
            hashMap.put(StringDecoder._se_v1("").intern(), appId);
        }
        StatUtils.report(2122L, hashMap);
    }

    @Override
    public final void onSuccess() {
        long version = PushManager.getInstance().getVersion();
        // Reported only for service version 1340 or 1400 and above
        if (version >= 1400L || version == 1340L) {
            HashMap<String, String> hashMap = new HashMap<>();
            String extraKey = StringDecoder._se_v1("").intern();
            // The same value goes into the first entry and into the two entries added after the
            // app id.
            String extraValue = StringDecoder._se_v1("").intern();
            hashMap.put(extraKey, extraValue);
            hashMap.put(StringDecoder._se_v1("").intern(), String.valueOf(this.task.message.getTaskId()));
            String appId = PackageUtils.getAppId(this.task.handler.context, this.task.handler.context.getPackageName());
            if (!TextUtils.isEmpty(appId)) {
                hashMap.put(StringDecoder._se_v1("").intern(), appId);
            }
            hashMap.put(StringDecoder._se_v1("").intern(), extraValue);
            hashMap.put(StringDecoder._se_v1("").intern(), extraValue);
            StatUtils.report(6L, hashMap);
            return;
        }
        Logger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + String.valueOf(version));
    }
}
