/*
 * Handles a cancel action carried inside a push task. parseAction builds a CancelActionBean from
 * JSON. executeAction uses the bean's cancel key to find a stored message, stop the matching
 * running task, record the cancel and dismiss that task's tracked notification. If nothing was
 * dismissed and the bean asks for cancel-all, it clears all of the app's notifications and, for
 * two brand codes reported by the assist adapter, also calls a brand-specific clear method by
 * reflection. It then passes control to the bean's follow-up action, and prepareExecuteAction
 * never holds execution back.
 */
package com.igexin.push.core.action3;

import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.assist.sdk.AssistManager;
import com.igexin.log.LogHelper;
import com.igexin.push.core.PushCore;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.action.ActionDispatcher;
import com.igexin.push.core.activity.ActivityEntry;
import com.igexin.push.core.activity.PushActivityManager;
import com.igexin.push.core.bean.CancelActionBean;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONObject;

import java.lang.reflect.Method;

public class CancelActionHandler implements PushMessageInterface {
    /**
     * Prefix for every log line of this class: a decoded constant followed by the class name.
     */
    private static final String logTag = StringDecoder.decode("").intern()
            + CancelActionHandler.class.getName();

    /**
     * Logs the cancel key and writes it as a one-column row through the core database helper. A
     * failure is only logged, so recording can never abort a cancel.
     */
    private static void saveRecord(String str) {
        try {
            LogHelper.log(logTag + StringDecoder.decode("").intern() + str);
            PushCore.InstanceHolder.getInstance().databaseHelper.write(StringDecoder.decode("").intern(),
                    new String[]{StringDecoder.decode("").intern()}, new String[]{str});
        } catch (Throwable e) {
            LogHelper.log(logTag + StringDecoder.decode("").intern() + e.toString());
        }
    }

