package com.igexin.push.message;

// Type 20: the server's answer that the client's config is in place (state 1).
public final class ConfigPayload extends BaseMessage {
    public int state;

    public ConfigPayload() {
        this.messageType = 20;
    }

    @Override
    public void decode(byte[] data) {
        state = data == null || data.length == 0 ? 0 : data[0] & 0xFF;
    }

    @Override
    public byte[] encode() {
        return new byte[]{(byte) state};
    }
}
