/*
 * Maps the push service's integer command ids to a message class and to a handler task. dispatch
 * reads the command id from an intent's extras, builds the matching message, fills it from the
 * same packet and queues its handler on the command thread. createTask gives each handler the
 * context, and also the app callback when the handler is a NotifyBaseHandler. createMessage and
 * createTask must list the same ids. The client's own commands bypass both switches and always get
 * a ClientCommandHandler.
 */
package com.vivo.push.click;

import android.content.Context;
import android.content.Intent;
import com.vivo.push.BaseMessage;
import com.vivo.push.MessageTask;
import com.vivo.push.PacketStream;
import com.vivo.push.TaskExecutor;
import com.vivo.push.command2.ListMessage;
import com.vivo.push.command2.NotificationItemMessage;
import com.vivo.push.command2.NotificationMessage;
import com.vivo.push.command2.PagingCommand;
import com.vivo.push.command2.PassThroughCommand;
import com.vivo.push.command2.PlainCommand;
import com.vivo.push.command2.RangeCommand;
import com.vivo.push.command2.TimedMessage;
import com.vivo.push.sdk.PushMessageCallback;
import com.vivo.push.util.Logger;

/**
 * Reads a command of the push service and makes its handler, with the context and the app's callback;
 * also makes the handler that checks and forwards the client's own commands.
 */
public final class CommandDispatcher {
    private static final String TAG = "CommandDispatcher";
    public static final int PASS_THROUGH = 3;
    public static final int NOTIFICATION = 4;
    public static final int CLICK = 5;
    public static final int PACKAGE_RESET = 9;
    public static final int TAG_RESULT = 10;
    public static final int SUBSCRIPTION_RESULT = 11;
    public static final int COMPONENT_STATE = 12;
    public static final int REVOKE = 20;
    public static final int PAGING = 2016;

    private CommandDispatcher() {
    }

    /**
     * Returns null for any id not listed, including the -1 that readCommand returns for a packet
     * with no command.
     */
    static BaseMessage createMessage(int command) {
        switch (command) {
            case PASS_THROUGH:
                return new PassThroughCommand();
            case NOTIFICATION:
                return new NotificationItemMessage();
            case CLICK:
                return new NotificationMessage();
            case PACKAGE_RESET:
                return new PlainCommand();
            case TAG_RESULT:
            case SUBSCRIPTION_RESULT:
                // Both result commands decode with one message class; the id passed in keeps them
                // apart.
                return new ListMessage(command);
            case COMPONENT_STATE:
                return new RangeCommand();
            case REVOKE:
                return new TimedMessage();
            case PAGING:
                return new PagingCommand();
            default:
                return null;
        }
    }

    /** The handler of a command of the push service, or null when the client has none. */
    public static MessageTask createTask(Context context, BaseMessage message, PushMessageCallback callback) {
        MessageTask task;
        switch (message.getCommand()) {
            case PASS_THROUGH:
                task = new PassThroughHandler(message);
                break;
            case NOTIFICATION:
                task = new NotificationHandler(message);
                break;
            case CLICK:
                task = new SkipActionHandler(message);
                break;
            case PACKAGE_RESET:
                task = new PackageResetTask(message);
                break;
            case TAG_RESULT:
                task = new PushTagHandler(message);
                break;
            case SUBSCRIPTION_RESULT:
                task = new SubscriptionSyncTask(message);
                break;
            case COMPONENT_STATE:
                task = new ComponentStateTask(message);
                break;
            case REVOKE:
                task = new RevokeNotificationHandler(message);
                break;
            case PAGING:
                task = new ReportValueTask(message);
                break;
            default:
                return null;
        }
        // Set before the task is queued, because run reads it later on the command thread.
        task.context = context;
        // Only handlers derived from NotifyBaseHandler receive the callback; for the others, the
        // callback passed in goes unused.
        if (task instanceof NotifyBaseHandler) {
            ((NotifyBaseHandler) task).setCallback(callback);
        }
        return task;
    }

    /** The handler that checks a command of this client and sends it to the push service. */
    public static MessageTask createClientTask(Context context, BaseMessage message) {
        MessageTask task = new ClientCommandHandler(message);
        task.context = context;
        return task;
    }

    /** Reads the command that an intent carries and runs its handler; false when there is none. */
    public static boolean dispatch(Context context, Intent intent, PushMessageCallback callback) {
        // The extras are wrapped without adding a source or target, so the incoming bundle is read
        // exactly as it arrived.
        PacketStream stream = new PacketStream(null, null, intent.getExtras());
        // For example, extras with command 4 yield a NotificationItemMessage, while extras with no
        // command yield -1 and therefore null.
        BaseMessage message = createMessage(BaseMessage.readCommand(stream));
        if (message == null) {
            Logger.w(TAG, "no handler for command " + BaseMessage.readCommand(stream));
            return false;
        }
        // The message reads the client package and then its own fields from this same bundle
        // before its handler sees it.
        message.readFromPacket(stream);
        // Queued on the single command thread, so commands are handled one at a time in the order
        // they were received.
        TaskExecutor.execute(createTask(context, message, callback));
        return true;
    }
}
