/*
 * Runs an alias operation, chosen by type, through AbstractPushTask.execute. Types 0 and 1 build
 * server requests with PushRequestBuilder unless AliasStore and stateMap show nothing needs
 * sending; type 2 only reports the alias saved in AliasStore. stateMap, keyed by target package
 * and type, remembers whether a request still awaits the expected result code. Every status,
 * whether invalid, fallback or from the server, reaches PlatformMessageSender for targetPackage,
 * or for the app's own package when targetPackage is empty.
 */
package com.meizu.cloud.pushsdk.platform.task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.H5f363417;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.networking.error.ApiError;
import com.meizu.cloud.pushsdk.networking.result.ApiResult;
import com.meizu.cloud.pushsdk.platform.PlatformMessageSender;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.request.PushRequestBuilder;
import com.meizu.cloud.pushsdk.util.AliasStore;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

public class SubAliasTask extends AbstractPushTask<SubAliasStatus> {

    private String pushId;
    private String alias;
    private int type;
    /**
     * Value true means a request was sent but not confirmed, false means the server returned the
     * expected code, and absent means none was tried; the map lives only in this instance.
     */
    private final Map<String, Boolean> stateMap = new HashMap<String, Boolean>();

    public SubAliasTask(Context ctx, PushRequestBuilder api,
                        ScheduledExecutorService executorService) {
        this(ctx, null, null, null, api, executorService);
    }

    public SubAliasTask(Context ctx, String appId, String appKey,
                        PushRequestBuilder api, ScheduledExecutorService executorService) {
        super(ctx, appId, appKey, api, executorService);
    }

    public SubAliasTask(Context ctx, String appId, String appKey,
                        String pushId, PushRequestBuilder api,
                        ScheduledExecutorService executorService) {
        this(ctx, appId, appKey, api, executorService);
        this.pushId = pushId;
    }

    public SubAliasTask(Context ctx, PushRequestBuilder api,
                        ScheduledExecutorService executorService, boolean packageCheck) {
        this(ctx, api, executorService);
        this.packageCheck = packageCheck;
    }

    private void saveState(boolean state) {
        // A null targetPackage becomes the text "null" in the key through string concatenation, so
        // such calls share one entry per type.
        stateMap.put(targetPackage + H5f363417._se_v1("").intern()
                + type, state);
    }

    private String getSavedAlias() {
        return AliasStore.getAlias(context, !TextUtils.isEmpty(targetPackage) ?
                targetPackage : context.getPackageName());
    }

    private boolean isStateUnset() {
        Boolean state = stateMap.get(targetPackage
                + H5f363417._se_v1("").intern()
                + type);
        // Only a confirmed success (false) counts as set, so absent and pending entries both allow
        // a resend.
        return state == null || state == true;
    }

    /**
     * 设置要订阅的别名
     * @param alias 别名
     */
    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * 设置要操作的类型
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    @Override
    protected boolean checkPrerequisites() {
        // All three values are required; otherwise execute reports buildInvalidStatus instead of
        // running the operation.
        if (TextUtils.isEmpty(appId)
                || TextUtils.isEmpty(appKey)
                || TextUtils.isEmpty(pushId)) return false;
        else return true;
    }

    @Override
    protected SubAliasStatus createInvalidStatus() {
        return buildInvalidStatus();
    }

    @Override
    protected Intent createIntent() {
        Intent intent = null;
        // Type 2 yields no intent, so no service is started and execute instead reports the
        // fallback from buildAliasStatus.
        if (type != 2) {
            intent = new Intent();
            intent.putExtra(H5f363417._se_v1("").intern(), appId);
            intent.putExtra(H5f363417._se_v1("").intern(), appKey);
            intent.putExtra(H5f363417._se_v1("").intern(), context.getPackageName());
            intent.putExtra(H5f363417._se_v1("").intern(), pushId);
            intent.putExtra(H5f363417._se_v1("").intern(), getTaskType());
            intent.putExtra(H5f363417._se_v1("").intern(), type);
            intent.putExtra(H5f363417._se_v1("").intern(), alias);
        }
        return intent;
    }

    @Override
    protected SubAliasStatus createFallbackStatus() {
        return buildAliasStatus();
    }

    @Override
    protected SubAliasStatus requestStatus() {
        return requestAliasChange();
    }

    @Override
    protected void handleStatus(SubAliasStatus status) {
        PlatformMessageSender.sendSubAliasStatus(context, !TextUtils.isEmpty(targetPackage) ?
                targetPackage : context.getPackageName(), status);
    }

