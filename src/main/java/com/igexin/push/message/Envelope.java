package com.igexin.push.message;

/**
 * A typed payload that CryptoHelper.digestPacket frames and digests.
 */
public class Envelope {
    public int length;
    public int type;
    public byte[] data;
}
