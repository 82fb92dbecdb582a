/*
 * Branches a push task on whether a named app package is installed on the device. parseAction
 * reads the action id, a package name nested in a params object, and at least one of two follow-up
 * action ids. executeAction looks the package up through the PackageManager of PushConfig.context.
 * If the follow-up id for that outcome is non-empty, it hands that id, with the task and message
 * ids, to ActionDispatcher.runAction. executeAction returns true on every path, and
 * prepareExecuteAction always succeeds.
 */
package com.igexin.push.core.action3;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.PushConfig;
import com.igexin.push.core.action.ActionDispatcher;
import com.igexin.push.core.bean.PackageCheckActionBean;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONObject;

public final class PackageCheckAction implements PushMessageInterface {
    /**
     * Any exception from getPackageInfo, including the package-not-found case, counts as not
     * installed; flags 0 asks for no extra package details.
     */
    private static boolean isPackageInstalled(String packageName) {
        try {
            return PushConfig.context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public final boolean executeAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
        String doActionId;
        PackageCheckActionBean actionBean = (PackageCheckActionBean) baseActionBean;
        String taskId = pushTaskBean.getTaskId();
        String messageId = pushTaskBean.getMessageId();
        // Follow-up action depends on whether the package is installed.
        if (isPackageInstalled(actionBean.packageName)) {
            // A null or empty installedActionId means nothing follows, yet the task still reports
            // success.
            if (!(actionBean.installedActionId == null || actionBean.installedActionId.equals(""))) {
                ActionDispatcher.getInstance();
                doActionId = actionBean.installedActionId;
                ActionDispatcher.runAction(taskId, messageId, doActionId);
            }
            return true;
        } else if (actionBean.notInstalledActionId == null || actionBean.notInstalledActionId.equals("")) {
            return true;
        } else {
            ActionDispatcher.getInstance();
            doActionId = actionBean.notInstalledActionId;
            ActionDispatcher.runAction(taskId, messageId, doActionId);
            return true;
        }
    }

    @Override
    public final BaseActionBean parseAction(JSONObject json) {
        String packageNameKey = StringDecoder.decode("").intern();
        String paramsKey = StringDecoder.decode("").intern();
        String actionIdKey = StringDecoder.decode("").intern();
        String installedKey = StringDecoder.decode("").intern();
        String notInstalledKey = StringDecoder.decode("").intern();
        try {
            // The presence check uses a separately decoded key beside the action id, and the type
            // is set from a decoded constant rather than read from the JSON.
            if (json.has(StringDecoder.decode("").intern()) && json.has(actionIdKey)) {
                PackageCheckActionBean actionBean = new PackageCheckActionBean();
                actionBean.setType(StringDecoder.decode("").intern());
                actionBean.setActionId(json.getString(actionIdKey));
                // A bean is returned only when params holds the package name and at least one
                // follow-up key exists at the top level. For example, JSON with a package name but
                // neither follow-up key falls through to null, as does any exception.
                if (json.has(paramsKey)) {
                    JSONObject params = json.getJSONObject(paramsKey);
                    if (params.has(packageNameKey)) {
                        actionBean.packageName = params.getString(packageNameKey);
                        if (json.has(installedKey) || json.has(notInstalledKey)) {
                            if (json.has(installedKey)) {
                                actionBean.installedActionId = json.getString(installedKey);
                            }
                            if (json.has(notInstalledKey)) {
                                actionBean.notInstalledActionId = json.getString(notInstalledKey);
                            }
                            return actionBean;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public final ActionPrepareState prepareExecuteAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
        return ActionPrepareState.success;
    }
}
