/*
 * Delivers a delete result to the app callback of the handler that made this task. The code,
 * names, tags and request id are fixed at construction, so the callback can run later on another
 * thread.
 */
package com.vivo.push.click;

import java.util.List;

/** Tells the app which names and tags were deleted. */
final class PushTagDeleteTask implements Runnable {
    private final NotifyBaseHandler handler;
    private final int code;
    private final List<String> names;
    private final List<String> tags;
    private final String requestId;

    PushTagDeleteTask(NotifyBaseHandler handler, int code, List<String> names, List<String> tags, String requestId) {
        this.handler = handler;
        this.code = code;
        this.names = names;
        this.tags = tags;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        handler.callback.onDelResult(handler.context, code, names, tags, requestId);
    }
}
