/*
 * Handles heartbeat messages: a HeartbeatMessage notifies the PushHolder singleton, writes a log
 * line and records a HEARTBEAT event in ConnectStatus, in that order.
 */
package com.igexin.push.core.action2;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.push.core.ConnectStatus;
import com.igexin.push.core.action.BaseAction;
import com.igexin.push.protocol.PushHolder;
import com.igexin.push.protocol.message.HeartbeatMessage;

public final class HeartbeatAction extends BaseAction {
    private static final String TAG = "HeartbeatAction";

    @Override
    public final boolean isAsync() {
        return false;
    }

    @Override
    public final boolean onEvent(Object message) {
        if (message instanceof HeartbeatMessage) {
            PushHolder.InstanceHolder.getInstance().onHeartbeat();
            LogHelper.log(StringDecoder._se_v1("").intern());
            ConnectStatus.getInstance().update(ConnectStatus.Event.HEARTBEAT);
        }
        // Returns true for every input; objects that are not HeartbeatMessage are ignored without
        // side effects.
        return true;
    }

    @Override
    public final void start() {
    }

    @Override
    public final void stop() {
    }
}
