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
        int i = 0;
        int j = 0;
        while (i < length)
        {
            j = this.input.read(buffer, offset + i, length - i);
            if (j <= 0) {
                break;
            }
            i += j;
        }
        return j;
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
        int i = buffer.length;
        int j = 0;
        int k = 0;
        while (j < i)
        {
            k = this.input.read(buffer, j, i - j);
            if (k <= 0) {
                throw new IOException(StringDecoder._se_v1("").intern());
            }
            j += k;
        }
        return k;
    }
}
