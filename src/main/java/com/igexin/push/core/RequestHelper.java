package com.igexin.push.core;

import com.igexin.push.message.BatchItem;
import com.igexin.push.message.BatchMessage;

import java.util.ArrayList;

// The request the SDK sends once a session stands: a batch with the client id (item 1) and device id (item 4).
public final class RequestHelper {
    private static final RequestHelper INSTANCE = new RequestHelper();
    private static BatchMessage lastRequest;

    private RequestHelper() {
    }

    public static RequestHelper getInstance() {
        return INSTANCE;
    }

    public static synchronized BatchMessage buildRequest() {
        BatchMessage message = new BatchMessage();
        message.timestamp = System.currentTimeMillis();
        message.items = new ArrayList<>();
        addItem(message, (byte) 1, PushConfig.clientId);
        addItem(message, (byte) 4, PushConfig.deviceId);
        message.extraText = PushConfig.appId == null ? "" : PushConfig.appId;
        lastRequest = message;
        return message;
    }

    private static void addItem(BatchMessage message, byte type, String value) {
        if (value != null && !value.isEmpty()) {
            BatchItem item = new BatchItem();
            item.type = type;
            item.value = value;
            message.items.add(item);
        }
    }

    // the server dropped the session's state: the next session builds the request anew
    public static synchronized void reset() {
        lastRequest = null;
        PushConfig.sessionSynced = false;
    }

    public static BatchMessage getLastRequest() {
        return lastRequest;
    }
}
