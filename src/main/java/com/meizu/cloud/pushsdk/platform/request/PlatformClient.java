package com.meizu.cloud.pushsdk.platform.request;

import android.content.Context;

import com.meizu.cloud.pushsdk.common.util.executor.ExecutorProvider;
import com.meizu.cloud.pushsdk.network.response.ApiResult;
import com.meizu.cloud.pushsdk.platform.task.NotificationPushTask;
import com.meizu.cloud.pushsdk.platform.task.RegisterPushTask;
import com.meizu.cloud.pushsdk.platform.task.SubAliasTask;

import java.util.concurrent.ScheduledExecutorService;

/**
 * The client's requests to the push platform. Register, alias and clearing notifications run as
 * tasks on the shared scheduler; their results come back as status intents (see PlatformMessageSender).
 */
public class PlatformClient {
    private static PlatformClient instance;
    private final Context context;
    private final ScheduledExecutorService executor;
    private PushRequestBuilder api;
    private SubAliasTask aliasTask;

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

    /**
     * @param type 0 sets the alias, 1 removes it, 2 asks for the current one. One task keeps the state of
     *             every call, so a repeat the server has confirmed is answered locally; it runs on the
     *             single-thread scheduler, so calls don't race for its fields.
     */
    public boolean subScribeAlias(final String appId, final String appKey, final String packageName,
                                  final String pushId, final int type, final String alias) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (aliasTask == null) {
                    aliasTask = new SubAliasTask(context, api(), executor);
                }
                aliasTask.setAppId(appId);
                aliasTask.setAppKey(appKey);
                aliasTask.setTargetPackage(packageName);
                aliasTask.setPushId(pushId);
                aliasTask.setType(type);
                aliasTask.setAlias(alias);
                aliasTask.execute();
            }
        });
        return true;
    }

    /** Unregisters on the server, on the caller's thread; the reply is an unregister status (StatusParser). */
    public ApiResult unRegister(String appId, String appKey, String pushId) {
        return api().buildUnregisterRequest(appId, appKey, pushId);
    }

    /** Subscribes tags on the server, on the caller's thread; the reply is a tags status. */
    public ApiResult subScribeTags(String appId, String appKey, String pushId, String tags) {
        return api().buildTagsRequest(appId, appKey, pushId, tags);
    }

    /** Switches push on or off on the server, on the caller's thread; the reply is a switch status. */
    public ApiResult switchPush(String appId, String appKey, String pushId, boolean on) {
        return api().buildReportRequest(appId, appKey, pushId, on);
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
