package com.igexin.push.message;

/**
 * One item of a BatchMessage: a type byte and a value of at most 255 bytes.
 */
public class BatchItem {
    public byte type;
    public String value;

    // Layout: [u8 type][u8 length][value]
    public byte[] encode() {
        byte[] valueBytes = this.value == null ? new byte[0] : this.value.getBytes();
        byte[] result = new byte[valueBytes.length + 2];
        result[0] = this.type;
        result[1] = (byte) valueBytes.length;
        System.arraycopy(valueBytes, 0, result, 2, valueBytes.length);
        return result;
    }
}