    @Override
    protected int getTaskType() {
        return 8;
    }


    protected SubAliasStatus buildInvalidStatus() {
        SubAliasStatus status = new SubAliasStatus();
        status.setCode(H5f363417._se_v1("").intern());
        // The message names the first missing value, checked in the order appId, appKey, pushId.
        if (TextUtils.isEmpty(appId)) {
            status.setMessage(H5f363417._se_v1("").intern());
        } else if (TextUtils.isEmpty(appKey)) {
            status.setMessage(H5f363417._se_v1("").intern());
        } else if (TextUtils.isEmpty(pushId)) {
            status.setMessage(H5f363417._se_v1("").intern());
        }
        return status;
    }


    protected SubAliasStatus requestAliasChange() {
        SubAliasStatus result = new SubAliasStatus();
        result.setPushId(pushId);
        ApiResult remote = null;
        result.setMessage("");
        // This constant is both the code of locally built results and the code that marks a server
        // reply as a success at the check below.
        String resultCode = H5f363417._se_v1("").intern();
        switch (type) {
            case 1:
                // E.g. no saved alias and a confirmed state gives no request: the result gets
                // resultCode and an empty alias.
                if ((!TextUtils.isEmpty(getSavedAlias()) || isStateUnset())) {
                    //if an alias is saved, send request to server;
                    //or we haven't got a state before, try again;
                    saveState(true);
                    // The local store is changed only when isDefaultTarget holds, i.e. the task is
                    // disabled and targetPackage equals a fixed constant.
                    if (isDefaultTarget())
                        saveAlias("");
                    remote = api.buildSetAliasRequest(appId, appKey, pushId, alias);
                } else {
                    //report result without sending request to server;
                    result.setCode(resultCode);
                    result.setAlias("");
                }
                break;
            case 0:
                // alias must be set before running type 0, since equals is called on it.
                if (!alias.equals(getSavedAlias()) || isStateUnset()) {
                    //if new alias is not in saved, send request to server;
                    //or we haven't got a state before, try again;
                    saveState(true);
                    if (isDefaultTarget())
                        saveAlias(alias);
                    remote = api.buildSendRequest(appId, appKey, pushId, alias);
                } else {
                    //report result without sending request to server;
                    result.setCode(resultCode);
                    result.setAlias(alias);
                }
                break;
            case 2:
                //do nothing, build status manually
                result.setAlias(getSavedAlias());
                result.setCode(resultCode);
                break;
        }
        if (remote != null) {
            String tag = H5f363417._se_v1("").intern();
            if (remote.isSuccess()) {
                // On success the status built so far is discarded and replaced by the one parsed
                // from the server reply.
                result = new SubAliasStatus((String) remote.getResult());
                DebugLogger.e(tag, H5f363417._se_v1("").intern() + result);
                if (resultCode.equals(result.getCode())) {
                    // Marks the operation confirmed, so a repeat with a matching saved alias is
                    // answered locally.
                    saveState(false);
                }
            } else {
                ApiError error = remote.getError();
                if (error.getErrorDetail() != null) {
                    DebugLogger.e(tag, H5f363417._se_v1("").intern() + error.getErrorCode() + H5f363417._se_v1("").intern() + error.getErrorDetail());
                }
                // On failure the error code becomes the status code, and the state stays pending
                // so a later call retries.
                result.setCode(String.valueOf(error.getErrorCode()));
                result.setMessage(error.getErrorMessage());
                DebugLogger.e(tag, H5f363417._se_v1("").intern() + result);
            }
        }
        return result;
    }


    protected SubAliasStatus buildAliasStatus() {
        SubAliasStatus status = null;
        // Only type 2 has a fallback; other types get null, so execute reports nothing before
        // starting the service.
        if (type == 2) {
            status = new SubAliasStatus();
            status.setCode(H5f363417._se_v1("").intern());
            status.setPushId(pushId);
            status.setAlias(getSavedAlias());
            status.setMessage(H5f363417._se_v1("").intern());
        }
        return status;
    }

    private void saveAlias(String alias) {
        AliasStore.saveAlias(context, !TextUtils.isEmpty(targetPackage) ?
                targetPackage : context.getPackageName(), alias);
    }

    private boolean isDefaultTarget() {
        // True only when the task is disabled and targetPackage equals the fixed constant.
        return !enabled && H5f363417._se_v1("").intern().equals(targetPackage);
    }
}
