/*
 * handlePushMessage turns a server push message into a PushTaskBean, parsing each action with the
 * kind registered for its type. It then stores the task in the shared PushConfig.tasks map under
 * ActionDispatcher.joinKey(taskId, messageId) and runs the first parsed action. runAction looks
 * the task up again by those same ids, so any later call must pass the ids the task was stored
 * with. sendFeedback records each feedback in RecordStore before sending it. shutdown flags every
 * task stopped and empties the map, after which runAction finds nothing.
 */
package com.igexin.push.core;

import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.push.control.PushController;
import com.igexin.push.core.action.ActionDispatcher;
import com.igexin.push.core.action3.CancelActionHandler;
import com.igexin.push.core.action3.DelayAction;
import com.igexin.push.core.action3.PackageCheckAction;
import com.igexin.push.core.action3.RemoveExtAction;
import com.igexin.push.core.action3.RemoveTaskAction;
import com.igexin.push.core.action3.ReportAction;
import com.igexin.push.core.action3.StopPushAction;
import com.igexin.push.core.action4.PushMessage;
import com.igexin.push.core.feedback.IntentFeedbackHandler;
import com.igexin.push.core.storage.RecordStore;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.push.message.DataMessage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

// Runs the push tasks that the server sends: each task's action chain is read by the action kinds below and
// run action by action (runAction runs the action with the given id); feedback goes back to the server.
public final class PushTaskManager {
    public static final String KEY_TASK_ID = "taskid";
    public static final String KEY_MESSAGE_ID = "messageid";
    public static final String KEY_APP_ID = "appid";
    public static final String KEY_ACTION_CHAIN = "action_chain";
    private static final PushTaskManager INSTANCE = new PushTaskManager();

    // the action kinds by the type that an action names (read with the key that the kinds read it with)
    private final Map<String, PushMessageInterface> actionKinds = new HashMap<>();

    /**
     * The map is filled once here and only read afterwards, by handlePushMessage.
     */
    private PushTaskManager() {
        actionKinds.put(StringDecoder.decode("").intern(), new CancelActionHandler());
        actionKinds.put(StringDecoder.decode("").intern(), new DelayAction());
        actionKinds.put(StringDecoder.decode("").intern(), new PackageCheckAction());
        actionKinds.put(StringDecoder.decode("").intern(), new RemoveExtAction());
        actionKinds.put(StringDecoder.decode("").intern(), new StopPushAction());
        actionKinds.put(StringDecoder.decode("").intern(), new ReportAction());
        actionKinds.put(StringDecoder.decode("").intern(), new RemoveTaskAction());
    }

    public static PushTaskManager getInstance() {
        return INSTANCE;
    }

    /**
     * True while PushConfig.tasks holds any task.
     */
    public static boolean isActive() {
        return !PushConfig.tasks.isEmpty();
    }

    // A push message: {taskid, messageid, appid, action_chain: [action, ...]}; the first action runs at once.
    public boolean handlePushMessage(JSONObject json) {
        // optString with a null default gives null for a missing key. A message lacking taskid,
        // messageid or action_chain is rejected with false, and nothing is stored.
        String taskId = json.optString(KEY_TASK_ID, null);
        String messageId = json.optString(KEY_MESSAGE_ID, null);
        JSONArray chain = json.optJSONArray(KEY_ACTION_CHAIN);
        if (taskId == null || messageId == null || chain == null) {
            return false;
        }
        PushTaskBean task = new PushTaskBean();
        task.setTaskId(taskId);
        task.setMessageId(messageId);
        // A missing appid falls back to this app's own PushConfig.appId.
        task.setAppid(json.optString(KEY_APP_ID, PushConfig.appId));
        String firstActionId = null;
        for (int i = 0; i < chain.length(); i++) {
            JSONObject actionJson = chain.optJSONObject(i);
            if (actionJson == null) {
                continue;
            }
            // An entry whose type has no registered kind, or which its kind cannot parse, is
            // skipped and the rest of the chain still loads. For example, in a chain of three
            // entries where the first has an unknown type, the task starts with the second entry's
            // action.
            PushMessageInterface kind = actionKinds.get(actionJson.optString(StringDecoder.decode("").intern(), null));
            BaseActionBean action = kind == null ? null : kind.parseAction(actionJson);
            if (action != null) {
                task.addAction(action, kind);
                if (firstActionId == null) {
                    firstActionId = action.getActionId();
                }
            }
        }
        // A chain with no usable action stores nothing and reports false.
        if (firstActionId == null) {
            return false;
        }
        // A task already stored with the same taskId and messageId is replaced by this one.
        PushConfig.tasks.put(ActionDispatcher.joinKey(taskId, messageId), task);
        return runAction(taskId, messageId, firstActionId);
    }

    // Runs action actionId of the task (taskId, messageId), unless the task was stopped.
    public boolean runAction(String taskId, String messageId, String actionId) {
        PushTaskBean task = PushConfig.tasks.get(ActionDispatcher.joinKey(taskId, messageId));
        // A stopped task can stay in the map, but it runs no further actions.
        if (task == null || task.isStop()) {
            return false;
        }
        BaseActionBean action = task.getBaseAction(actionId);
        PushMessageInterface kind = task.getHandler(actionId);
        if (action == null || kind == null) {
            return false;
        }
        // Any prepare state other than success returns here without running the action, and the
        // current action id is left as it was.
        if (kind.prepareExecuteAction(task, action) != PushMessageInterface.ActionPrepareState.success) {
            return false;
        }
        // The current id is recorded only for numeric action ids. A non-numeric id still runs the
        // action but keeps the previous value.
        try {
            task.setCurrentActionid(Integer.parseInt(actionId));
        } catch (NumberFormatException ignored) {
        }
        try {
            // Anything an action throws is logged and turned into false, so it does not reach the
            // caller.
            return kind.executeAction(task, action);
        } catch (Throwable e) {
            LogHelper.log(e.toString());
            return false;
        }
    }

    // Queues the feedback for resending and sends it to the server; true when the controller took it.
    public boolean sendFeedback(JSONObject json, PushTaskBean bean) {
        long now = System.currentTimeMillis();
        String content = json.toString();
        // The record is queued before the controller check, so feedback made while no controller
        // exists is still kept for resending.
        RecordStore.getInstance().addItem(new PushMessage(now, content, (byte) 3, now));
        PushController controller = PushCore.InstanceHolder.getInstance().controller;
        if (controller == null) {
            return false;
        }
        DataMessage message = new DataMessage();
        message.flags = 0x80;
        // The cast keeps only the low 32 bits of the current time.
        message.sequence = (int) now;
        message.content = PushConfig.clientId;
        message.payload = content;
        message.extraText = PushConfig.clientId;
        // Only a return code of 0 from the controller counts as sent.
        return controller.sendMessage(String.valueOf(PushConfig.clientId), message, false) == 0;
    }

    public void handleIntent(Intent intent) {
        IntentFeedbackHandler.handleFeedbackIntent(intent);
    }

    /**
     * Tasks are flagged stopped as well as removed, so code that still holds a PushTaskBean sees
     * the stop through isStop.
     */
    public void shutdown() {
        for (PushTaskBean task : PushConfig.tasks.values()) {
            task.setStop(true);
        }
        PushConfig.tasks.clear();
    }
}
