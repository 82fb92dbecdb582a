/*
 * Command 6 with no fields of its own; encode and decode only forward to StatusMessage, so its
 * whole payload is the content string and code.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PacketStream;

public final class PassThroughMessage extends StatusMessage {
    public PassThroughMessage() {
        super(6);
    }

    @Override
    protected final void encode(PacketStream stream) {
        super.encode(stream);
    }

    @Override
    protected final void decode(PacketStream stream) {
        super.decode(stream);
    }

    @Override
    public final String toString() {
        return StringDecoder.decode("").intern();
    }
}
