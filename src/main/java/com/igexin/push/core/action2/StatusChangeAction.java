/*
 * Watches StatusMessage events, logging each status value and resetting RequestHelper when the
 * status is 0; other messages are ignored.
 */
package com.igexin.push.core.action2;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.push.core.RequestHelper;
import com.igexin.push.core.action.BaseAction;
import com.igexin.push.protocol.message.StatusMessage;

public final class StatusChangeAction extends BaseAction {
    private static final String TAG = "";

    @Override
    public final boolean isAsync() {
        return false;
    }

    @Override
    public final boolean onEvent(Object message) {
        if (message instanceof StatusMessage) {
            StatusMessage statusMessage = (StatusMessage) message;
            // Only status 0 triggers the reset; for example, status 1 is logged and nothing else
            // happens.
            boolean isZeroStatus = statusMessage.status == 0;
            StringBuilder sb = new StringBuilder(StringDecoder._se_v1("").intern());
            sb.append(statusMessage.status);
            LogHelper.debug(sb.toString());
            if (isZeroStatus) {
                LogHelper.log(StringDecoder._se_v1("").intern());
                RequestHelper.getInstance();
                // reset is static, so the getInstance result before it is discarded; the reset
                // runs after the log line.
                RequestHelper.reset();
            }
        }
        return true;
    }

    @Override
    public final void start() {
    }

    @Override
    public final void stop() {
    }
}
