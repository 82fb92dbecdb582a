package com.igexin.push.core.action;

import com.igexin.push.message.BaseMessage;

// A receiver of the server's messages, as the dispatcher holds them by message type.
public abstract class ActionBase {
    public void onStart() {
    }

    public abstract boolean onMessage(BaseMessage message);

    public void onStop() {
    }
}
