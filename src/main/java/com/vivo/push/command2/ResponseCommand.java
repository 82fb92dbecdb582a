package com.vivo.push.command2;

import com.vivo.push.BaseMessage;
import com.vivo.push.PacketStream;

/** A command of the push service to the client; its subclasses carry the fields. */
public abstract class ResponseCommand extends BaseMessage {
    public ResponseCommand(int command) {
        super(command);
    }

    @Override
    protected void encode(PacketStream stream) {
    }

    @Override
    protected void decode(PacketStream stream) {
    }
}
