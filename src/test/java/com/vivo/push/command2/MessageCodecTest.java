/*
 * Checks that each message type in this package can read back the packet it writes, and what each
 * field reads when all fields share one bundle key. Each helper wraps a Bundle in a PacketStream
 * whose first two arguments are null. encoded writes a message into a new Bundle and returns the
 * payload, and decoded reads a bundle into a given message. packet builds an input bundle from a
 * command code and one value. assertRoundTrip chains these: it encodes, checks the command code,
 * decodes into a second instance, encodes again, and compares the two bundles key by key.
 */
package com.vivo.push.command2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import com.vivo.push.BaseMessage;
import com.vivo.push.PacketStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The message codecs. Their keys are hidden strings, "" when run, so every field shares one key and the last
 * one written is the one a packet keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCodecTest {
    /**
     * Two-item list that serves both as input and as the expected value for every list field
     * below.
     */
    private static final ArrayList<String> LIST = new ArrayList<>(Arrays.asList("a", "b"));

    private static Bundle encoded(BaseMessage message) {
        PacketStream stream = new PacketStream(null, null, new Bundle());
        message.writeToPacket(stream);
        return stream.getPayload();
    }

    /**
     * Returns the same instance it was given, so a decoded message can go straight into
     * assertRoundTrip or a getter.
     */
    private static <T extends BaseMessage> T decoded(T message, Bundle packet) {
        message.readFromPacket(new PacketStream(null, null, packet));
        return message;
    }

    /**
     * The runtime type of value picks the typed put. For an ArrayList the shared LIST is stored
     * rather than the argument. A null or any other type adds only the command code, which gives a
     * packet where every field falls back to its default.
     */
    private static Bundle packet(int command, Object value) {
        Bundle bundle = new Bundle();
        bundle.putInt(BaseMessage.KEY_COMMAND, command);
        if (value instanceof String) {
            bundle.putString("", (String) value);
        } else if (value instanceof Integer) {
            bundle.putInt("", (Integer) value);
        } else if (value instanceof Long) {
            bundle.putLong("", (Long) value);
        } else if (value instanceof Boolean) {
            bundle.putBoolean("", (Boolean) value);
        } else if (value instanceof ArrayList) {
            bundle.putStringArrayList("", LIST);
        }
        return bundle;
    }

    /**
     * The fresh instance receives only what the first packet holds. Equal key sets and values
     * after a second encode therefore show that decoding restored everything encoding writes.
     */
    private static void assertRoundTrip(BaseMessage written, BaseMessage fresh) {
        Bundle first = encoded(written);
        // The code that readCommand finds in the written packet must match the message's own
        // getCommand.
        assertEquals(written.getCommand(), BaseMessage.readCommand(new PacketStream(null, null, first)));
        Bundle second = encoded(decoded(fresh, first));
        assertEquals(written.getClass().getSimpleName(), first.keySet(), second.keySet());
        for (String key : first.keySet()) {
            // Objects.deepEquals compares arrays by content, and the class name and key in the
            // message identify which message and field failed.
            assertTrue(written.getClass().getSimpleName() + " " + key, Objects.deepEquals(first.get(key), second.get(key)));
        }
    }

    @Test
    public void everyMessageDecodesWhatItsEncodeWrote() throws Exception {
        String item = new JSONObject().put("title", "T").toString();
        TargetedCommand targeted = new TargetedCommand(2002, "com.example.app");
        targeted.setAlias("alias");
        targeted.setPackageName("com.example.app");
        assertRoundTrip(targeted, new TargetedCommand(2002, null));
        assertRoundTrip(new TagsCommand(true, "com.example.app", LIST), new TagsCommand(true, null, null));
        assertRoundTrip(new ConditionalListMessage(false, "com.example.app", LIST), new ConditionalListMessage(false, null, null));
        assertRoundTrip(new ClientInfoCommand(true, "com.example.app"), new ClientInfoCommand(true, null));
        assertRoundTrip(new StatusMessage(7), new StatusMessage(7));
        assertRoundTrip(decoded(new ListMessage(10), packet(10, LIST)), new ListMessage(10));
        assertRoundTrip(new PassThroughMessage(), new PassThroughMessage());
        assertRoundTrip(decoded(new NotificationItemMessage(), packet(4, item)), new NotificationItemMessage());
        assertRoundTrip(decoded(new PassThroughCommand(), packet(3, "{}")), new PassThroughCommand());
        assertRoundTrip(decoded(new TimedMessage(), packet(20, 42L)), new TimedMessage());
        assertRoundTrip(new NotificationMessage("com.example.app", 5L, null), new NotificationMessage());
        assertRoundTrip(new TokenCommand("token"), new TokenCommand());
        assertRoundTrip(new StringMessage("text"), new StringMessage());
        assertRoundTrip(decoded(new IntMessage(), packet(2011, 3)), new IntMessage());
        assertRoundTrip(new HeartbeatCommand(), new HeartbeatCommand());
        assertRoundTrip(new ConnectCommand(), new ConnectCommand());
        assertRoundTrip(new NullCommand(), new NullCommand());
        assertRoundTrip(new FlagCommand(), new FlagCommand());
        assertRoundTrip(decoded(new PagingCommand(), packet(2016, 5)), new PagingCommand());
        assertRoundTrip(decoded(new RangeCommand(), packet(12, 2)), new RangeCommand());
        assertRoundTrip(decoded(new SettingCommand(), packet(7, true)), new SettingCommand());
        assertRoundTrip(decoded(new TopicsCommand(), packet(8, LIST)), new TopicsCommand());
        assertRoundTrip(new PlainCommand(), new PlainCommand());
        assertRoundTrip(decoded(new CredentialsCommand(30), packet(30, "url")), new CredentialsCommand(30));
    }

    @Test
    public void eachFieldReadsTheOneValueThatThePacketKeeps() throws Exception {
        // Both ids read the single int under the shared key, so 2 comes back as start and end
        // alike.
        RangeCommand range = decoded(new RangeCommand(), packet(12, 2));
        assertEquals(2, range.getStartId());
        assertEquals(2, range.getEndId());
        // With no value present, the start id falls back to -1, and PagingCommand's offset and
        // limit fall back to 1.
        assertEquals(-1, decoded(new RangeCommand(), packet(12, null)).getStartId());
        PagingCommand paging = decoded(new PagingCommand(), packet(2016, null));
        assertEquals(1, paging.getOffset());
        assertEquals(1, paging.getLimit());
        SettingCommand setting = decoded(new SettingCommand(), packet(7, true));
        assertTrue(setting.silent());
        // The key holds a boolean, so Bundle's typed getters for a string and an int return their
        // defaults, null and 0.
        assertNull(setting.name());
        assertEquals(0, setting.priority());
        // Title and url both read the one string "url".
        CredentialsCommand credentials = decoded(new CredentialsCommand(30), packet(30, "url"));
        assertEquals("url", credentials.getTitle());
        assertEquals("url", credentials.getUrl());
        assertEquals(LIST, decoded(new TopicsCommand(), packet(8, LIST)).getTopics());
        assertEquals(3, decoded(new IntMessage(), packet(2011, 3)).getCount());
        // A new IntMessage already requires an ack before anything is decoded.
        assertTrue(new IntMessage().isAckRequired());
        ListMessage list = decoded(new ListMessage(10), packet(10, LIST));
        assertEquals(LIST, list.getNames());
        assertEquals(LIST, list.getTags());
        // Names and tags both get LIST, but content reads null because the key holds a list and
        // not a string.
        assertNull(list.getContent());

        TimedMessage timed = decoded(new TimedMessage(), packet(20, 42L));
        assertEquals(42L, timed.getTimestamp());
        assertEquals(42L, timed.getTaskId());
        // The string form is the timestamp 42 rendered as "42". An undecoded message has no
        // timestamp and gives null.
        assertEquals("42", timed.getTimestampString());
        assertNull(new TimedMessage().getTimestampString());

        String json = new JSONObject().put("message", "hi").toString();
        PassThroughCommand passThrough = decoded(new PassThroughCommand(), packet(3, json));
        // The JSON string is parsed into a message whose text is "hi". The message id, absent from
        // the JSON, reads -1.
        assertEquals("hi", passThrough.getMessage().getMessage());
        assertEquals(-1L, passThrough.getMessage().getMsgId());
        assertEquals(json, passThrough.getSignature());
        assertNull(new PassThroughCommand().getPayloadJson());
        // An untouched command holds no JSON and writes no string under the key.
        assertNull(encoded(new PassThroughCommand()).getString(""));

        String item = new JSONObject().put("title", "T").toString();
        NotificationItemMessage notification = decoded(new NotificationItemMessage(), packet(4, item));
        assertEquals("T", notification.getItem().getTitle());
        assertEquals(item, notification.getItemJson());
        // An empty string decodes to a null item instead of throwing.
        assertNull(decoded(new NotificationItemMessage(), packet(4, "")).getItem());
        // The 5 passed to the constructor does not come back: after the round trip the message id
        // reads -1 and the content null.
        NotificationMessage click = decoded(new NotificationMessage(), encoded(new NotificationMessage("p", 5L, null)));
        assertNull(click.getContent());
        assertEquals(-1L, click.getMsgId());

        TargetedCommand targeted = decoded(new TargetedCommand(2002, "p"), packet(2002, "x"));
        assertEquals("x", targeted.getAlias());
    }

    @Test
    public void aReportKeepsItsCodeAndItsOwnPacketCannotBeReadBackAsAMap() {
        MapMessage report = new MapMessage(1020L);
        java.util.HashMap<String, String> extras = new java.util.HashMap<>();
        extras.put("k", "v");
        report.setExtras(extras);
        Bundle packet = encoded(report);
        assertEquals(2012, BaseMessage.readCommand(new PacketStream(null, null, packet)));
        assertEquals(1020L, packet.getLong(""));
        assertThrows(ClassCastException.class, () -> decoded(new MapMessage(), packet));
    }
}
