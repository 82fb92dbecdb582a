/*
 * Command 2008 carrying one string, set either by the constructor or by decode. The no-arg
 * constructor leaves the text null until decode runs.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PacketStream;

public final class StringMessage extends com.vivo.push.BaseMessage {
    private String text;

    public StringMessage() {
        super(2008);
    }

    /**
     * Sending constructor; the given text, even null, is what encode writes.
     */
    public StringMessage(String stringContent2) {
        super(2008);
        this.text = stringContent2;
    }

    @Override
    protected final void encode(PacketStream stream) {
        stream.putString(StringDecoder.decode("").intern(), this.text);
    }

    @Override
    protected final void decode(PacketStream stream) {
        this.text = stream.getString(StringDecoder.decode("").intern());
    }

    @Override
    public final String toString() {
        return StringDecoder.decode("").intern();
    }
}
