/*
 * Turns a delay action into an absolute end time and stores it. executeAction adds the bean's
 * delay in seconds to the current clock and sets the SettingStore enabled flag to true. It then
 * queues a save of the new end time with the Scheduler, but only when the end time differs from
 * the value held in PushConfig. parseAction builds a DelayActionBean only when all three required
 * keys are present, and prepareExecuteAction always reports success.
 */
package com.igexin.push.core.action3;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.task.Scheduler;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.bean.DelayActionBean;
import com.igexin.push.core.storage.SettingStore;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONException;
import org.json.JSONObject;

public final class DelayAction implements PushMessageInterface {
    public static final String EMPTY_STRING = "";

    @Override
    public final boolean executeAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
        // Multiplying by 1000L keeps the product a long, so large delays do not wrap as int
        // arithmetic would; for example, 90 seconds at a clock of 1,000,000 ms gives 1,090,000.
        long endTime = System.currentTimeMillis() + (((DelayActionBean) baseActionBean).delaySeconds * 1000L);
        SettingStore.getInstance().setEnabled(true);
        SettingStore settingStore = SettingStore.getInstance();
        // Schedule an update only when the end time changed.
        if (PushConfig.delayEndTime != endTime) {
            // The in-memory value is updated before the save is queued, so a second identical
            // request finds a match and schedules nothing.
            PushConfig.delayEndTime = endTime;
            Scheduler.getInstance().addTask(settingStore.saveTime(SettingStore.KEY_DELAY_END_TIME, endTime), false, true);
        }
        return true;
    }

    @Override
    public final BaseActionBean parseAction(JSONObject json) {
        String actionIdKey = StringDecoder.decode("").intern();
        String doActionIdKey = StringDecoder.decode("").intern();
        String delayKey = StringDecoder.decode("").intern();
        try {
            // All three keys must exist; otherwise, or on a JSONException, null is returned.
            if (json.has(doActionIdKey) && json.has(actionIdKey) && json.has(delayKey)) {
                DelayActionBean actionBean = new DelayActionBean();
                actionBean.setType(json.getString(StringDecoder.decode("").intern()));
                actionBean.setActionId(json.getString(actionIdKey));
                actionBean.setDoActionId(json.getString(doActionIdKey));
                if (json.has(delayKey)) {
                    // The delay is read as text and parsed, so a value of "30" becomes 30 seconds.
                    actionBean.delaySeconds = Long.valueOf(json.getString(delayKey)).longValue();
                }
                return actionBean;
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
