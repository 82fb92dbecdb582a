/*
 * Sets the SettingStore enabled flag to false, the reverse of what DelayAction sets, and then
 * optionally runs a follow-up action. parseAction accepts JSON only when both the action id and
 * doActionId keys exist, and it reads the type from the JSON itself. prepareExecuteAction always
 * succeeds.
 */
package com.igexin.push.core.action3;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.action.ActionDispatcher;
import com.igexin.push.core.storage.SettingStore;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONException;
import org.json.JSONObject;

public final class StopPushAction implements PushMessageInterface {
    public static final String EMPTY_STRING = "";

    @Override
    public final boolean executeAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
        String taskId;
        String messageId;
        // The flag is cleared first, whether or not a follow-up exists.
        SettingStore.getInstance().setEnabled(false);
        // A bean from parseAction always carries a doActionId, because that key is required; an
        // empty value means no follow-up is run.
        if (!baseActionBean.getDoActionId().equals(EMPTY_STRING)) {
            ActionDispatcher.getInstance();
            taskId = pushTaskBean.getTaskId();
            messageId = pushTaskBean.getMessageId();
            ActionDispatcher.runAction(taskId, messageId, baseActionBean.getDoActionId());
        }
        return true;
    }

    @Override
    public final BaseActionBean parseAction(JSONObject json) {
        String actionIdKey = StringDecoder.decode("").intern();
        String doActionIdKey = StringDecoder.decode("").intern();
        try {
            if (json.has(doActionIdKey) && json.has(actionIdKey)) {
                BaseActionBean baseActionBean = new BaseActionBean();
                baseActionBean.setType(json.getString(StringDecoder.decode("").intern()));
                baseActionBean.setActionId(json.getString(actionIdKey));
                baseActionBean.setDoActionId(json.getString(doActionIdKey));
                return baseActionBean;
            }
        } catch (JSONException e) {
        }
        return null;
    }

    @Override
    public final ActionPrepareState prepareExecuteAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
        return ActionPrepareState.success;
    }
}
