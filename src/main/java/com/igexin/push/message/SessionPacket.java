/*
 * Holds a type-9 session packet and converts it to and from bytes. decode fills the fields from a
 * received array and leaves any string whose section is absent at its empty default. encode writes
 * only info when key or extra is empty, otherwise all three strings.
 */
package com.igexin.push.message;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.util.AddressParser;

public final class SessionPacket extends BaseMessage {
    public static final int PACKET_TYPE = 9;
    public long id;
    public String info = "";
    public String key = "";
    public String extra = "";

    public SessionPacket() {
        messageType = 9;
    }

    /**
     * Any failure, such as an unsupported charset or a range past the array end, yields an empty
     * string instead of an exception.
     */
    private static String readString(byte[] data, int offset, int length) {
        try {
            return new String(data, offset, length, StringDecoder._se_v1("").intern());
        } catch (Exception ignored) {
            return "";
        }
    }

    // Layout: 8-byte id, then up to three strings, each prefixed by a one-byte length.
    @Override
    public final void decode(byte[] data) {
        // The id is read without any length check; only the string sections are guarded.
        this.id = AddressParser.readLong(data, 0);
        int offset = 8;
        if (data.length > 8) {
            offset = 9;
            // Masking with 255 turns the signed byte into 0 to 255, so a stored 0xC8 means 200
            // bytes, not -56.
            int length = data[8] & 255;
            if (length > 0) {
                this.info = readString(data, 9, length);
                offset += length;
            }
        }
        if (data.length > offset) {
            // The offset moves past the length byte before the byte is read at offset - 1. For
            // example, 5 bytes of info leave offset at 14, so key's length sits at index 14 and
            // its text starts at 15.
            offset++;
            int length = data[offset - 1] & 255;
            if (length > 0) {
                this.key = readString(data, offset, length);
                offset += length;
            }
        }
        if (data.length > offset) {
            offset++;
            int length = data[offset - 1] & 255;
            if (length > 0) {
                this.extra = readString(data, offset, length);
            }
        }
    }

    @Override
    public final byte[] encode() {
        if (TextUtils.isEmpty(this.key) || TextUtils.isEmpty(this.extra)) {
            byte[] infoBytes = this.info.getBytes();
            byte[] result = new byte[(infoBytes.length + 9)];
            AddressParser.writeLong(this.id, result, 0);
            result[8] = (byte) infoBytes.length;
            System.arraycopy(infoBytes, 0, result, 9, infoBytes.length);
            return result;
        }
        byte[] infoBytes = this.info.getBytes();
        byte[] keyBytes = this.key.getBytes();
        byte[] extraBytes = this.extra.getBytes();
        // The size is 8 for the id, 3 length bytes and the three strings; for example, info 2, key
        // 4 and extra 3 give 20 bytes.
        byte[] result = new byte[(infoBytes.length + 8 + keyBytes.length + extraBytes.length + 3)];
        AddressParser.writeLong(this.id, result, 0);
        result[8] = (byte) infoBytes.length;
        int infoOffset = 9;
        System.arraycopy(infoBytes, 0, result, 9, infoBytes.length);
        int keyLengthOffset = infoOffset + infoBytes.length;
        int keyLength = keyBytes.length;
        int keyOffset = keyLengthOffset + 1;
        result[keyLengthOffset] = (byte) keyLength;
        System.arraycopy(keyBytes, 0, result, keyOffset, keyBytes.length);
        int extraLengthOffset = keyOffset + keyBytes.length;
        int extraOffset = extraLengthOffset + 1;
        result[extraLengthOffset] = (byte) extraBytes.length;
        System.arraycopy(extraBytes, 0, result, extraOffset, extraBytes.length);
        return result;
    }
}
