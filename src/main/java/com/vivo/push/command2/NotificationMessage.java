/*
 * Command 5 carrying a notification's content text, a message id, an item, an extra string and a
 * raw byte payload. The item crosses the stream as JSON: encode converts it with MessageJsonUtil,
 * and decode parses it back and then copies the decoded message id into it. Extra and payload have
 * no setters or getters here, so only decode fills them.
 */
package com.vivo.push.command2;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PacketStream;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.util.MessageJsonUtil;

public final class NotificationMessage extends com.vivo.push.BaseMessage {
    private String content;
    private long msgId;
    private InsideNotificationItem item;

    private String extra;
    private byte[] payload;

    public NotificationMessage() {
        super(5);
    }

    /**
     * Sending constructor; extra and payload stay null, so encode writes null for both.
     */
    public NotificationMessage(String content, long msgID, InsideNotificationItem item) {
        super(5);
        this.content = content;
        this.msgId = msgID;
        this.item = item;
    }

    @Override
    protected final void encode(PacketStream stream) {
        stream.putString(StringDecoder.decode("").intern(), this.content);
        stream.putLong(StringDecoder.decode("").intern(), this.msgId);
        stream.putString(StringDecoder.decode("").intern(), MessageJsonUtil.toJson(this.item));
        stream.putString(StringDecoder.decode("").intern(), this.extra);
        stream.putByteArray(StringDecoder.decode("").intern(), this.payload);
    }

    public final String getContent() {
        return this.content;
    }

    @Override
    protected final void decode(PacketStream stream) {
        this.content = stream.getString(StringDecoder.decode("").intern());
        // A missing id reads as -1, and the item is then stamped with -1 as well.
        this.msgId = stream.getLong(StringDecoder.decode("").intern(), -1L);
        this.extra = stream.getString(StringDecoder.decode("").intern());
        this.payload = stream.getByteArray(StringDecoder.decode("").intern());
        String itemJson = stream.getString(StringDecoder.decode("").intern());
        if (!TextUtils.isEmpty(itemJson))
            this.item = MessageJsonUtil.fromJson(itemJson);
        // This check sits outside the empty-text test, so an item kept from the constructor still
        // receives the decoded id when no JSON arrives.
        if (this.item != null)
            this.item.setMsgId(this.msgId);
    }

    public final long getMsgId() {
        return this.msgId;
    }

    public final InsideNotificationItem getItem() {
        return this.item;
    }

    @Override
    public final String toString() {
        return StringDecoder.decode("").intern();
    }
}
