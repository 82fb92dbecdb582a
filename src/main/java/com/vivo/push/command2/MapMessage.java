/*
 * Message 2012 carrying a string map of extras and a message id, plus a helper that logs the id
 * with one value picked from the extras. The map crosses the stream as a Serializable and is cast
 * back to HashMap on decode. The id-taking constructor chains to the no-arg one, so the command
 * number 2012 is set in one place.
 */
package com.vivo.push.command2;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PacketStream;
import com.vivo.push.util.Logger;

import java.util.HashMap;

public final class MapMessage extends com.vivo.push.BaseMessage {
    private HashMap<String, String> extras;
    private long msgId;

    public MapMessage() {
        super(2012);
    }

    public MapMessage(long msgID) {
        this();
        this.msgId = msgID;
    }

    /**
     * Stores the caller's map itself, so later changes to that map show up in encode and
     * printExtras.
     */
    public final void setExtras(HashMap<String, String> extraMap) {
        this.extras = extraMap;
    }

    @Override
    public final void encode(PacketStream stream) {
        stream.putSerializable(StringDecoder.decode("").intern(), this.extras);
        stream.putLong(StringDecoder.decode("").intern(), this.msgId);
    }

    /**
     * Builds the log text from the msgId and a value looked up in extras. When extras is null, it
     * logs a fixed text instead and does no lookup.
     */
    public final void printExtras() {
        String content;
        String printId;
        if (this.extras == null) {
            printId = StringDecoder.decode("").intern();
        } else {
            StringBuilder builder = new StringBuilder(
                    StringDecoder.decode("").intern());
            builder.append(this.msgId);
            builder.append(StringDecoder.decode("").intern());
            content = this.extras.get(StringDecoder.decode("").intern());
            // fall back to the second key when the first one has no value
            if (TextUtils.isEmpty(content)) {
                content = this.extras.get(StringDecoder.decode("").intern());
            }
            // If both lookups miss, content is null and StringBuilder appends the four letters
            // "null".
            builder.append(content);
            printId = builder.toString();
        }
        Logger.d(StringDecoder.decode("").intern(), printId);
    }

    @Override
    public final void decode(PacketStream stream) {
        // A null value stays null, and any stored object that is not a HashMap makes this cast
        // throw ClassCastException.
        this.extras = (HashMap<String, String>) stream.getSerializable(StringDecoder.decode("").intern());
        // The current msgId is the default, so a missing key keeps the value given to the
        // constructor, or 0 after the no-arg one.
        this.msgId = stream.getLong(StringDecoder.decode("").intern(), this.msgId);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder(
                StringDecoder.decode("").intern());
        builder.append(this.msgId);
        builder.append(StringDecoder.decode("").intern());
        return builder.toString();
    }
}
