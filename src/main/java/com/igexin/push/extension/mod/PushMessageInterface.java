package com.igexin.push.extension.mod;

import org.json.JSONObject;

// A kind of push action: it reads its bean from the action's JSON and carries it out for a task.
public interface PushMessageInterface {
    enum ActionPrepareState {
        success, wait, stop
    }

    BaseActionBean parseAction(JSONObject json);

    ActionPrepareState prepareExecuteAction(PushTaskBean task, BaseActionBean action);

    boolean executeAction(PushTaskBean task, BaseActionBean action);
}
