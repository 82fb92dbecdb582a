/*
 * Holds service-start intents until a broadcast arrives, then starts them all and mutes every one
 * except the last. The constructor stores the application context and registers the receiver
 * straight away. queueIntent appends an intent after dropping at most one earlier entry whose
 * message names the same package. When the receiver sees the matching action it calls
 * flushPending, which hands each intent to startServiceDelayed; that schedules a SerialExecutor
 * task that waits one second and then starts the service.
 */
package com.meizu.cloud.pushsdk.handler.intent2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.executor.SerialExecutor;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSetting;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSettingEx;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DelayedIntentQueue {
    /**
     * Application context, used both to register the receiver and to start the queued services.
     */
    private Context context;
    /**
     * Created by the first queueIntent call and null until then, which flushPending treats the
     * same as an empty list.
     */
    private List<Intent> pendingIntents;
    private BroadcastReceiver receiver;

    public DelayedIntentQueue(Context context) {
        this.context = context.getApplicationContext();
        // Registering here lets a broadcast flush the queue as soon as the object exists.
        registerReceiver();
    }

    private void flushPending() {
        if (pendingIntents == null || pendingIntents.size() == 0) {
            return;
        }

        int length = 0;
        // Size is captured once before the loop, so the last index is fixed even though entries
        // are removed while iterating.
        int size = pendingIntents.size();

        for (Iterator<Intent> it = pendingIntents.iterator(); it.hasNext(); length++) {
            final Intent intent = it.next();
            // 播放最后一条
            if (length != (size - 1)) {
                disableAlerts(intent);
            }
            startServiceDelayed(intent);
            // Removing through the iterator keeps the iteration valid and leaves the list empty
            // afterwards.
            it.remove();
        }
    }

    private void startServiceDelayed(final Intent intent) {
        SerialExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final String sTag = StringDecoder._se_v1("").intern();
                try {
                    // Every task sleeps 1000 ms before startService. Any failure, including an
                    // interrupted sleep or a refused start, is logged and dropped without a retry.
                    Thread.sleep(1000);
                    DebugLogger.d(sTag, StringDecoder._se_v1("").intern() + intent);
                    context.startService(intent);
                } catch (Exception e) {
                    DebugLogger.e(sTag, StringDecoder._se_v1("").intern() + e.getMessage());
                }
            }
        });
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(StringDecoder._se_v1("").intern());
        // The null check keeps one receiver instance if this runs again, although a new filter is
        // built on each call.
        if (receiver == null) {
            receiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    // Calling equalsIgnoreCase on the constant means a null action returns false
                    // and exits early instead of throwing.
                    if (!StringDecoder._se_v1("").intern().equalsIgnoreCase(action)) {
                        return;
                    }
                    flushPending();
                }
            };
        }
        context.registerReceiver(receiver, filter);
    }

    private void disableAlerts(Intent intent) {
        MessageV3 msgData = (MessageV3) intent.getParcelableExtra(StringDecoder._se_v1("").intern());
        // Intents without a message, or whose message lacks either settings object, are left
        // unchanged and still start with their alerts.
        if (msgData == null) {
            return;
        }
        AdvanceSetting advanceSetting = msgData.getAdvanceSetting();
        AdvanceSettingEx advanceSettingEx = msgData.getAdvanceSettingEx();
        if (advanceSetting == null || advanceSettingEx == null) {
            return;
        }
        advanceSettingEx.setSoundTitle(null);
        advanceSetting.getNotifyType().setSound(false);
        advanceSetting.getNotifyType().setLights(false);
        advanceSetting.getNotifyType().setVibrate(false);
    }

    public void queueIntent(Intent intent, String packageName) {
        // Null intents and null or empty package names are dropped without being queued.
        if (intent == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        // 需要把上一条同应用消息移除
        if (pendingIntents != null) {
            Iterator<Intent> it = pendingIntents.iterator();
            while (it.hasNext()) {
                Intent iter = it.next();
                MessageV3 msgData = (MessageV3) iter.getParcelableExtra(StringDecoder._se_v1("").intern());
                // Entries without a message or package name are skipped. Package names are
                // compared ignoring case. Example: queue [A from pkgX], then queueIntent(B, pkgX)
                // gives [B].
                if (msgData == null || msgData.getUploadDataPackageName() == null) {
                    continue;
                }
                if (packageName.equalsIgnoreCase(msgData.getUploadDataPackageName())) {
                    pendingIntents.remove(iter);
                    // The break stops iteration right after the list is changed, so the iterator
                    // is not used again. At most one earlier entry is removed.
                    break;
                }
            }
        } else {
            pendingIntents = new ArrayList<>();
        }
        // The new intent always goes at the end, so it is the entry that keeps its alerts if a
        // flush happens next.
        pendingIntents.add(intent);
        String msg = StringDecoder._se_v1("").intern() + pendingIntents;
        DebugLogger.d(StringDecoder._se_v1("").intern(), msg);
    }
}
