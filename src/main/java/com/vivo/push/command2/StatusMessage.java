/*
 * Base for messages carrying a content string and an integer code. Subclasses write and read these
 * first by calling super.encode and super.decode before their own fields. A subclass or caller
 * chooses the command id through the constructor.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PacketStream;

public class StatusMessage extends com.vivo.push.BaseMessage {
    private String content = null;
    private int code = 0;

    public StatusMessage(int id) {
        super(id);
    }

    @Override
    protected void encode(PacketStream stream) {
        stream.putString(StringDecoder.decode("").intern(), this.content);
        stream.putInt(StringDecoder.decode("").intern(), this.code);
    }

    @Override
    protected void decode(PacketStream stream) {
        this.content = stream.getString(StringDecoder.decode("").intern());
        // The current code, 0 unless already changed, is the default, so a missing key leaves it
        // as it was.
        this.code = stream.getInt(StringDecoder.decode("").intern(), this.code);
    }

    public final String getContent() {
        return this.content;
    }

    public final int getCode() {
        return this.code;
    }

    @Override
    public String toString() {
        return StringDecoder.decode("").intern();
    }
}
