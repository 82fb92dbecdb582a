package com.igexin.task;

import com.igexin.base.core.util.AddressParser;
import com.igexin.net.socket.StreamReader;
import com.igexin.push.message.AckMessage;
import com.igexin.push.message.BaseMessage;
import com.igexin.push.message.ConfigPayload;
import com.igexin.push.message.FeedbackPayload;
import com.igexin.push.message.ReplyMessage;
import com.igexin.push.message.SessionPacket;
import com.igexin.push.protocol.message.HeartbeatMessage;
import com.igexin.push.protocol.message.StatusMessage;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The socket's frame codec. A frame is the messages' 11-byte header (int id, int flags, short length,
 * byte type) and the message's body; the type names the server message that the body decodes to.
 */
public class Route {
    public static final int HEADER_LENGTH = 11;
    private final AtomicInteger sequence = new AtomicInteger();

    /** @return the frame of one message, or of each message of an array, one after the other;
     *  null when the message gives no body (the writer then fails, as on any other failed send) */
    public Object encode(Object context, Object data) {
        if (data instanceof BaseMessage[]) {
            byte[] all = new byte[0];
            for (BaseMessage message : (BaseMessage[]) data) {
                byte[] frame = (byte[]) encode(context, message);
                if (frame == null) return null;
                byte[] joined = new byte[all.length + frame.length];
                AddressParser.copyBytes(all, 0, joined, 0, all.length);
                AddressParser.copyBytes(frame, 0, joined, all.length, frame.length);
                all = joined;
            }
            return all;
        }
        BaseMessage message = (BaseMessage) data;
        byte[] body = message.encode();
        if (body == null) return null;
        byte[] frame = new byte[HEADER_LENGTH + body.length];
        AddressParser.writeInt(this.sequence.incrementAndGet(), frame, 0);
        AddressParser.writeInt(message.headerFlags, frame, 4);
        AddressParser.writeShort((short) body.length, frame, 8);
        frame[10] = (byte) message.messageType;
        AddressParser.copyBytes(body, 0, frame, HEADER_LENGTH, body.length);
        return frame;
    }

    /** Reads one frame; @return its message, or null for a type that the client does not take */
    public BaseMessage decode(Object context, StreamReader input) throws IOException {
        byte[] header = new byte[HEADER_LENGTH];
        input.readExactly(header);
        byte[] body = new byte[((header[8] & 0xFF) << 8) | (header[9] & 0xFF)];
        if (body.length > 0) input.readExactly(body);
        BaseMessage message = create(header[10]);
        if (message == null) return null;
        message.headerFlags = (byte) AddressParser.readInt(header, 4);
        message.decode(body);
        return message;
    }

    private static BaseMessage create(int type) {
        switch (type) {
            case 0: return new HeartbeatMessage();
            case 5: return new AckMessage();
            case 9: return new SessionPacket();
            case 20: return new ConfigPayload();
            case 26: return new ReplyMessage();
            case 37: return new FeedbackPayload();
            case 97: return new StatusMessage();
            default: return null;
        }
    }
}
