/*
 * A response command of type 9 that adds no fields; encode and decode only delegate to the
 * response command.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PacketStream;

public final class PlainCommand extends ResponseCommand {
    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    protected final void encode(PacketStream stream) {

        super.encode(stream);
    }

    @Override
    protected final void decode(PacketStream stream) {

        super.decode(stream);
    }

    /**
     * 构造网络命令
     */
    public PlainCommand() {
        super(9);
    }
}
