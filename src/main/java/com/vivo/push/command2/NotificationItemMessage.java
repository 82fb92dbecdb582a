/*
 * Command 4, built on StringLongMessage, carrying a notification item as JSON. Encoding turns the
 * item into JSON after the parent fields. Decoding parses the JSON back and stamps the item with
 * the task id that the parent has just read, so super.decode must run before the parse.
 */
package com.vivo.push.command2;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PacketStream;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.util.MessageJsonUtil;

public final class NotificationItemMessage extends StringLongMessage {
    protected InsideNotificationItem item;
    private String json;

    public NotificationItemMessage() {
        super(4);
    }

    @Override
    protected final void encode(PacketStream stream) {
        super.encode(stream);
        // Refreshes the json field on every encode, so getItemJson afterwards returns exactly the
        // text that was sent.
        this.json = MessageJsonUtil.toJson(this.item);
        stream.putString(StringDecoder.decode("").intern(), this.json);
    }

    public final InsideNotificationItem getItem() {
        return this.item;
    }

    @Override
    protected final void decode(PacketStream stream) {
        super.decode(stream);
        this.json = stream.getString(StringDecoder.decode("").intern());
        if (!TextUtils.isEmpty(this.json)) {
            this.item = MessageJsonUtil.fromJson(this.json);
            // A null result from fromJson leaves item null and skips setting the id.
            if (this.item != null)
                this.item.setMsgId(getTaskId());
        }
    }

    /**
     * Prefers the JSON as received or last encoded. When that is empty, it serializes the current
     * item, or returns null if there is no item.
     */
    public final String getItemJson() {
        if (TextUtils.isEmpty(this.json)) {
            if (this.item == null)
                return null;
            return MessageJsonUtil.toJson(this.item);
        }
        return this.json;
    }

    @Override
    public final String toString() {
        return StringDecoder.decode("").intern();
    }
}
