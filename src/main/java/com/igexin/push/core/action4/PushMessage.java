package com.igexin.push.core.action4;

// An upstream message kept for resending until the server acknowledges it: id, JSON content, type,
// time of the last send and the number of resends.
public final class PushMessage {
    public final long id;
    public final String content;
    public final byte type;
    public long timestamp;
    public int retryCount;

    public PushMessage(long id, String content, byte type, long timestamp) {
        this.id = id;
        this.content = content;
        this.type = type;
        this.timestamp = timestamp;
    }
}
