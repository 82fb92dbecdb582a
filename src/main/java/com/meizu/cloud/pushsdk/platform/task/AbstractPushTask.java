/*
 * Runs one push operation for one kind of status, either by starting a local push service with
 * intents or by asking the server directly. execute checks the subclass prerequisites first. If
 * canStartService resolves a service and both flags allow it, the intents from createIntent and
 * createExtraIntents go through startPushService; otherwise requestStatus is called and chosen
 * results go to handleStatus. resolveServiceName stores the service package in servicePackage,
 * which startPushService and isPackageMismatch read later, so canStartService must run before
 * them. executeAsync runs the same steps on the executor when one is given.
 */
package com.meizu.cloud.pushsdk.platform.task;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import apkmanager.stringen.v1.H5f363417;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.PushStateRecorder;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.request.PushRequestBuilder;

import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

public abstract class AbstractPushTask<T extends BasicPushStatus> {

    protected final PushRequestBuilder api;

    protected final Context context;

    /**
     * When false, canStartService fails, so execute always takes the server-request path.
     */
    protected boolean enabled = true;

    /**
     * canStartService requires this flag, and when it is set isPackageMismatch compares the
     * caller's package with servicePackage.
     */
    protected boolean packageCheck = true;

    /**
     * Written only by resolveServiceName; stays null until some service resolves, and keeps its
     * last value if a later query finds nothing.
     */
    private String servicePackage = null;

    private ScheduledExecutorService executor;

    protected String appId;

    protected String appKey;

    protected String targetPackage;


    public AbstractPushTask(Context context, String appId, String appKey,
                            PushRequestBuilder api,
                            ScheduledExecutorService executor) {
        this.executor = executor;
        this.context = context;
        this.appId = appId;
        this.appKey = appKey;
        this.api = api;
    }

    /**
     * Inclusive range, e.g. 110000 and 150000 pass, 200001 does not.
     */
    private boolean isCodeInRange(int status) {
        return status >= 110000 &&
                status <= 200000;
    }

