/*
 * For a type-26 reply whose payload is a String, the payload is parsed once into a JSONObject.
 * That object is offered to the three command handlers in array order, and then the same JSON goes
 * to PushTaskManager as a possible push task.
 */
package com.igexin.push.core.action.command;

import com.igexin.log.LogHelper;
import com.igexin.push.core.PushTaskManager;
import com.igexin.push.core.action.BaseAction;
import com.igexin.push.core.handler.BaseHandler;
import com.igexin.push.core.handler.BindAliasHandler;
import com.igexin.push.core.handler.FeedbackMessageHandler;
import com.igexin.push.core.handler.UnbindAliasHandler;
import com.igexin.push.message.ReplyMessage;

import org.json.JSONObject;

// Type 26: the server's JSON commands. Each command handler looks at the JSON; a push task runs its actions.
public final class CommandHandler extends BaseAction {
    private final BaseHandler[] handlers = {new BindAliasHandler(), new UnbindAliasHandler(), new FeedbackMessageHandler()};

    @Override
    public final boolean isAsync() {
        return false;
    }

    @Override
    public final boolean onEvent(Object message) {
        // Other messages, and replies with a non-string payload, are ignored but still reported as
        // handled.
        if (!(message instanceof ReplyMessage) || !(((ReplyMessage) message).payload instanceof String)) {
            return true;
        }
        // Invalid JSON, or an exception from a handler, is logged. Handlers later in the array and
        // the push-task step are then skipped.
        try {
            JSONObject json = new JSONObject((String) ((ReplyMessage) message).payload);
            for (BaseHandler handler : handlers) {
                handler.handle(message, json);
            }
            PushTaskManager.getInstance().handlePushMessage(json);
        } catch (Exception e) {
            LogHelper.log(e.toString());
        }
        // Returns true whatever the outcome.
        return true;
    }

    @Override
    public final void start() {
    }

    @Override
    public final void stop() {
    }
}
