/*
 * Reads messages from the socket as a Scheduler task and reports how the reading ended. execute
 * decodes one message per pass with the current Route and posts each one to the Scheduler. It
 * loops until shutdown clears running, the thread is interrupted, or a decode throws. onComplete
 * then calls the listener once, with onError for a failure that has a message and onClosed
 * otherwise, and drops it.
 */
package com.igexin.net.socket;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.push.message.BaseMessage;
import com.igexin.net.socket.callback.ReadCallback;
import com.igexin.task.Route;
import com.igexin.base.core.task.Scheduler;

public final class SocketReader extends BaseTask {
    private static final String EMPTY = "";
    public static final int TYPE_READ = -2035;
    ReadCallback listener;
    protected Route config;
    /**
     * Set to null by SocketManager.clearConnections once the connection is dropped.
     */
    protected StreamReader input;
    private byte[] buffer;

    public SocketReader(final StreamReader input, final Route config) {
        super(TYPE_READ, config);
        this.config = config;
        this.input = input;
    }

    private void setListener(ReadCallback listener) {
        this.listener = listener;
    }

    @Override
    public final void onComplete() {
        super.onComplete();
        LogHelper.log(StringDecoder.decode(EMPTY).intern());
        if (listener != null) {
            // A failure with an empty message reports nothing at all.
            if (state == TaskState.FAILED) {
                if (!TextUtils.isEmpty(errorMessage)) {
                    listener.onError(new Exception(errorMessage));
                }
            } else {
                listener.onClosed();
            }
        }

        if (buffer != null) {
            buffer = null;
        }
        listener = null;
    }

    @Override
    public final void execute() {
        super.execute();
        final Thread currentThread = Thread.currentThread();
        LogHelper.debug(new StringBuilder(StringDecoder.decode(EMPTY).intern()).append(currentThread).append(StringDecoder.decode(EMPTY).intern()).toString());
        // Any throwable ends the loop. Unless the task was cancelled, errorMessage becomes the
        // throwable's text, or the same StringDecoder value that SocketManager's read callback
        // compares against when the message matches it, so that callback can single out the case.
        while (this.running && !currentThread.isInterrupted() && !this.finished) {
            try {
                BaseMessage decodedMessage = this.config.decode(null, this.input);
                if (decodedMessage != null) {
                    Scheduler.getInstance().post(decodedMessage);
                    Scheduler.getInstance().wakeUp();
                } else {
                    LogHelper.debug(StringDecoder.decode(EMPTY).intern());
                }

                this.state = TaskState.RUNNING;
            } catch (final Throwable throwable) {
                this.running = false;
                if (state != TaskState.CANCELLED) {
                    state = TaskState.FAILED;
                    errorMessage = (throwable.getMessage() == null || !throwable.getMessage().equals(StringDecoder.decode(EMPTY).intern())) ? throwable.toString() : StringDecoder.decode(EMPTY).intern();
                }
            }
        }

        this.finished = true;
        LogHelper.log(StringDecoder.decode(EMPTY).intern());
    }

    @Override
    public final int getType() {
        return TYPE_READ;
    }

    /**
     * Only flags the task: the loop exits at its next check or when decode throws, and the
     * CANCELLED state keeps that throw from being recorded as a failure.
     */
    @Override
    public final void shutdown() {
        boolean running = this.running;
        boolean finished = this.finished;
        this.running = false;
        this.state = TaskState.CANCELLED;
    }
}
