/*
 * Command 20, extending StringLongMessage with a timestamp and an integer flags value, both
 * written and read after the inherited fields. The timestamp starts at -1, meaning unset, and
 * getTimestampString turns that case into null.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PacketStream;

public final class TimedMessage extends StringLongMessage {
    private long timestamp;
    private int flags;

    public TimedMessage() {
        super(20);
        this.timestamp = -1L;
    }

    @Override
    protected final void encode(PacketStream stream) {
        super.encode(stream);
        stream.putLong(StringDecoder.decode("").intern(), this.timestamp);
        stream.putInt(StringDecoder.decode("").intern(), this.flags);
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    @Override
    protected final void decode(PacketStream stream) {
        super.decode(stream);
        // The current timestamp is the default, so a missing key keeps the -1 set by the
        // constructor.
        this.timestamp = stream.getLong(StringDecoder.decode("").intern(), this.timestamp);
        // A missing flags key reads as 0; flags has no getter in this class.
        this.flags = stream.getInt(StringDecoder.decode("").intern(), 0);
    }

    /**
     * For example, a timestamp of 1500 becomes "1500", while -1 gives null.
     */
    public final String getTimestampString() {
        if (this.timestamp != -1L) {
            return String.valueOf(this.timestamp);
        }
        return null;
    }

    @Override
    public final String toString() {
        return StringDecoder.decode("").intern();
    }
}
