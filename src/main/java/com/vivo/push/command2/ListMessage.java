/*
 * Extends StatusMessage with two string lists, names and tags, which are written and read after
 * the parent's content and code. The caller supplies the command id. Both lists start as null, and
 * within this class only decode assigns them.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PacketStream;

import java.util.ArrayList;
import java.util.List;

public final class ListMessage extends StatusMessage {
    private ArrayList<String> names = null;
    private ArrayList<String> tags = null;

    public ListMessage(int id) {
        super(id);
    }

    @Override
    protected final void encode(PacketStream stream) {
        super.encode(stream);
        stream.putStringArrayList(StringDecoder.decode("").intern(), this.names);
        stream.putStringArrayList(StringDecoder.decode("").intern(), this.tags);
    }

    public final ArrayList<String> getNames() {
        return this.names;
    }

    /**
     * super.decode runs first, so the inherited content and code are filled before the two lists.
     */
    @Override
    protected final void decode(PacketStream stream) {
        super.decode(stream);
        this.names = stream.getStringArrayList(StringDecoder.decode("").intern());
        this.tags = stream.getStringArrayList(StringDecoder.decode("").intern());
    }

    /**
     * Both getters return the stored list itself rather than a copy, so a caller that changes it
     * also changes this message.
     */
    public final List<String> getTags() {
        return this.tags;
    }

    @Override
    public final String toString() {
        return StringDecoder.decode("").intern();
    }
}
