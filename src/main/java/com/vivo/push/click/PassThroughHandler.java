/*
 * Handles a pass-through command. It sends a TokenCommand for the task first, then checks that
 * push is enabled and, when the client is ready, that the payload signature verifies. Each failed
 * check sends a MapMessage with code 1020 or 1021 that carries the task id and, when found, the
 * app id. A command that passes both checks hands its UnvarnishedMessage to a PassThroughTask on
 * the general executor; a command without a message only logs.
 */
package com.vivo.push.click;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.BaseMessage;
import com.vivo.push.PushManager;
import com.vivo.push.TaskExecutor;
import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.command2.MapMessage;
import com.vivo.push.command2.PassThroughCommand;
import com.vivo.push.command2.TokenCommand;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.util.Logger;
import com.vivo.push.util.PackageUtils;

import java.util.HashMap;

final class PassThroughHandler extends NotifyBaseHandler {
    PassThroughHandler(BaseMessage baseMessage) {
        super(baseMessage);
    }

    @Override
    protected final void process(BaseMessage baseMessage) {
        // There is no null check before this cast, so the cast and getTaskId need a non-null
        // PassThroughCommand.
        PassThroughCommand passThroughCommand = (PassThroughCommand) baseMessage;
        // The token is sent before any check, so each command that gets this far sends its task id
        // even when it is rejected afterwards.
        TokenCommand command = new TokenCommand(String.valueOf(passThroughCommand.getTaskId()));
        PushManager.getInstance().send(command);
        boolean isEnablePush = ClientConfigManagerImpl.getInstance(this.context).isEnablePush();
        String appIdKey = StringDecoder._se_v1("").intern();
        String taskIdKey = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        if (!isEnablePush) {
            // The message is joined into the log text through its toString.
            Logger.d(tag, StringDecoder._se_v1("").intern() + baseMessage + StringDecoder._se_v1("").intern());
            MapMessage mapMessage = new MapMessage(1020L);
            HashMap<String, String> map = new HashMap<>();
            map.put(taskIdKey, String.valueOf(passThroughCommand.getTaskId()));
            String appId = PackageUtils.getAppId(this.context, this.context.getPackageName());
            if (!TextUtils.isEmpty(appId)) {
                map.put(appIdKey, appId);
            }
            mapMessage.setExtras(map);
            PushManager.getInstance().send(mapMessage);
            return;
        }
        // Verification covers getPayloadJson together with the command's signature and is skipped
        // while the client is not ready.
        if (PushManager.getInstance().isClientReady() && !verifySignature(PackageUtils.getPublicKey(this.context), passThroughCommand.getPayloadJson(), passThroughCommand.getSignature())) {
            MapMessage mapMessage = new MapMessage(1021L);
            HashMap<String, String> map = new HashMap<>();
            map.put(taskIdKey, String.valueOf(passThroughCommand.getTaskId()));
            String appId = PackageUtils.getAppId(this.context, this.context.getPackageName());
            if (!TextUtils.isEmpty(appId)) {
                map.put(appIdKey, appId);
            }
            mapMessage.setExtras(map);
            PushManager.getInstance().send(mapMessage);
            return;
        }
        UnvarnishedMessage unvarnishedMessage = passThroughCommand.getMessage();
        if (unvarnishedMessage != null) {
            int targetType = unvarnishedMessage.getTargetType();
            String tragetContent = unvarnishedMessage.getTragetContent();
            Logger.d(tag, StringDecoder._se_v1("").intern() + targetType + StringDecoder._se_v1("").intern() + tragetContent);
            // Uses TaskExecutor.execute rather than the executeNotification path taken by
            // notification messages.
            TaskExecutor.execute(new PassThroughTask(this, unvarnishedMessage));
            return;
        }
        Logger.e(tag, "");
    }
}
