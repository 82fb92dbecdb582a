/*
 * Registers the app for a push id, reusing a stored id while it is unexpired and otherwise
 * requesting a new one from the server through the request builder. registerWithRetry reads the
 * stored id and its absolute expiry from AliasStore and checks them against the current device id.
 * It then either reports the remaining lifetime or clears the stored id and requests a fresh one.
 * When no device id is available yet, it schedules a delayed rerun on executor2 that returns to
 * the main thread through handler and calls executeAsync again. The resulting status goes to the
 * target package, or to this app's own package when none is set.
 */
package com.meizu.cloud.pushsdk.platform.task;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.common.util.executor.ExecutorProvider;
import com.meizu.cloud.pushsdk.log.DeviceIds;
import com.meizu.cloud.pushsdk.network.error.ApiError;
import com.meizu.cloud.pushsdk.network.response.ApiResult;
import com.meizu.cloud.pushsdk.platform.PlatformMessageSender;
import com.meizu.cloud.pushsdk.platform.PushIdConverter;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.request.PushRequestBuilder;
import com.meizu.cloud.pushsdk.util.AliasStore;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class RegisterPushTask extends AbstractPushTask {
    /**
     * Used only by scheduleRetry; this field and handler are assigned only in the constructor that
     * takes a client without app id and key.
     */
    private ScheduledExecutorService executor2;
    private Handler handler;

    public RegisterPushTask(Context context, PushRequestBuilder client, ScheduledExecutorService mExecutorService) {
        this(context, null, null, client, mExecutorService);
        this.executor2 = (ScheduledExecutorService) ExecutorProvider.getExecutor();
        // Bound to the main looper, so retries scheduled on executor2 rerun the task there;
        // message 0 is the only one it acts on.
        this.handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    RegisterPushTask.this.executeAsync();
                }

            }
        };
    }

    public RegisterPushTask(Context context, PushRequestBuilder client, ScheduledExecutorService mExecutorService, boolean packageCheck) {
        this(context, client, mExecutorService);
        this.packageCheck = packageCheck;
    }

    public RegisterPushTask(Context context, String appId, String appKey, PushRequestBuilder client,
                            ScheduledExecutorService mExecutorService) {
        super(context, appId, appKey, client, mExecutorService);
    }

    /**
     * Counts consecutive retries while the device id is empty; it sets the retry delay and is
     * reset to 0 once a request is made.
     */
    private int retryCount = 0;

    private boolean isExpired(String currDeviceId, String orgPushId, int orgExpireTime) {
        // An empty device id or push id counts as expired. Otherwise the push id must start with
        // the device id, and the current second must not exceed orgExpireTime: with expiry 1000,
        // the id is still valid at second 1000 and expired at 1001.
        boolean expired = true;
        if (!TextUtils.isEmpty(currDeviceId) && !TextUtils.isEmpty(orgPushId)) {
            if (!orgPushId.startsWith(currDeviceId)) {
                expired = true;
            } else {
                long nowTime = System.currentTimeMillis() / 1000L;
                expired = nowTime > orgExpireTime;
            }
        }
        return expired;
    }

    protected void scheduleRetry(long retryTime) {
        this.executor2.schedule( new Runnable() {
            @Override
            public void run() {
                // The device id is read on the executor thread before the main-thread rerun, and
                // its return value is not kept here.
                DeviceIds.getDeviceId(context);
                handler.sendEmptyMessage(0);
            }
        }, retryTime, TimeUnit.SECONDS);
    }

    @Override
    public void handleStatus(BasicPushStatus status) {
        sendStatus((RegisterStatus) status);
    }

    public void sendStatus(RegisterStatus result) {
        // An empty target package falls back to this app's own package.
        String targetPkg = !TextUtils.isEmpty(this.targetPackage) ? this.targetPackage : this.context.getPackageName();
        PlatformMessageSender.sendRegisterStatus(this.context, targetPkg, result);
    }

    @Override
    public boolean checkPrerequisites(){
        String result = StringDecoder._se_v1("").intern() + MzSystemUtils.isBrandMeizu(context);
        DebugLogger.e(StringDecoder._se_v1("").intern(),result);
        // Only appId and appKey decide the result; the brand check is only logged.
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
    }

    protected boolean checkExpire(String aliasId, int expire){
        String currDeviceId = DeviceIds.getDeviceId(context);
        boolean expired = isExpired(currDeviceId, aliasId, expire);
        // When the stored id fails, the id produced by PushIdConverter is checked against the same
        // device id and expiry, so the stored id counts as valid if either form passes.
        if (expired) {
            String newPushId = PushIdConverter.convert(aliasId);
            expired = isExpired(currDeviceId, newPushId, expire);
        }
        return expired;
    }

    @Override
    protected BasicPushStatus createInvalidStatus() {
        return buildInvalidStatus();
    }

    @Override
    public Intent createIntent() {
        Intent intent = new Intent();
        intent.putExtra(StringDecoder._se_v1("").intern(), appId);
        intent.putExtra(StringDecoder._se_v1("").intern(), appKey);
        intent.putExtra(StringDecoder._se_v1("").intern(), context.getPackageName());
        intent.putExtra(StringDecoder._se_v1("").intern(), getTaskType());
        return intent;
    }

    @Override
    public BasicPushStatus requestStatus() {
        return this.registerWithRetry();
    }

    @Override
    protected BasicPushStatus createFallbackStatus() {
        return buildEmptyStatus();
    }

    @Override
    protected int getTaskType() {
        return 2;
    }

    protected RegisterStatus buildInvalidStatus(){
        RegisterStatus registerStatus = new RegisterStatus();
        String result = StringDecoder._se_v1("").intern();
        registerStatus.setCode(result);
        // Only the first missing value sets a message: an empty appId wins over an empty appKey,
        // and when both are present the message stays unset.
        if (TextUtils.isEmpty(appId)) {
            registerStatus.setMessage(StringDecoder._se_v1("").intern());
        } else if (TextUtils.isEmpty(appKey)) {
            registerStatus.setMessage(StringDecoder._se_v1("").intern());
        }
        return registerStatus;
    }

    protected RegisterStatus buildEmptyStatus(){
        return null;
    }

    public RegisterStatus registerWithRetry() {
        RegisterStatus registerStatus = new RegisterStatus();
        String aliasId = AliasStore.getPushId(this.context, this.targetPackage);
        int expire = AliasStore.getPushIdExpireTime(this.context, this.targetPackage);
        // expire holds absolute seconds since the epoch, written after a successful request
        // further below.
        boolean expired = checkExpire(aliasId, expire);
        if (!expired) {
            // Remaining lifetime in seconds: a stored expiry of 1,003,600 at current second
            // 1,002,000 gives 1600.
            int remainTime = (int) ((long) expire - System.currentTimeMillis() / 1000L);
            String result = StringDecoder._se_v1("").intern();
            registerStatus.setCode(result);
            registerStatus.setMessage(StringDecoder._se_v1("").intern());
            registerStatus.setPushId(aliasId);
            registerStatus.setExpireTime(remainTime);
        } else {
            // An expired id is overwritten with an empty string before any new request.
            AliasStore.putPushId(this.context, "", this.targetPackage);
            String deviceId = DeviceIds.getDeviceId(this.context);
            String logTag = StringDecoder._se_v1("").intern();
            // Without a device id, retry later with a growing delay, at most three times
            if (TextUtils.isEmpty(deviceId) && this.retryCount < 3) {
                DebugLogger.i(logTag, StringDecoder._se_v1("").intern() + this.retryCount * 10 + StringDecoder._se_v1("").intern());
                // The delay is retryCount times 10 seconds, so 0 s, 10 s and 20 s for the first
                // three attempts; on the next call with no device id, retryCount is 3 and the
                // request goes ahead with the empty id.
                this.scheduleRetry(this.retryCount * 10);
                this.retryCount++;
                String result = StringDecoder._se_v1("").intern();
                registerStatus.setCode(result);
                registerStatus.setMessage(StringDecoder._se_v1("").intern());
            } else {
                this.retryCount = 0;
                ApiResult result = this.api.buildRegisterRequest(this.appId, this.appKey, deviceId);
                boolean success = result.isSuccess();
                String statusPrefix = StringDecoder._se_v1("").intern();
                if (success) {
                    // The response value is parsed into a RegisterStatus, and only a non-empty
                    // push id is stored along with its absolute expiry; expireTime 3600 at second
                    // 1,000,000 stores 1,003,600.
                    registerStatus = new RegisterStatus((String) result.getValue());
                    DebugLogger.e(logTag, statusPrefix + registerStatus);
                    if (!TextUtils.isEmpty(registerStatus.getPushId())) {
                        AliasStore.putPushId(this.context, registerStatus.getPushId(), this.targetPackage);
                        AliasStore.putPushIdExpireTime(this.context, (int) (System.currentTimeMillis() / 1000L + (long) registerStatus.getExpireTime()), this.targetPackage);
                    }
                } else {
                    ApiError error = result.getError();
                    if (error.getErrorDetail() != null) {
                        DebugLogger.e(logTag, StringDecoder._se_v1("").intern() + error.getErrorCode() + StringDecoder._se_v1("").intern() + error.getErrorDetail());
                    }

                    // On failure the numeric error code becomes the status code string, and the
                    // error detail is logged only when present.
                    registerStatus.setCode(String.valueOf(error.getErrorCode()));
                    registerStatus.setMessage(error.getErrorMessage());
                    DebugLogger.e(logTag, statusPrefix + registerStatus);
                }
            }
        }

        return registerStatus;
    }
}
