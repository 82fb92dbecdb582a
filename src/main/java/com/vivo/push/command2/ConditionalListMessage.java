/*
 * Carries a list of strings after the fields that TargetedCommand writes. The command id comes
 * from a flag: 2004 when it is true and 2005 when it is false. Encoding and decoding both call the
 * parent first.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PacketStream;

import java.io.Serializable;
import java.util.ArrayList;

public final class ConditionalListMessage extends TargetedCommand {
    private ArrayList<String> items;

    public ConditionalListMessage(boolean cmd, String clau, ArrayList<String> list) {
        super(cmd ? 2004 : 2005, clau);
        this.items = list;
    }

    @Override
    protected final void encode(PacketStream stream) {
        super.encode(stream);
        // An ArrayList is Serializable, so this cast always succeeds, and a null list is passed
        // through as null.
        stream.putSerializable(StringDecoder.decode("").intern(), (Serializable) this.items);
    }

    @Override
    protected final void decode(PacketStream stream) {
        super.decode(stream);
        this.items = stream.getStringArrayList(StringDecoder.decode("").intern());
    }

    @Override
    public final String toString() {
        return StringDecoder.decode("").intern();
    }
}
