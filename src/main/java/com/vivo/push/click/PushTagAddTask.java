/*
 * Delivers an add result to the app callback of the handler that made this task. The code, names,
 * tags and request id are captured at construction, so the call can run later on another thread.
 */
package com.vivo.push.click;

import java.util.List;

/** Tells the app which names and tags were added. */
final class PushTagAddTask implements Runnable {
    private final NotifyBaseHandler handler;
    private final int code;
    private final List<String> names;
    private final List<String> tags;
    private final String requestId;

    PushTagAddTask(NotifyBaseHandler handler, int code, List<String> names, List<String> tags, String requestId) {
        this.handler = handler;
        this.code = code;
        this.names = names;
        this.tags = tags;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        handler.callback.onAddResult(handler.context, code, names, tags, requestId);
    }
}
