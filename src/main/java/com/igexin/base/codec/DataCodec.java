/*
 * Packs bytes with gzip and unpacks them again, turning any failure into a null result instead of
 * an exception.
 */
package com.igexin.base.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

// Gzip of stored and downloaded data; null for data that does not unpack.
public final class DataCodec {
    private DataCodec() {
    }

    public static byte[] encode(byte[] data) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Closing the gzip stream writes its trailer, so toByteArray has to come after this
            // block, not inside it.
            try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
                gzip.write(data);
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] decode(byte[] data) {
        try (GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(data))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Reads 4096-byte chunks until read returns -1 at the end of the stream; null or
            // corrupt input ends in the catch and yields null.
            while ((n = gzip.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }
}
