/*
 * Prepares an SDK command and hands it to PushCommandSender with the client's package name. It
 * first stops if the inherited context or the message is null. It then runs checks for commands
 * 2002–2005 and applies debug settings for 2009 and 2011. A targeted command that fails its check
 * gets its state code put into PushManager's results under its alias and is not sent. When push is
 * closed, a HeartbeatCommand is sent in place of the message.
 */
package com.vivo.push.click;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.BaseMessage;
import com.vivo.push.PushManager;
import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.command2.TargetedCommand;
import com.vivo.push.command2.HeartbeatCommand;
import com.vivo.push.command2.IntMessage;
import com.vivo.push.command.PushCommandSender;
import com.vivo.push.util.CommandChecker;
import com.vivo.push.util.Logger;
import com.vivo.push.util.PackageUtils;

/**
 * sdk命令处理器
 */
final class ClientCommandHandler extends com.vivo.push.MessageTask {

    /**
     * The message is handed to MessageTask, which later passes it to process.
     */
    ClientCommandHandler(BaseMessage baseMessage) {
        super(baseMessage);
    }

    @Override
    protected final void process(BaseMessage message) {
        // The inherited context is copied only for this null check, and the later code reads the
        // field directly.
        Context contxt = context;
        String logSym = StringDecoder.decode("")
                .intern();
        String logTag = StringDecoder.decode("")
                .intern();

        // No client info can be looked up without a context, so the message is logged and dropped.
        if (contxt == null) {
            Logger.log(logTag,
                    new StringBuilder(logSym).append(message)
                            .append(StringDecoder.decode("")
                                    .intern())
                            .toString());
            return;
        }

        if (message == null) {
            Logger.log(logTag, StringDecoder.decode("")
                    .intern());
            return;
        }

        // May be null; the 2002–2005 branch and the check after the switch both handle that case.
        com.vivo.push.model.ClientInfo clientInfo = PackageUtils.getClientInfo(context);
        int action = message.getCommand();
        switch (action) {
            case 2002:
            case 2003:
            case 2004:
            case 2005: {
                // No return follows the 1005 result. A null clientInfo still ends at the null
                // check below, and a closed push still reaches the 1004 result and the heartbeat,
                // so the alias gets both codes.
                if (clientInfo == null || clientInfo.isPushClosed()) {
                    PushManager.getInstance().putResult(((TargetedCommand) message)
                            .getAlias(), 1005);
                } else {
                    TargetedCommand command = (TargetedCommand) message;
                    // Any non-zero state rejects the command: the state becomes its result and
                    // nothing is sent.
                    int commandState = CommandChecker.check(command);
                    if (commandState != 0) {
                        PushManager.getInstance().putResult(command.getAlias(),
                                commandState);
                        return;
                    }
                }
                break;
            }
            // Copies the debug flag from the client config into Logger, and only in debug mode
            // notifies PushManager and clears two preference stores. If push is disabled, the push
            // config is also cleared.
            case 2009: {
                Logger.setDebug(ClientConfigManagerImpl
                        .getInstance(context)
                        .isDebug());

                if (Logger.isDebug()) {
                    PushManager.getInstance().onDebugEnabled();

                    com.vivo.push.util.PreferenceHelper firstHelper = new com.vivo.push.util.PreferenceHelper();
                    firstHelper.init(context, StringDecoder
                            .decode("")
                            .intern());
                    firstHelper.clear();

                    com.vivo.push.util.PreferenceHelper secondHelper = new com.vivo.push.util.PreferenceHelper();
                    secondHelper.init(context, StringDecoder.decode("")
                            .intern());
                    secondHelper.clear();

                    if (!PushManager.getInstance().isPushEnabled()) {
                        ClientConfigManagerImpl
                                .getInstance(context)
                                .clearPush();
                    }
                }
                break;
            }
            // The debug flag here comes from the config, evaluated against the message's count.
            case 2011: {
                Logger.setDebug(ClientConfigManagerImpl
                        .getInstance(context)
                        .isDebug(((IntMessage) message)
                        .getCount()));
                break;
            }
            default:
            break;
        }

        // Without client info there is no package name to send to, so the command is logged and
        // dropped.
        if (clientInfo == null) {
            Logger.log(logTag, new StringBuilder(logSym).append(message)
                    .append(StringDecoder.decode("")
                            .intern())
                    .toString());
            return;
        }

        String pkgName = clientInfo.getPackageName();
        // 推送关闭时，回报 1004 并改为发送 HeartbeatCommand
        if (clientInfo.isPushClosed()) {
            // The cast fails for messages that are not TargetedCommand; catching it lets the
            // heartbeat still be sent.
            try {
                PushManager.getInstance()
                        .putResult(((TargetedCommand) message).getAlias(),
                                1004);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            message = new HeartbeatCommand();

            Logger.log(logTag, new StringBuilder(logSym).append(message)
                    .append(StringDecoder.decode("").intern())
                    .toString());
        }

        // Sends either the original message or the heartbeat that replaced it.
        PushCommandSender.sendCommand(context, pkgName, message);
    }
}
