/*
 * Forwards a task to a follow-up action without doing any work of its own. executeAction passes
 * the bean's doActionId, with the task and message ids, to ActionDispatcher.runAction. parseAction
 * requires both the action id and the doActionId, and returns null on a JSONException;
 * prepareExecuteAction always succeeds.
 */
package com.igexin.push.core.action3;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.action.ActionDispatcher;
import com.igexin.push.core.bean.ReportActionBean;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONException;
import org.json.JSONObject;

public final class ReportAction implements PushMessageInterface {
    @Override
    public final boolean executeAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
        String taskId;
        String messageId;
        // TextUtils.isEmpty covers both null and "", and a null task or bean also skips the
        // dispatch; true is returned in every case.
        if (!(pushTaskBean == null || baseActionBean == null || TextUtils.isEmpty(baseActionBean.getDoActionId()))) {
            ActionDispatcher.getInstance();
            taskId = pushTaskBean.getTaskId();
            messageId = pushTaskBean.getMessageId();
            ActionDispatcher.runAction(taskId, messageId, baseActionBean.getDoActionId());
        }
        return true;
    }

    @Override
    public final BaseActionBean parseAction(JSONObject json) {
        try {
            ReportActionBean actionBean = new ReportActionBean();
            actionBean.setType(StringDecoder.decode("").intern());
            actionBean.setActionId(json.getString(StringDecoder.decode("").intern()));
            actionBean.setDoActionId(json.getString(StringDecoder.decode("").intern()));
            return actionBean;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public final ActionPrepareState prepareExecuteAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
        return ActionPrepareState.success;
    }
}
