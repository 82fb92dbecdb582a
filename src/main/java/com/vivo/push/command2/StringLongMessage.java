/*
 * Abstract StatusMessage subclass that adds a string and a long after the parent's content and
 * code, with read-only getters for both.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PacketStream;

public abstract class StringLongMessage extends StatusMessage {
    private String content;
    private long timeout;

    public StringLongMessage(int id) {
        super(id);
    }

    @Override
    protected void encode(PacketStream stream) {
        super.encode(stream);
        stream.putString(StringDecoder.decode("").intern(), this.content);
        stream.putLong(StringDecoder.decode("").intern(), this.timeout);
    }

    @Override
    protected void decode(PacketStream stream) {
        super.decode(stream);
        this.content = stream.getString(StringDecoder.decode("").intern());
        // A missing key makes the long -1.
        this.timeout = stream.getLong(StringDecoder.decode("").intern(), -1L);
    }

    /**
     * Returns the long stored in the field named timeout; NotificationItemMessage stamps its
     * decoded item with this value.
     */
    public final long getTaskId() {
        return this.timeout;
    }

    /**
     * Returns the string field read in decode; nothing in this class sets it otherwise.
     */
    public final String getSignature() {
        return this.content;
    }
}
