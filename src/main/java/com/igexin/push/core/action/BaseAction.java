package com.igexin.push.core.action;

import com.igexin.push.message.BaseMessage;

// A handler of one type of server message: the message goes to onEvent.
public abstract class BaseAction extends ActionBase {
    public abstract boolean isAsync();

    public abstract boolean onEvent(Object message);

    public abstract void start();

    public abstract void stop();

    @Override
    public boolean onMessage(BaseMessage message) {
        return onEvent(message);
    }
}
