/*
 * Each test fills one message's public fields and encodes it, then checks the byte length or bytes
 * at fixed offsets. Where it decodes into a fresh instance, it compares the numbers and raw bytes
 * that come back. Texts are set with UTF-8, but decoded texts are never compared. TokenMessage is
 * only encoded, and LoginMessage is expected to fail.
 */
package com.igexin.push.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.igexin.push.config.SdkConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

// The wire codecs: each decode reads back what its encode writes. The charset names are hidden strings
// (empty at run time), so decoded texts stay empty; the numbers, flags, lengths and raw bytes round-trip.
@RunWith(RobolectricTestRunner.class)
public class MessageCodecTest {
    @Test
    public void ackWithContentKeepsItsIdAfterTheContent() {
        AckMessage ack = new AckMessage();
        ack.fin = true;
        ack.hasContent = true;
        ack.content = "x";
        ack.charset = "UTF-8";
        ack.ackId = 0x0102030405060708L;
        byte[] bytes = ack.encode();
        // One header byte, a 2-byte content length, the single content byte and the 8-byte id make
        // 12 bytes, with the length's low byte 1 at index 2 and 'x' at index 3.
        assertEquals(1 + 2 + 1 + 8, bytes.length);
        assertEquals(1, bytes[2]);
        assertEquals('x', bytes[3]);

        AckMessage read = new AckMessage();
        read.decode(bytes);
        assertTrue(read.fin);
        assertTrue(read.hasContent);
        assertEquals(ack.ackId, read.ackId);
    }

    @Test
    public void ackWithoutContentIsHeaderAndId() {
        AckMessage ack = new AckMessage();
        ack.ackId = 77L;
        byte[] bytes = ack.encode();
        // Without content only the header byte and the 8-byte id remain, so the message is 9
        // bytes.
        assertEquals(9, bytes.length);
        AckMessage read = new AckMessage();
        read.decode(bytes);
        assertEquals(77L, read.ackId);
        assertEquals(false, read.hasContent);
    }

    @Test
    public void sessionPacketRoundTrip() {
        SessionPacket packet = new SessionPacket();
        packet.id = 123456789012L;
        packet.info = "info";
        packet.key = "key";
        packet.extra = "extra";
        byte[] bytes = packet.encode();
        // An 8-byte id, then each text as a 1-byte length and its bytes (4, 3 and 5 for info, key
        // and extra), make 22 bytes in all.
        assertEquals(8 + 1 + 4 + 1 + 3 + 1 + 5, bytes.length);
        SessionPacket read = new SessionPacket();
        read.decode(bytes);
        assertEquals(packet.id, read.id);
    }

    @Test
    public void dataMessageRoundTripsRawPayloadAndAttachment() {
        DataMessage message = new DataMessage();
        message.charset = "UTF-8";
        // 513 is 0x0201, so both bytes of the sequence must survive; a 300-byte payload needs a
        // length larger than one byte can hold.
        message.sequence = 513;
        message.flags = BaseMessage.FLAG_RAW;
        message.timestamp = 1700000000123L;
        message.content = "c";
        byte[] payload = new byte[300];
        payload[299] = 9;
        message.payload = payload;
        message.attachment = new byte[]{1, 2, 3};
        byte[] bytes = message.encode();

        DataMessage read = new DataMessage();
        read.decode(bytes);
        assertEquals(513, read.sequence);
        assertEquals(BaseMessage.FLAG_RAW, read.flags);
        assertEquals(message.timestamp, read.timestamp);
        assertArrayEquals(payload, (byte[]) read.payload);
        assertArrayEquals(new byte[]{1, 2, 3}, (byte[]) read.attachment);
        // A 300-byte payload leaves bit 128 of the header flags clear; the next test shows the
        // large-packet size sets it.
        assertEquals(0, message.headerFlags & 128);
    }

    @Test
    public void dataMessageMarksLargePackets() {
        DataMessage message = new DataMessage();
        message.charset = "UTF-8";
        message.flags = BaseMessage.FLAG_RAW;
        message.content = "";
        // A payload exactly SdkConfig.largePacketSize bytes long is enough to set bit 128.
        message.payload = new byte[SdkConfig.largePacketSize];
        assertNotEquals(null, message.encode());
        assertEquals(128, message.headerFlags & 128);
    }

    @Test
    public void replyMessageRoundTrip() {
        ReplyMessage message = new ReplyMessage();
        message.charset = "UTF-8";
        message.sequence = 7;
        message.flags = BaseMessage.FLAG_RAW;
        message.timestamp = 42L;
        message.content = "";
        message.payload = new byte[]{5, 6};
        message.extraText = "";
        ReplyMessage read = new ReplyMessage();
        read.decode(message.encode());
        assertEquals(7, read.sequence);
        assertEquals(42L, read.timestamp);
        assertArrayEquals(new byte[]{5, 6}, (byte[]) read.payload);
        // No attachment was set, and none comes back from decoding.
        assertNull(read.attachment);
    }

    @Test
    public void replyMessageWithoutExtraTextEndsWithAZeroLength() {
        ReplyMessage message = new ReplyMessage();
        message.charset = "UTF-8";
        message.content = "";
        message.payload = "";
        byte[] bytes = message.encode();
        // With empty content, an empty payload and no extra text the message is 15 bytes, and the
        // last one, index 14, is the extra text's zero length.
        assertEquals(15, bytes.length);
        assertEquals(0, bytes[14]);
    }

    @Test
    public void tokenMessageWritesTheAppIdFirst() {
        // the order the SDK sends it in; the client never decodes this type (Route takes no type 6)
        byte[] bytes = new TokenMessage("snd", "ap", "t", "").encode();
        // The app id comes first as length 2 and 'a', then the sender at index 3 as length 3 and
        // 's'; the texts' 3 + 2 + 1 + 0 bytes plus four 1-byte lengths make 10.
        assertEquals(2, bytes[0]);
        assertEquals('a', bytes[1]);
        assertEquals(3, bytes[3]);
        assertEquals('s', bytes[4]);
        assertEquals(3 + 2 + 1 + 0 + 4, bytes.length);
    }

    @Test(expected = NullPointerException.class)
    public void loginMessageNeedsTheNativeSessionKeyAndTheDigest() {
        // Only the app name is set, so encoding meets the absent native session key and digest and
        // throws NullPointerException.
        LoginMessage login = new LoginMessage();
        login.appName = "app";
        login.encode();
    }

    @Test
    public void batchMessageRoundTrip() {
        BatchMessage batch = new BatchMessage();
        batch.timestamp = 99L;
        batch.kind = 3;
        // Three distinct byte values in flags show that every byte is kept in order.
        batch.flags = 0x0A0B0C;
        batch.items = new ArrayList<>();
        BatchItem item = new BatchItem();
        item.type = 2;
        item.value = "ab";
        batch.items.add(item);
        batch.extraText = "z";
        byte[] bytes = batch.encode();

        BatchMessage read = new BatchMessage();
        read.decode(bytes);
        assertEquals(99L, read.timestamp);
        assertEquals(3, read.kind);
        assertEquals(0x0A0B0C, read.flags);
        assertEquals(1, read.items.size());
        assertEquals(2, read.items.get(0).type);
    }

    @Test
    public void batchMessageWithoutExtraTextEndsWithAZeroLength() {
        byte[] bytes = new BatchMessage().encode();
        // An empty batch encodes to 14 bytes, the last one, index 13, being the zero length of the
        // absent extra text.
        assertEquals(14, bytes.length);
        assertEquals(0, bytes[13]);
    }
}
