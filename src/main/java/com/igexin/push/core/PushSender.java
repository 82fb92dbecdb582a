/*
 * Every public send method fills a Bundle with one of the action codes below and the ids and code
 * it was given, then hands it to sendBundle, which addresses it with createIntent. Nothing is sent
 * while PushConfig.context is null, so results reported before the core's init are silently
 * dropped. connect is the one method that acts on the push session instead of reporting to the
 * app.
 */
package com.igexin.push.core;

import android.content.Intent;
import android.os.Bundle;

import com.igexin.push.control.PushController;

// Hands the push SDK's results to the app: each one is a broadcast to the SDK's receiver in the app's own
// package, with an action code and its values. connect() asks the controller for the push session.
public final class PushSender {
    public static final String KEY_ACTION = "action";
    public static final String KEY_REQUEST_ID = "requestId";
    public static final String KEY_CODE = "code";
    public static final String KEY_TASK_ID = "taskId";
    public static final String KEY_MESSAGE_ID = "messageId";
    public static final String KEY_PAYLOAD_ID = "payloadId";
    public static final String KEY_PAYLOAD = "payload";
    public static final String KEY_SN = "sn";
    public static final String KEY_ONLINE = "online";
    /**
     * These are the values of KEY_ACTION in the bundles this class sends; the receiver tells the
     * kinds of result apart by them.
     */
    public static final int ACTION_TRANSMIT = 10001;
    public static final int ACTION_ONLINE_STATE = 10007;
    public static final int ACTION_BIND_ALIAS = 10008;
    public static final int ACTION_UNBIND_ALIAS = 10009;
    public static final int ACTION_REQUEST_RESULT = 10011;
    public static final int ACTION_REQUEST_ERROR = 10012;
    public static final int ACTION_DATA_ERROR = 10013;

    private static final PushSender INSTANCE = new PushSender();

    private PushSender() {
    }

    public static PushSender getInstance() {
        return INSTANCE;
    }

    /**
     * Needs PushConfig.context to be set. sendBundle checks this before calling, but any other
     * caller must check it too.
     */
    public static Intent createIntent() {
        Intent intent = new Intent();
        intent.setClassName(PushConfig.context.getPackageName(), CoreConstants.RECEIVER_NAME);
        return intent;
    }

    public void sendBundle(Bundle bundle) {
        if (PushConfig.context == null) {
            return;
        }
        Intent intent = createIntent();
        intent.putExtras(bundle);
        PushConfig.context.sendBroadcast(intent);
    }

    /**
     * Does nothing until PushCore's init has made the controller.
     */
    public void connect() {
        PushController controller = PushCore.InstanceHolder.getInstance().controller;
        if (controller != null) {
            controller.tryConnect();
        }
    }

    /**
     * Shared by the request and alias reports. idKey decides whether the id goes out as requestId
     * or sn, so the app can tell which call the code answers.
     */
    private void sendCode(int action, String idKey, String id, String code) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_ACTION, action);
        bundle.putString(idKey, id);
        bundle.putString(KEY_CODE, code);
        sendBundle(bundle);
    }

    public void sendError(String requestId, String code) {
        sendCode(ACTION_REQUEST_ERROR, KEY_REQUEST_ID, requestId, code);
    }

    public void sendDataError(String requestId, String code) {
        sendCode(ACTION_DATA_ERROR, KEY_REQUEST_ID, requestId, code);
    }

    public void sendResult(String requestId, String code) {
        sendCode(ACTION_REQUEST_RESULT, KEY_REQUEST_ID, requestId, code);
    }

    /**
     * A delivered transmission, sent with action code 10001: the three ids and the payload go out
     * unchanged under their own keys.
     */
    public void dispatch(String taskId, String messageId, String payloadId, String payload) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_ACTION, ACTION_TRANSMIT);
        bundle.putString(KEY_TASK_ID, taskId);
        bundle.putString(KEY_MESSAGE_ID, messageId);
        bundle.putString(KEY_PAYLOAD_ID, payloadId);
        bundle.putString(KEY_PAYLOAD, payload);
        sendBundle(bundle);
    }

    // the push session ended: the app is told it is offline
    public void stopAll() {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_ACTION, ACTION_ONLINE_STATE);
        bundle.putBoolean(KEY_ONLINE, false);
        sendBundle(bundle);
    }

    /**
     * Reports the same offline state as stopAll; this class holds no state of its own to drop.
     */
    public void clear() {
        stopAll();
    }

    public void bindAlias(String sn, String code) {
        sendCode(ACTION_BIND_ALIAS, KEY_SN, sn, code);
    }

    public void unbindAlias(String sn, String code) {
        sendCode(ACTION_UNBIND_ALIAS, KEY_SN, sn, code);
    }
}
