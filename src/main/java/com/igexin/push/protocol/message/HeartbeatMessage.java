package com.igexin.push.protocol.message;

import com.igexin.push.message.BaseMessage;

// Type 0: the heartbeat that the client sends and the server echoes; it has no body.
public final class HeartbeatMessage extends BaseMessage {
    public HeartbeatMessage() {
        this.messageType = 0;
    }

    @Override
    public void decode(byte[] data) {
    }

    @Override
    public byte[] encode() {
        return new byte[0];
    }
}
