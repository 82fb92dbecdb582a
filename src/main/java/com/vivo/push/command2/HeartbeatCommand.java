/*
 * A command of type 2001 with an empty body: encode and decode do nothing, so an instance differs
 * from others only by its type.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.BaseMessage;
import com.vivo.push.PacketStream;

public final class HeartbeatCommand extends BaseMessage {

    public HeartbeatCommand() {
        super(2001);   // 0x7d1
    }

    @Override
    protected final void encode(PacketStream stream) {

    }

    @Override
    protected final void decode(PacketStream stream) {

    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
