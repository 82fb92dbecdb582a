/*
 * Drops a pending task entry keyed by its task and message ids. executeAction builds the key with
 * ActionDispatcher.joinKey, logs it, and removes it from PushConfig.pendingTasks. parseAction
 * reads only the action id.
 */
package com.igexin.push.core.action3;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.action.ActionDispatcher;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONException;
import org.json.JSONObject;

public final class RemoveTaskAction implements PushMessageInterface {
    @Override
    public final boolean executeAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
        String taskId = pushTaskBean.getTaskId();
        String messageId = pushTaskBean.getMessageId();
        ActionDispatcher.getInstance();
        String joinKey = ActionDispatcher.joinKey(taskId, messageId);
        LogHelper.logMessage(new StringBuilder(StringDecoder.decode("").intern()).append(joinKey).toString());
        try {
            // Any exception here is logged and swallowed, so the action still reports success.
            PushConfig.pendingTasks.remove(joinKey);
        } catch (Exception e) {
            LogHelper.logMessage(new StringBuilder(StringDecoder.decode("").intern()).append(e.toString()).toString());
        }
        return true;
    }

    @Override
    public final BaseActionBean parseAction(JSONObject json) {
        try {
            BaseActionBean baseActionBean = new BaseActionBean();
            baseActionBean.setType(StringDecoder.decode("").intern());
            // No doActionId is set and executeAction never calls runAction, so this action does
            // not chain to another.
            baseActionBean.setActionId(json.getString(StringDecoder.decode("").intern()));
            return baseActionBean;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public final ActionPrepareState prepareExecuteAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
        return ActionPrepareState.success;
    }
}
