/*
 * Wraps an input stream in a BufferedInputStream and reads from it, mainly through readExactly().
 * readExactly() loops until the caller's array is full and throws an IOException if the stream
 * ends first. The private helpers provide single-byte, partial and looped reads and closing.
 */
package com.igexin.net.socket;

import apkmanager.stringen.v1.StringDecoder;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

public final class StreamReader
{
    private final BufferedInputStream input;

    public StreamReader(InputStream inputStream)
    {
        this.input = new BufferedInputStream(inputStream);
    }

    private StreamReader(Socket socket)
            throws IOException
    {
        this.input = new BufferedInputStream(socket.getInputStream());
    }

    private int readByte()
            throws IOException
    {
        return this.input.read();
    }

    private int readFully(byte[] buffer, int offset, int length)
            throws IOException
    {
        int total = 0;
        int count = 0;
        while (total < length)
        {
            // Each chunk is read at offset + total so it lands after the previous one; the loop
            // stops quietly at end of stream and returns the last read's result rather than the
            // total, e.g. 10 bytes then end of stream returns -1.
            count = this.input.read(buffer, offset + total, length - total);
            if (count <= 0) {
                break;
            }
            total += count;
        }
        return count;
    }

    private int read(byte[] buffer)
            throws IOException
    {
        return this.input.read(buffer);
    }

    private void close()
            throws IOException
    {
        this.input.close();
    }

    // Fills the whole buffer; returns the size of the last chunk read
    public final int readExactly(byte[] buffer)
            throws IOException
    {
        // An empty array skips the loop and returns 0 without reading.
        int length = buffer.length;
        int total = 0;
        int count = 0;
        while (total < length)
        {
            count = this.input.read(buffer, total, length - total);
            // A result of -1 means end of stream; throwing here keeps callers from using a
            // half-filled buffer.
            if (count <= 0) {
                throw new IOException(StringDecoder._se_v1("").intern());
            }
            total += count;
        }
        // E.g. a 100-byte array filled by reads of 60 and then 40 bytes returns 40, not 100.
        return count;
    }
}
