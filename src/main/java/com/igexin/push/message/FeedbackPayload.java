package com.igexin.push.message;

import java.nio.charset.StandardCharsets;

// Type 37: a push message of the server, its JSON text as the payload.
public final class FeedbackPayload extends BaseMessage {
    public String payload;

    public FeedbackPayload() {
        this.messageType = 37;
    }

    @Override
    public void decode(byte[] data) {
        payload = data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    @Override
    public byte[] encode() {
        return payload == null ? new byte[0] : payload.getBytes(StandardCharsets.UTF_8);
    }
}
