/*
 * Marks the push configuration ready and starts a connection attempt when a ConfigPayload with
 * state 1 arrives. Every other message or payload state is ignored. The debug line and the client
 * id log line are written before PushConfig.configReady is set and the core controller is asked to
 * connect.
 */
package com.igexin.push.core.action2;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.push.config.SdkConfig;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushCore;
import com.igexin.push.core.action.BaseAction;
import com.igexin.push.message.ConfigPayload;

public final class InitAction extends BaseAction {
    private static final String TAG = (SdkConfig.LOG_TAG + StringDecoder._se_v1("").intern());

    @Override
    public final boolean isAsync() {
        return false;
    }

    @Override
    public final boolean onEvent(Object message) {
        // Only state 1 passes; non-ConfigPayload objects and any other state return true at once,
        // leaving PushConfig untouched.
        if (!(message instanceof ConfigPayload) || ((ConfigPayload) message).state != 1) {
            return true;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(TAG);
        sb.append(StringDecoder._se_v1("").intern());
        LogHelper.debug(sb.toString());
        LogHelper.log(StringDecoder._se_v1("").intern() + PushConfig.clientId);
        PushConfig.configReady = true;
        PushCore.InstanceHolder.getInstance().controller.tryConnect();
        return true;
    }

    @Override
    public final void start() {
    }

    @Override
    public final void stop() {
    }
}
