/*
 * A type-0 command whose encode and decode leave the stream untouched.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.BaseMessage;
import com.vivo.push.PacketStream;

import lombok.Getter;

public final class FlagCommand extends BaseMessage {

    @Getter
	private boolean flag;

    /**
     * The constructor is protected on a final class, so only code in this package can create an
     * instance.
     */
    protected FlagCommand() {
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
