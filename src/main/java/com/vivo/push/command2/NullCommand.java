/*
 * A command of type 0 that carries no fields, since encode and decode are both empty and add
 * nothing of their own.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.BaseMessage;
import com.vivo.push.PacketStream;

public final class NullCommand extends BaseMessage {


    public NullCommand() {
        super(0);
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