    private boolean isErrorStatus(T status) {
        // An empty code counts as 0; a non-numeric code makes Integer.valueOf throw
        // NumberFormatException.
        int code = TextUtils.isEmpty(status.getCode()) ? 0 : Integer.valueOf(status.getCode());
        // && binds tighter than ||, so this is true for 201–599, 1001–1999 or exactly 0; e.g. 404
        // is an error, 200 and 1000 are not.
        return code > 200 && code < 600 || code > 1000 && code < 2000 || code == 0;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setTargetPackage(String targetPackage) {
        this.targetPackage = targetPackage;
    }

    /**
     * check params before execute
     *
     * @return true if check passed
     */
    protected abstract boolean checkPrerequisites();

    /**
     * create invalid request status
     */
    protected abstract T createInvalidStatus();

    /**
     * create intent for PUSH
     */
    protected abstract Intent createIntent();

    /**
     * create intent list for PUSH
     */
    protected Intent[] createExtraIntents() {
        // Default of null makes execute skip the extra-intent loop.
        return null;
    }

    /**
     * create fall back status
     */
    protected abstract T createFallbackStatus();

    /**
     * request status from remote server
     */
    protected abstract T requestStatus();

    /**
     * handle the status created by sdk or returned by server
     *
     * @param status result status
     */
    protected abstract void handleStatus(T status);

    protected abstract int getTaskType();

    protected boolean canStartService() {
        // Resolving the name also sets servicePackage as a side effect, which later steps depend
        // on.
        boolean ret = packageCheck && enabled &&!TextUtils.isEmpty(resolveServiceName(context, H5f363417._se_v1("").intern()));
        return ret;
    }

    protected boolean isSpecialType() {
        // Task types 2 and 32 skip the fallback status before the service starts, and may return
        // early on the server path.
        return 2 == getTaskType() || 32 == getTaskType();
    }

    private boolean isPackageMismatch() {
        // With packageCheck on and servicePackage still null this is a mismatch, because
        // equals(null) is false.
        if(packageCheck&&!context.getPackageName().equals(servicePackage))
            return true;
        return false;
    }

    /**
     * resolve registered service name with given action.
     *
     * @param context context of caller
     * @param action  action of service
     * @return service name or null if action not found
     */
    protected String resolveServiceName(Context context, String action) {
        if (!TextUtils.isEmpty(action)) {
            Intent intent = new Intent(action);
            List<ResolveInfo> list = context.getPackageManager().queryIntentServices(intent, 0);
            if (list != null) {
                String componentName = null;
                for (ResolveInfo info : list) {
                    // A service whose package equals the fixed constant is preferred over any
                    // other match.
                    if(H5f363417._se_v1("").intern().equals(info.serviceInfo.packageName)){
                        servicePackage = info.serviceInfo.packageName;
                        componentName = info.serviceInfo.name;
                        break;
                    }
                }

                // Without a preferred match the first entry is used; an empty list leaves
                // componentName null, so null is returned.
                if (TextUtils.isEmpty(componentName) && list.size() > 0) {
                    servicePackage = list.get(0).serviceInfo.packageName;
                    componentName = list.get(0).serviceInfo.name;
                }
                DebugLogger.i(H5f363417._se_v1("").intern(), H5f363417._se_v1("").intern() + servicePackage);
                return componentName;
            }
        }
        // Reached when the action is empty or the query returned null; servicePackage is left as
        // it was.
        DebugLogger.i(H5f363417._se_v1("").intern(), H5f363417._se_v1("").intern() + servicePackage);
        return null;
    }

    /**
     * start push service with given intent
     */
    protected void startPushService(Intent pushIntent) {
        // The intent is made explicit to servicePackage and its action is overwritten with a fixed
        // constant, so any action a subclass set is replaced. Exceptions are logged and swallowed,
        // so execute carries on with the next intent.
        try {
            pushIntent.setPackage(servicePackage);
            pushIntent.setAction(H5f363417._se_v1("").intern());
            context.startService(pushIntent);
        } catch (Exception e) {
            DebugLogger.e(H5f363417._se_v1("").intern(), H5f363417._se_v1("").intern() + e.getMessage());
        }
    }

    /**
     * With an executor this returns true at once and the result of execute is lost; without one it
     * runs on the calling thread and returns that result.
     */
    public boolean executeAsync() {
        if (executor != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    execute();
                }
            });
            return true;
        } else {
            return execute();
        }
    }

    /**
     * Returns true unless a status was produced and isErrorStatus classes its code as an error.
     */
    public boolean execute() {
        boolean canCall = true;
        boolean valid = checkPrerequisites();
        String tag = H5f363417._se_v1("").intern();
        T requestStatus = null;
        if (!valid) {
            DebugLogger.e(tag, H5f363417._se_v1("").intern());
            requestStatus = createInvalidStatus();
            handleStatus(requestStatus);
        } else {
            if (canStartService()) {
                DebugLogger.i(tag, H5f363417._se_v1("").intern());
                // Non-special types report the fallback status, if any, before the service is
                // started.
                if (!isSpecialType()) {
                    requestStatus = createFallbackStatus();
                    if (requestStatus != null) {
                        DebugLogger.e(tag, H5f363417._se_v1("").intern() + requestStatus);
                        handleStatus(requestStatus);
                    }
                }
                Intent intent = createIntent();
                if (intent != null) {
                    startPushService(intent);
                }
                Intent[] pushIntents = createExtraIntents();
                if (pushIntents != null) {
                    DebugLogger.e(tag, H5f363417._se_v1("").intern() + pushIntents.length);
                    for (Intent pushIntent : pushIntents) startPushService(pushIntent);
                }
                // Recorded only on the service path, not after a server request.
                PushStateRecorder.record(context);
            } else {
                requestStatus = requestStatus();
                DebugLogger.i(tag, H5f363417._se_v1("").intern() + requestStatus);
                if (requestStatus != null) {
                    // A special type whose code matches the constant returns true without the
                    // final error check.
                    if (isSpecialType() && H5f363417._se_v1("").intern().equals(requestStatus.getCode())) {
                        return true;
                    } else {
                        // On a package mismatch every server result is reported, whatever its
                        // code.
                        if (isPackageMismatch()) {
                            DebugLogger.e(tag, H5f363417._se_v1("").intern());
                            handleStatus(requestStatus);
                        } else {
                            String codeStr = requestStatus.getCode();
                            // An empty code is replaced by a constant before parsing; other
                            // non-numeric codes still throw at the valueOf below.
                            if (TextUtils.isEmpty(codeStr)) {
                                codeStr = H5f363417._se_v1("").intern();
                            }
                            // A code equal to this constant is reported here and may be reported
                            // again below if it also falls in range.
                            if(H5f363417._se_v1("").intern().equals(requestStatus.getCode())) {
                                handleStatus(requestStatus);
                            }
                            int status = Integer.valueOf(codeStr);
                            // E.g. code 110001 is reported here, while 200 is not reported on this
                            // path.
                            if (isCodeInRange(status)) {
                                DebugLogger.e(tag, H5f363417._se_v1("").intern() + status + H5f363417._se_v1("").intern() + requestStatus.getMessage());
                                handleStatus(requestStatus);
                            }
                        }
                    }
                }
            }
        }

        // E.g. a status with code 500 makes execute return false.
        if (requestStatus != null) {
            DebugLogger.e(tag, H5f363417._se_v1("").intern() + requestStatus.getCode());
            canCall = !isErrorStatus(requestStatus);
        }
        return canCall;
    }
}
