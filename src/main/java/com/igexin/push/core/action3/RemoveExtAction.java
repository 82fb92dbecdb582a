/*
 * Removes a list of extension ids through GtcManager and then chains to a follow-up action.
 * parseAction reads an array of integers under a decoded key and builds a RemoveExtActionBean only
 * when that array is non-empty. executeAction passes the ids, with a decoded tag, to
 * GtcManager.removeExt when both arguments are non-null and ids exist. It then runs the bean's
 * doActionId through ActionDispatcher unless that id is the empty string.
 */
package com.igexin.push.core.action3;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.api.GtcManager;
import com.igexin.push.core.action.ActionDispatcher;
import com.igexin.push.core.bean.RemoveExtActionBean;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RemoveExtAction implements PushMessageInterface {
    private static final String EMPTY_STRING = "";

    @Override
    public final boolean executeAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
        String taskId;
        String messageId;
        if (!(pushTaskBean == null || baseActionBean == null)) {
            RemoveExtActionBean actionBean = (RemoveExtActionBean) baseActionBean;
            // Null or empty ids skip the removal, but execution still reaches the follow-up step
            // below.
            if (!(actionBean.extIds == null || actionBean.extIds.length <= 0)) {
                Arrays.toString(actionBean.extIds);
                GtcManager.getInstance().removeExt(StringDecoder.decode("").intern(), actionBean.extIds);
            }
        }
        // Only an exactly empty doActionId suppresses the follow-up dispatch.
        if (!EMPTY_STRING.equals(baseActionBean.getDoActionId())) {
            ActionDispatcher.getInstance();
            taskId = pushTaskBean.getTaskId();
            messageId = pushTaskBean.getMessageId();
            ActionDispatcher.runAction(taskId, messageId, baseActionBean.getDoActionId());
        }
        return true;
    }

    @Override
    public final BaseActionBean parseAction(JSONObject json) {
        String extKey = StringDecoder.decode("").intern();
        if (json.has(extKey)) {
            try {
                // getString also accepts a nested array and returns its text form, which is
                // re-parsed here; for example, [3,7] yields extIds {3, 7}.
                String extJson = json.getString(extKey);
                JSONArray array = new JSONArray(extJson);
                if (array.length() > 0) {
                    int[] extIds = new int[array.length()];
                    for (int i = 0; i < array.length(); i++) {
                        // getInt throws for a non-numeric entry, and the catch then turns the
                        // whole parse into null.
                        extIds[i] = array.getInt(i);
                    }
                    RemoveExtActionBean actionBean = new RemoveExtActionBean();
                    actionBean.setType(StringDecoder.decode("").intern());
                    actionBean.extIds = extIds;
                    // Both ids are required; a missing key throws after the ids were parsed and
                    // still yields null.
                    actionBean.setActionId(json.getString(StringDecoder.decode("").intern()));
                    actionBean.setDoActionId(json.getString(StringDecoder.decode("").intern()));
                    return actionBean;
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    @Override
    public final ActionPrepareState prepareExecuteAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
        return ActionPrepareState.success;
    }
}
