/*
 * Handles feedback commands. It reads the cid, task id, action id, result and timestamp from the
 * JSON and broadcasts them as Intent extras with code 10006. When PushConfig.pendingCid matches
 * the cid, it also sends a Bundle holding a FeedbackCmdMessage through PushSender.sendBundle.
 * Errors are swallowed, and true is always returned.
 */
package com.igexin.push.core.handler;

import android.content.Intent;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushSender;
import com.igexin.sdk.message.FeedbackCmdMessage;

import org.json.JSONObject;

public final class FeedbackMessageHandler extends BaseHandler {
    @Override
    public final boolean handle(Object message, JSONObject json) {
        String timestampKey = StringDecoder.decode("").intern();
        String resultKey = StringDecoder.decode("").intern();
        String actionIdKey = StringDecoder.decode("").intern();
        String taskIdKey = StringDecoder.decode("").intern();
        String cidKey = StringDecoder.decode("").intern();
        String actionKey = StringDecoder.decode("").intern();
        try {
            if (json.has(actionKey) && json.getString(actionKey).equals(StringDecoder.decode("").intern())) {
                // All five fields must be present; a missing one throws, the catch absorbs it, and
                // neither the bundle nor the broadcast is sent.
                String cid = json.getString(cidKey);
                String taskId = json.getString(taskIdKey);
                String actionId = json.getString(actionIdKey);
                String result = json.getString(resultKey);
                long timestamp = json.getLong(timestampKey);
                LogHelper.logMessage(new StringBuilder(StringDecoder.decode("").intern()).append(cid).append(StringDecoder.decode("").intern()).append(taskId).append(StringDecoder.decode("").intern()).append(actionId).toString());
                PushSender sender = PushSender.getInstance();
                // A matching id also gets the feedback as a message bundle.
                if (PushConfig.pendingCid != null && PushConfig.pendingCid.equals(cid)) {
                    Bundle bundle = new Bundle();
                    // The same actionKey serves as the code key in both bundles: it holds 10010
                    // here and 10006 below, and the message object itself carries 10006.
                    bundle.putInt(actionKey, 10010);
                    bundle.putSerializable(StringDecoder.decode("").intern(), new FeedbackCmdMessage(taskId, actionId, result, timestamp, 10006));
                    sender.sendBundle(bundle);
                }
                // The broadcast goes out whether or not the cid matched, so a matching cid
                // produces both the bundle and the broadcast.
                Intent intent = PushSender.createIntent();
                Bundle extras = new Bundle();
                extras.putInt(actionKey, 10006);
                extras.putString(cidKey, cid);
                extras.putString(taskIdKey, taskId);
                extras.putString(actionIdKey, actionId);
                extras.putString(resultKey, result);
                extras.putLong(timestampKey, timestamp);
                intent.putExtras(extras);
                PushConfig.context.sendBroadcast(intent);
            }
        } catch (Exception e) {
        }
        return true;
    }
}
