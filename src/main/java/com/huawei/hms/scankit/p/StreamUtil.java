/*
 * Static I/O helpers that read a file or stream into text, write text to a file, close streams and
 * HTTP connections, and deflate bytes. The file helpers log failures through AnalyticsLog and turn
 * them into an empty string or a no-op. a(InputStream) is the exception: it lets IOException reach
 * its caller. Each helper that opens a stream or buffer hands it to the null-tolerant close
 * helpers in a finally block or after use, so the stream is closed on both the success path and
 * the failure path.
 */
package com.huawei.hms.scankit.p;

import apkmanager.stringen.v1.StringDecoder;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.zip.Deflater;

public final class StreamUtil {
    /**
     * Reads the whole file into a growable byte array, then decodes it with a fixed charset.
     * Returns an empty string when the file is empty, missing or unreadable.
     */
    public static String a(File file) {
        String tag = StringDecoder._se_v1("").intern();
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            byte[] chunk = new byte[1024];
            int i = 0;
            while (true) {
                int read = inputStream.read(chunk);
                if (read == -1) {
                    break;
                } else if (read > 0) {
                    // Copies the chunk in place when the remaining room can hold it; otherwise the
                    // buffer grows first.
                    if (buffer.length - i >= read) {
                        System.arraycopy(chunk, 0, buffer, i, read);
                    } else {
                        // Grow to twice the size needed for the data read so far
                        byte[] grown = new byte[(buffer.length + read) << 1];
                        // Example: with a full 1024-byte buffer (i = 1024) and a 1024-byte read,
                        // the new array holds (1024 + 1024) << 1 = 4096 bytes. The old bytes go to
                        // the front and the chunk follows at offset i.
                        System.arraycopy(buffer, 0, grown, 0, i);
                        System.arraycopy(chunk, 0, grown, i, read);
                        buffer = grown;
                    }
                    // i counts the valid bytes in buffer; the array itself is usually larger than
                    // i.
                    i += read;
                }
            }
            // An empty file returns an empty string before any decoding happens.
            if (i == 0) {
                return "";
            }
            byte[] bytes;
            if (i <= 0) {
                bytes = new byte[0];
            } else {
                // Trims the buffer to exactly i bytes so that unused capacity is not decoded.
                bytes = new byte[i];
                System.arraycopy(buffer, 0, bytes, 0, i);
            }
            return new String(bytes, StringDecoder._se_v1("").intern());
        } catch (FileNotFoundException unused) {
            String message = StringDecoder._se_v1("").intern();
            AnalyticsLog.warn(tag, message);
            return "";
        } catch (IOException unused2) {
            String message = StringDecoder._se_v1("").intern();
            AnalyticsLog.warn(tag, message);
            return "";
        } finally {
            // Runs on every return path, including the early empty-file return. inputStream is
            // still null if opening the file failed, and a(Closeable) ignores null.
            StreamUtil.a((Closeable) inputStream);
        }
    }

    /**
     * Reads to end of stream in 1024-byte steps and decodes the collected bytes with a fixed
     * charset. The caller still owns inputStream and must close it; only the internal buffer is
     * closed here.
     */
    public static String a(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[1024];
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                byteArrayOutputStream.write(buffer, 0, read);
            }
            String text = byteArrayOutputStream.toString(StringDecoder._se_v1("").intern());
            return text;
        } finally {
            StreamUtil.a((Closeable) byteArrayOutputStream);
        }
    }

    /**
     * Closes the argument if it is not null. An IOException from close is logged and swallowed.
     */
    public static void a(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException unused) {
                String tag = StringDecoder._se_v1("").intern();
                String message = StringDecoder._se_v1("").intern();
                AnalyticsLog.warn(tag, message);
            }
        }
    }

    /**
     * Overwrites the file with the text, encoded in a fixed charset. Errors are logged, not
     * thrown, so callers cannot tell whether the write succeeded.
     */
    public static void a(File file, String str) {
        String tag = StringDecoder._se_v1("").intern();
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            String charsetName = StringDecoder._se_v1("").intern();
            fileOutputStream.write(str.getBytes(charsetName));
            fileOutputStream.flush();
        } catch (FileNotFoundException unused) {
            String message = StringDecoder._se_v1("").intern();
            AnalyticsLog.warn(tag, message);
        } catch (IOException unused2) {
            String message = StringDecoder._se_v1("").intern();
            AnalyticsLog.warn(tag, message);
        } finally {
            StreamUtil.a((Closeable) fileOutputStream);
        }
    }

    /**
     * Same behaviour as a(Closeable), but typed for OutputStream; a call with a
     * ByteArrayOutputStream argument resolves to this more specific overload.
     */
    public static void a(OutputStream outputStream) {
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException unused) {
                String tag = StringDecoder._se_v1("").intern();
                String message = StringDecoder._se_v1("").intern();
                AnalyticsLog.warn(tag, message);
            }
        }
    }

    /**
     * Closes the connection's input stream before disconnecting. A failure there is logged and
     * disconnect still runs, so the connection is released either way.
     */
    public static void a(HttpURLConnection httpURLConnection) {
        String tag = StringDecoder._se_v1("").intern();
        try {
            httpURLConnection.getInputStream().close();
        } catch (Exception unused) {
            String message = StringDecoder._se_v1("").intern();
            AnalyticsLog.warn(tag, message);
        }
        httpURLConnection.disconnect();
        String message = StringDecoder._se_v1("").intern();
        AnalyticsLog.debug(tag, message);
    }

    /**
     * Compresses bArr with a default Deflater, which produces zlib-wrapped output. Output is
     * drained 1024 bytes at a time until finished() reports the end.
     */
    public static byte[] a(byte[] bArr) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        Deflater deflater = new Deflater();
        deflater.setInput(bArr);
        // finish() marks the input as complete; without it, finished() would never become true and
        // the loop below would not end.
        deflater.finish();
        byte[] buffer = new byte[1024];
        while (!deflater.finished()) {
            byteArrayOutputStream.write(buffer, 0, deflater.deflate(buffer));
        }
        byte[] compressed = byteArrayOutputStream.toByteArray();
        // end() frees the deflater's native memory, so it must come after the last deflate call.
        deflater.end();
        StreamUtil.a(byteArrayOutputStream);
        return compressed;
    }
}
