/*
 * Passes a clicked notification to the app callback held by the SkipActionHandler that built this
 * task, with that handler's context; as a Runnable, it can run on whichever thread it is posted
 * to.
 */
package com.vivo.push.click;

import com.vivo.push.model.UPSNotificationMessage;

/** Tells the app of a click on a notification. */
final class MessageReportTask implements Runnable {
    private final SkipActionHandler handler;
    private final UPSNotificationMessage message;

    MessageReportTask(SkipActionHandler handler, UPSNotificationMessage message) {
        this.handler = handler;
        this.message = message;
    }

    @Override
    public void run() {
        handler.callback.onNotificationMessageClicked(handler.context, message);
    }
}
