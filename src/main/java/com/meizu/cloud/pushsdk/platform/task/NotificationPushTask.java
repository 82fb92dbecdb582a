/*
 * Clears an app's notifications in one of three modes held in mode: 0 clears by the target
 * package's group, 1 cancels each id in notifyIds, and 2 removes the record for tag. Callers set
 * mode, tag and ids through the setters before the inherited task flow runs. checkPrerequisites
 * validates that combination, createIntent and createExtraIntents carry it in intents, and
 * requestStatus acts on it locally. Every status hook returns null, and handleStatus does nothing.
 */
package com.meizu.cloud.pushsdk.platform.task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.notification.unzip.NotificationHelper;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.request.PushRequestBuilder;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;

import java.util.concurrent.ScheduledExecutorService;

public class NotificationPushTask extends AbstractPushTask{
    /**
     * Defaults to 0, so a task with no setMode call takes the group-clearing branch and always
     * passes checkPrerequisites.
     */
    private int mode;
    private String tag;
    private int[] notifyIds;

    public NotificationPushTask(Context context, String appId, String appKey, PushRequestBuilder client, ScheduledExecutorService mExecutorService) {
        super(context, appId, appKey, client, mExecutorService);
        // The inherited enabled flag follows the same SDK check that requestStatus uses in mode 0
        // to decide whether to cancel all notifications.
        this.enabled = MinSdkChecker.isSupportSetDrawableSmallIcon();
    }

    public NotificationPushTask(Context context, ScheduledExecutorService mExecutorService, boolean packageCheck) {
        // App id, app key and request builder are all null on this path.
        this(context, null, null, null, mExecutorService);
        this.packageCheck = packageCheck;
    }

    public void setMode(int mode){
        this.mode = mode;
    }

    @Override
    protected void handleStatus(BasicPushStatus status){
    }

    public void setTag(String tag){
        this.tag = tag;
    }

    /**
     * The varargs array is stored as passed; a call with no arguments gives a zero-length array,
     * which fails mode 1 in checkPrerequisites.
     */
    public void setNotifyIds(int... notifyIds){
        this.notifyIds = notifyIds;
    }

    @Override
    protected boolean checkPrerequisites() {
        boolean bError = false;
        // Mode 0 always passes, mode 1 needs at least one id, mode 2 needs a non-empty tag, and
        // any other value fails; for example mode 2 with a null tag sets bError and returns false.
        if (mode != 0) {
            if (!(notifyIds != null && notifyIds.length > 0 && mode == 1)) {
                if (!(mode == 2 && !TextUtils.isEmpty(tag))) {
                    bError = true;
                }
            }
        }
        return !bError;
    }


    @Override
    protected BasicPushStatus createInvalidStatus() {
        return null;
    }

    @Override
    protected Intent createIntent() {
        Intent intent = new Intent();
        intent.putExtra(StringDecoder._se_v1("").intern(), this.context.getPackageName());
        intent.putExtra(StringDecoder._se_v1("").intern(), getTaskType());
        intent.putExtra(StringDecoder._se_v1("").intern(), mode);
        // Mode 0 and unknown modes send only the package, type and mode extras, while mode 2 also
        // adds the tag.
        if (mode == 2) {
            intent.putExtra(StringDecoder._se_v1("").intern(), tag);
        } else if (mode == 1) {
            // Clearing by ids is sent through the extra intents instead
            intent = null;
        }
        return intent;
    }

    @Override
    protected Intent[] createExtraIntents() {
        Intent[] intents = null;
        // A null notifyIds returns null, and an empty array gives an empty Intent array; otherwise
        // there is one intent per id, even outside mode 1, with the id as a decimal string, so id
        // 7 becomes "7".
        if (notifyIds != null) {
            intents = new Intent[notifyIds.length];
            for (int i = 0; i < notifyIds.length; i++){
                DebugLogger.i(StringDecoder._se_v1("").intern(),StringDecoder._se_v1("").intern() + notifyIds[i] + StringDecoder._se_v1("").intern());
                Intent intent = new Intent();
                intent.putExtra(StringDecoder._se_v1("").intern(), context.getPackageName());
                intent.putExtra(StringDecoder._se_v1("").intern(), getTaskType());
                intent.putExtra(StringDecoder._se_v1("").intern(), mode);
                intent.putExtra(StringDecoder._se_v1("").intern(), ""+notifyIds[i]);
                intents[i] = intent;
            }
        }
        return intents;
    }

    @Override
    protected BasicPushStatus requestStatus() {
        String logTag = StringDecoder._se_v1("").intern();
        switch (mode) {
            case 0:
                // When the platform check fails, every notification of this context is cancelled
                // first, and the group cancel for targetPackage still runs afterwards.
                if (!MinSdkChecker.isSupportSetDrawableSmallIcon()) {
                    DebugLogger.e(logTag, StringDecoder._se_v1("").intern());
                    NotificationHelper.cancelAllNotifications(context);
                }
                NotificationHelper.cancelNotificationsByGroup(context, targetPackage);
                break;

            case 1:
                if (notifyIds != null) {
                    for (int notifyId : notifyIds) {
                        DebugLogger.e(logTag, StringDecoder._se_v1("").intern() + notifyId);
                        NotificationHelper.cancelNotification(context, targetPackage, notifyId);
                    }
                }
                break;

            case 2:
                NotificationHelper.removeNotificationRecord(context, targetPackage, tag);
                break;
            default:
                break;
        }
        // All work is applied locally, so no status is produced for handleStatus.
        return null;
    }

    @Override
    protected BasicPushStatus createFallbackStatus() {
        return null;
    }

    @Override
    protected int getTaskType() {
        // Both intent builders send this value as the task type; RegisterPushTask uses 2.
        return 64;
    }
}