    /**
     * Always returns true, even when no task matched or a step threw. Errors in the lookup and
     * cancel steps are swallowed so that the follow-up action still runs.
     */
    @Override
    public boolean executeAction(PushTaskBean taskBean, BaseActionBean baseActionBean) {
        String messageIdKey = StringDecoder.decode("").intern();
        String messageTable = StringDecoder.decode("").intern();
        CancelActionBean cancelActionBean = (CancelActionBean) baseActionBean;
        String cancelActionId = cancelActionBean.cancelKey;
        String notificationSystemService = StringDecoder.decode("").intern();
        // The decoded string used here as the system service name is also compared with the stored
        // action's type further down.
        NotificationManager notificationManager = (NotificationManager) PushConfig.context.getSystemService(notificationSystemService);
        // Set only when a single tracked notification was dismissed; a true value suppresses the
        // cancel-all branch below.
        boolean cancelled = false;
        // A null or empty cancel key skips the lookup entirely and leaves only the cancel-all
        // path.
        if (!TextUtils.isEmpty(cancelActionId)) {
            Cursor cursor = null;
            try {
                // Looks up rows whose id column equals the cancel key; only the first row is read.
                cursor = PushCore.InstanceHolder.getInstance().databaseHelper.query(messageTable,
                        new String[]{messageIdKey},
                        new String[]{cancelActionId}, StringDecoder.decode("").intern());
                String messageId = "";
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        messageId = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("").intern()));
                        // The stored value is combined with the cancel key by joinKey to form the
                        // key under which PushConfig.tasks holds running tasks.
                        messageId = ActionDispatcher.getInstance().joinKey(cancelActionId, messageId);
                    }
                    // Stays empty when the cursor has no rows, so no task is touched.
                    if (!messageId.equals("")) {
                        PushTaskBean cancelTask = PushConfig.tasks.get(messageId);
                        if (cancelTask != null) {
                            // Marks the matched task as stopped and records the cancel before
                            // deciding whether a notification must also go.
                            cancelTask.setStop(true);
                            saveRecord(cancelActionId);
                            String doActionId = String.valueOf(cancelTask.getPerActionid());
                            // The task's current action is looked up by id only when that id
                            // differs from a decoded constant.
                            if (!doActionId.equals(StringDecoder.decode("").intern())) {
                                // The notification is cancelled only when that action's type
                                // matches and notifyIds tracks an id for this cancel key. Removing
                                // the entry means a repeated cancel finds nothing left to dismiss.
                                if (cancelTask.getBaseAction(doActionId).getType().equals(notificationSystemService) &&
                                        PushConfig.notifyIds.containsKey(cancelActionId)) {
                                    notificationManager.cancel(PushConfig.notifyIds.get(cancelActionId));
                                    PushConfig.notifyIds.remove(cancelActionId);
                                    cancelled = true;
                                }

                            }
                            // Separately drops the activity entry stored under the fixed id when
                            // it belongs to this cancel key. Errors here are ignored so they
                            // cannot skip the rest of the method.
                            try {
                                PushActivityManager manager = PushActivityManager.getInstance();
                                ActivityEntry entry = manager.getEntry(11111111L);
                                if (entry != null && cancelActionId.equals(entry.getActionId())) {
                                    manager = PushActivityManager.getInstance();
                                    if (entry != null) {
                                        manager.removeEntry(entry);
                                    }
                                }
                            } catch (Throwable e) {
                            }
                        }
                    }
                }
            } catch (Throwable e) {
            } finally {
                // Closes the cursor on every path, including when the query or a later step
                // throws.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        try {
            // Example: cancelAll is true and the key matched a task whose notification was
            // dismissed, so this is skipped. If the key matched nothing, every notification is
            // cleared.
            if (!cancelled && cancelActionBean.cancelAll) {
                LogHelper.log(logTag + StringDecoder.decode("").intern());
                notificationManager.cancelAll();

                Context context = PushConfig.context;
                AssistManager assistManager = AssistManager.getInstance();
                // Brand-specific clearing runs only when an assist push adapter exists and reports
                // that it is supported.
                if (assistManager.pushAdapter != null && assistManager.pushAdapter.isSupport()) {
                    String logErrorPrefix = StringDecoder.decode("").intern();
                    String clearNotificationMethod = StringDecoder.decode("").intern();
                    // Each of the two brand codes has its own class, loaded by name. Its static
                    // method taking a Context is invoked with a null receiver. A failure is logged
                    // with the shared prefix, and the other branch is never tried.
                    if (assistManager.pushAdapter.getBrandCode().equals(StringDecoder.decode("").intern())) {
                        try {
                            Class clazz = Class.forName(StringDecoder.decode("").intern());
                            Method cancelAllMethod = clazz.getDeclaredMethod(clearNotificationMethod, Context.class);
                            cancelAllMethod.invoke(null, context);
                        } catch (Throwable e) {
                            LogHelper.log(logErrorPrefix + e.toString());
                        }

                        LogHelper.log(StringDecoder.decode("").intern());
                    } else if (assistManager.pushAdapter.getBrandCode().equals(StringDecoder.decode("").intern())) {
                        try {
                            Class clazz = Class.forName(StringDecoder.decode("").intern());
                            Method cancelAllMethod = clazz.getDeclaredMethod(clearNotificationMethod, Context.class);
                            cancelAllMethod.invoke(null, context);
                        } catch (Throwable e) {
                            LogHelper.log(logErrorPrefix + e.toString());
                        }

                        LogHelper.log(StringDecoder.decode("").intern());
                    }
                }
            }
        } catch (Throwable e) {
        }
        // Chains to the next action of the same task when a follow-up id is set; an empty id ends
        // the chain here.
        if (!baseActionBean.getDoActionId().equals("")) {
            ActionDispatcher.getInstance().runAction(taskBean.getTaskId(), taskBean.getMessageId(),
                    baseActionBean.getDoActionId());
        }
        return true;
    }

    /**
     * Returns a bean only when the JSON has all three required keys. The cancel-all flag is
     * optional and defaults to false through optBoolean. A missing key or any JSON error gives
     * null.
     */
    @Override
    public BaseActionBean parseAction(JSONObject jsonObject) {
        String cancelKey = StringDecoder.decode("").intern();
        String actionId = StringDecoder.decode("").intern();
        String doActionId = StringDecoder.decode("").intern();
        try {
            if (jsonObject.has(doActionId) && jsonObject.has(actionId) && jsonObject.has(cancelKey)) {
                CancelActionBean cancelActionBean = new CancelActionBean();
                // The type is fixed to a decoded constant so that dispatch can route the bean back
                // to this handler's kind.
                cancelActionBean.setType(StringDecoder.decode("").intern());
                cancelActionBean.setActionId(jsonObject.getString(actionId));
                cancelActionBean.setDoActionId(jsonObject.getString(doActionId));
                cancelActionBean.cancelKey = jsonObject.getString(cancelKey);
                cancelActionBean.cancelAll = jsonObject.optBoolean(StringDecoder.decode("").intern());
                return cancelActionBean;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Always reports success because cancelling needs no resources prepared in advance.
     */
    @Override
    public PushMessageInterface.ActionPrepareState prepareExecuteAction(PushTaskBean taskBean, BaseActionBean baseActionBean) {
        return PushMessageInterface.ActionPrepareState.success;
    }
}
