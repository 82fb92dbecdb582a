package com.meizu.cloud.pushsdk.platform.request;

import android.content.Context;

import com.meizu.cloud.pushsdk.common.util.executor.ExecutorProvider;
import com.meizu.cloud.pushsdk.platform.task.NotificationPushTask;
import com.meizu.cloud.pushsdk.platform.task.RegisterPushTask;
import com.meizu.cloud.pushsdk.platform.task.SubAliasTask;

import java.util.concurrent.ScheduledExecutorService;

/**
 * The client's requests to the push platform: register, alias and clearing notifications. Each
 * runs as a task on the shared scheduler; results come back as status intents (see PlatformMessageSender).
 */
public class PlatformClient {
    private static PlatformClient instance;
    private final Context context;
    private final ScheduledExecutorService executor;
    private PushRequestBuilder api;

    private PlatformClient(Context context) {
        this.context = context.getApplicationContext();
        this.executor = ExecutorProvider.getExecutor();
    }

    public static synchronized PlatformClient getInstance(Context context) {
        if (instance == null) {
            instance = new PlatformClient(context);
        }
        return instance;
    }

    private synchronized PushRequestBuilder api() {
        if (api == null) {
            api = new PushRequestBuilder(context);
        }
        return api;
    }

    public boolean register(String appId, String appKey, String packageName) {
        RegisterPushTask task = new RegisterPushTask(context, api(), executor);
        task.setAppId(appId);
        task.setAppKey(appKey);
        task.setTargetPackage(packageName);
        return task.executeAsync();
    }

    /** @param type 0 sets the alias, 1 removes it, 2 asks for the current one */
    public boolean subScribeAlias(String appId, String appKey, String packageName, String pushId, int type, String alias) {
        SubAliasTask task = new SubAliasTask(context, api(), executor);
        task.setAppId(appId);
        task.setAppKey(appKey);
        task.setTargetPackage(packageName);
        task.setPushId(pushId);
        task.setType(type);
        task.setAlias(alias);
        return task.executeAsync();
    }

    public boolean clearNotificationByKey(String packageName, String notifyKey) {
        NotificationPushTask task = clearTask(packageName, 2);
        task.setTag(notifyKey);
        return task.executeAsync();
    }

    public boolean clearNotificationByIds(String packageName, int[] notifyIds) {
        NotificationPushTask task = clearTask(packageName, 1);
        task.setNotifyIds(notifyIds);
        return task.executeAsync();
    }

    public boolean clearAllNotification(String packageName) {
        return clearTask(packageName, 0).executeAsync();
    }

    private NotificationPushTask clearTask(String packageName, int mode) {
        NotificationPushTask task = new NotificationPushTask(context, executor, true);
        task.setTargetPackage(packageName);
        task.setMode(mode);
        return task;
    }
}
