package com.igexin.push.protocol.message;

import com.igexin.push.message.BaseMessage;

// Type 97: the server's status of the client's session (0: the session's state is gone).
public final class StatusMessage extends BaseMessage {
    public int status;

    public StatusMessage() {
        this.messageType = 97;
    }

    @Override
    public void decode(byte[] data) {
        status = data == null || data.length == 0 ? 0 : data[0] & 0xFF;
    }

    @Override
    public byte[] encode() {
        return new byte[]{(byte) status};
    }
}
