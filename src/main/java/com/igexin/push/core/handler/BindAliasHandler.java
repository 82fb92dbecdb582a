/*
 * Handles an alias-binding command. It logs the incoming JSON with a tag built from
 * SdkConfig.LOG_TAG. When the action field equals a decoded expected value, it passes two string
 * fields to PushSender.bindAlias. Exceptions are logged, and handle returns true in every case, so
 * callers get no failure signal.
 */
package com.igexin.push.core.handler;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.push.config.SdkConfig;
import com.igexin.push.core.PushSender;

import org.json.JSONObject;

public final class BindAliasHandler extends BaseHandler {
    /**
     * The tag is built once, at class load, and shared by every log line here.
     */
    private static final String logTag = new StringBuilder().append(SdkConfig.LOG_TAG).append(StringDecoder.decode("").intern()).toString();

    @Override
    public final boolean handle(Object message, JSONObject json) {
        String actionKey = StringDecoder.decode("").intern();
        LogHelper.logMessage(new StringBuilder().append(logTag).append(StringDecoder.decode("").intern()).append(json).toString());
        try {
            // A message with any other action value is ignored without a log entry.
            if (json.has(actionKey) && json.getString(actionKey).equals(StringDecoder.decode("").intern())) {
                PushSender.getInstance().bindAlias(json.getString(StringDecoder.decode("").intern()), json.getString(StringDecoder.decode("").intern()));
            }
        } catch (Exception e) {
            LogHelper.logMessage(new StringBuilder().append(logTag).append(StringDecoder.decode("").intern()).append(e.toString()).toString());
        }
        return true;
    }
}
