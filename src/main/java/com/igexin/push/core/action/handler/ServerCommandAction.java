/*
 * FeedbackPayload messages with a non-null payload have it parsed as JSON and passed to
 * PushTaskManager.handlePushMessage; all other messages are ignored.
 */
package com.igexin.push.core.action.handler;

import com.igexin.log.LogHelper;
import com.igexin.push.core.PushTaskManager;
import com.igexin.push.core.action.BaseAction;
import com.igexin.push.message.FeedbackPayload;

import org.json.JSONObject;

// Type 37: a push message of the server, whose JSON payload is a push task.
public final class ServerCommandAction extends BaseAction {
    @Override
    public final boolean isAsync() {
        return false;
    }

    @Override
    public final boolean onEvent(Object message) {
        if (message instanceof FeedbackPayload && ((FeedbackPayload) message).payload != null) {
            // Bad JSON is logged and dropped, and the method still returns true.
            try {
                PushTaskManager.getInstance().handlePushMessage(new JSONObject(((FeedbackPayload) message).payload));
            } catch (Exception e) {
                LogHelper.log(e.toString());
            }
        }
        return true;
    }

    @Override
    public final void start() {
    }

    @Override
    public final void stop() {
    }
}
