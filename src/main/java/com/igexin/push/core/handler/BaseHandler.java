package com.igexin.push.core.handler;

import org.json.JSONObject;

// A handler of one kind of the server's JSON commands.
public abstract class BaseHandler {
    public abstract boolean handle(Object message, JSONObject json);
}
