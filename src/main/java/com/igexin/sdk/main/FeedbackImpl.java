/*
 * Builds a JSON feedback record for a push task's action and passes it, with the task, to
 * PushTaskManager.sendFeedback, whose result is returned. The record carries the task's ids, the
 * client id from PushConfig, the action id, an optional result and the current time in ms as a
 * string.
 */
package com.igexin.sdk.main;

import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushTaskManager;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONException;
import org.json.JSONObject;

// Reports to the push server that an action of a push task was carried out (with an optional result).
public final class FeedbackImpl {
    public static final String KEY_ACTION = "action";
    public static final String ACTION_FEEDBACK = "feedback";
    public static final String KEY_ID = "id";
    public static final String KEY_APP_ID = "appid";
    public static final String KEY_CID = "cid";
    public static final String KEY_TASK_ID = "taskid";
    public static final String KEY_MESSAGE_ID = "messageid";
    public static final String KEY_ACTION_ID = "actionid";
    public static final String KEY_RESULT = "result";
    public static final String KEY_TIMESTAMP = "timestamp";
    private static final FeedbackImpl INSTANCE = new FeedbackImpl();

    private FeedbackImpl() {
    }

    public static FeedbackImpl getInstance() {
        return INSTANCE;
    }

    /**
     * Same as the three-argument form with no result.
     */
    public boolean feedbackMessageAction(PushTaskBean bean, String actionId) {
        return feedbackMessageAction(bean, actionId, null);
    }

    public boolean feedbackMessageAction(PushTaskBean bean, String actionId, String result) {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_ACTION, ACTION_FEEDBACK);
            json.put(KEY_ID, bean.getId());
            json.put(KEY_APP_ID, bean.getAppid());
            json.put(KEY_CID, PushConfig.clientId);
            json.put(KEY_TASK_ID, bean.getTaskId());
            json.put(KEY_MESSAGE_ID, bean.getMessageId());
            json.put(KEY_ACTION_ID, actionId);
            // A null result makes JSONObject.put remove the key, so the record then has no result
            // field.
            json.put(KEY_RESULT, result);
            json.put(KEY_TIMESTAMP, String.valueOf(System.currentTimeMillis()));
        } catch (JSONException ignored) {
        }
        // If a put throws, the record is still sent with the fields put before it.
        return PushTaskManager.getInstance().sendFeedback(json, bean);
    }
}
