/*
 * Applies a SessionPacket to the shared PushConfig session fields and then sends a batch request.
 * For each packet it clears the session wait time and logs the incoming and current values. When
 * the packet id differs from PushConfig.sessionId, it clears sessionSynced, stores the new session
 * through SettingStore and resets sessionCheckTime. Whether or not the id changed, it then builds
 * a request with RequestHelper and hands it to the core controller.
 */
package com.igexin.push.core.action2;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushCore;
import com.igexin.push.core.RequestHelper;
import com.igexin.push.core.action.BaseAction;
import com.igexin.push.core.storage.SettingStore;
import com.igexin.push.message.BatchMessage;
import com.igexin.push.message.SessionPacket;

public final class SessionAction extends BaseAction {
    private static final String TAG = "";

    @Override
    public final boolean isAsync() {
        return false;
    }

    @Override
    public final boolean onEvent(Object message) {
        if (message instanceof SessionPacket) {
            SessionPacket sessionPacket = (SessionPacket) message;
            // Cleared for every session packet before the id comparison, so the wait time resets
            // even when the session is unchanged.
            PushConfig.sessionWaitTime = 0;
            StringBuilder sb = new StringBuilder(StringDecoder._se_v1("").intern());
            sb.append(sessionPacket.id);
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(PushConfig.sessionId);
            LogHelper.debug(sb.toString());
            StringBuilder keyLog = new StringBuilder(StringDecoder._se_v1("").intern());
            keyLog.append(sessionPacket.key);
            keyLog.append(StringDecoder._se_v1("").intern());
            keyLog.append(sessionPacket.extra);
            LogHelper.debug(keyLog.toString());
            // A matching id skips every update; for example, packet id 42 against a stored 42
            // leaves key, extra and sessionSynced as they were.
            if (sessionPacket.id != PushConfig.sessionId) {
                PushConfig.sessionSynced = false;
                StringBuilder idChangeLog = new StringBuilder(StringDecoder._se_v1("").intern());
                idChangeLog.append(PushConfig.sessionId);
                idChangeLog.append(StringDecoder._se_v1("").intern());
                idChangeLog.append(sessionPacket.id);
                idChangeLog.append(StringDecoder._se_v1("").intern());
                LogHelper.debug(idChangeLog.toString());
                StringBuilder keyChangeLog = new StringBuilder(StringDecoder._se_v1("").intern());
                keyChangeLog.append(PushConfig.sessionKey);
                keyChangeLog.append(StringDecoder._se_v1("").intern());
                keyChangeLog.append(sessionPacket.key);
                keyChangeLog.append(StringDecoder._se_v1("").intern());
                LogHelper.debug(keyChangeLog.toString());
                // If key or extra is missing, only the id goes to SettingStore.updateSessionId,
                // and this method leaves PushConfig's key and extra unchanged. With both present,
                // all three fields are copied into PushConfig before saveSession is called.
                if (TextUtils.isEmpty(sessionPacket.key) || TextUtils.isEmpty(sessionPacket.extra)) {
                    SettingStore.getInstance().updateSessionId(sessionPacket.id);
                } else {
                    SettingStore settingStore = SettingStore.getInstance();
                    PushConfig.sessionId = sessionPacket.id;
                    PushConfig.sessionExtra = sessionPacket.extra;
                    PushConfig.sessionKey = sessionPacket.key;
                    settingStore.saveSession();
                }
                PushConfig.sessionCheckTime = 0;
            }
            StringBuilder stateLog = new StringBuilder(StringDecoder._se_v1("").intern());
            stateLog.append(PushConfig.sessionId);
            stateLog.append(StringDecoder._se_v1("").intern());
            stateLog.append(PushConfig.sessionKey);
            stateLog.append(StringDecoder._se_v1("").intern());
            stateLog.append(PushConfig.sessionExtra);
            LogHelper.debug(stateLog.toString());
            // The getInstance result is discarded and buildRequest is called statically. The
            // controller receives the batch keyed by a prefix joined to its timestamp.
            RequestHelper.getInstance();
            BatchMessage batchMessage = RequestHelper.buildRequest();
            PushCore.InstanceHolder.getInstance().controller.sendMessage(StringDecoder._se_v1("").intern() + batchMessage.timestamp, batchMessage, true);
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
