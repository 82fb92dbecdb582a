/*
 * Message 2011 carrying a single integer count that starts at 0, and it always asks for an
 * acknowledgement.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PacketStream;

public final class IntMessage extends com.vivo.push.BaseMessage {
    private int count;

    public IntMessage() {
        super(2011);
        this.count = 0;
    }

    @Override
    protected final void encode(PacketStream stream) {
        stream.putInt(StringDecoder.decode("").intern(), this.count);
    }

    @Override
    public final boolean isAckRequired() {
        // Returns true unconditionally, so every IntMessage is sent expecting an acknowledgement.
        return true;
    }

    public final int getCount() {
        return this.count;
    }

    @Override
    protected final void decode(PacketStream stream) {
        // If the key is missing, the count becomes 0, the default passed to getInt.
        this.count = stream.getInt(StringDecoder.decode("").intern(), 0);
    }

    @Override
    public final String toString() {
        return StringDecoder.decode("").intern();
    }
}
