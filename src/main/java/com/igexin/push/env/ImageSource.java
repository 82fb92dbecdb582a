/*
 * Holds an image given as a file, a path, or bytes with an optional name and type, each set
 * through a private constructor. getBytes reads the whole file into data on first use and keeps
 * it. getType and getFileName likewise fill their fields on first call, so a source built from
 * bytes never consults a file. Two sniffers check the first ten bytes for GIF, PNG, JFIF and BMP
 * signatures: sniffType always returns a string, while sniffFormat returns null when nothing
 * matches.
 */
package com.igexin.push.env;

import apkmanager.stringen.v1.StringDecoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Image data backed either by a file or by a byte array. The image type is detected from the leading bytes.
 */
public final class ImageSource
{
    /**
     * Set only by the File and path constructors, and null for byte-backed sources.
     */
    File file;
    String fileName;
    String mimeType;
    /**
     * Cached contents; once non-null, getBytes returns it without reading the file again.
     */
    private byte[] data;

    /**
     * Chains to the two-argument constructor, then fixes the type so getType skips sniffing.
     */
    private ImageSource(String filename, byte[] data, String type)
    {
        this(filename, data);
        this.mimeType = type;
    }

    private ImageSource(String filename, byte[] data)
    {
        this.fileName = filename;
        this.data = data;
    }

    private ImageSource(String filePath)
    {
        // The path is wrapped in a File without checking that it exists; existence is checked only
        // when the file is used.
        this(new File(filePath));
    }

    private ImageSource(byte[] data)
    {
        this.data = data;
    }

    private ImageSource(File file)
    {
        this.file = file;
    }

    // Matches the signature bytes against the known image formats and maps the match to a result string.
    private static String sniffType(byte[] imgBuf)
    {
        // Checks run in the order GIF, PNG, JFIF, BMP, and a null buffer or one shorter than 10
        // bytes matches nothing. PNG is tested on bytes 1 to 3, skipping byte 0, and JPEG only by
        // the JFIF marker at bytes 6 to 9. Example: a 10-byte buffer starting "GIF89a" sets ret to
        // gifMatch. With no match, ret stays null, every equals test below is false, and the final
        // fallback string is returned.
        final String bmpMatch = StringDecoder._se_v1("").intern();
        final String pngMatch = StringDecoder._se_v1("").intern();
        final String gifMatch = StringDecoder._se_v1("").intern();
        final String jpegMatch = StringDecoder._se_v1("").intern();
        String ret = null;
        if (imgBuf != null && imgBuf.length >= 10)
        {
            if (imgBuf[0] == 'G' && imgBuf[1] == 'I' && imgBuf[2] == 'F')
            {
                ret = gifMatch;
            }
            else if (imgBuf[1] == 'P' && imgBuf[2] == 'N' && imgBuf[3] == 'G')
            {
                ret = pngMatch;
            }
            else if (imgBuf[6] == 'J' && imgBuf[7] == 'F' && imgBuf[8] == 'I' && imgBuf[9] == 'F')
            {
                ret = jpegMatch;
            }
            else if (imgBuf[0] == 'B' && imgBuf[1] == 'M')
            {
                ret = bmpMatch;
            }
        }
        if (jpegMatch.equals(ret))
        {
            return StringDecoder._se_v1("").intern();
        }
        if (gifMatch.equals(ret))
        {
            return StringDecoder._se_v1("").intern();
        }
        if (pngMatch.equals(ret))
        {
            return StringDecoder._se_v1("").intern();
        }
        if (bmpMatch.equals(ret))
        {
            return StringDecoder._se_v1("").intern();
        }
        return StringDecoder._se_v1("").intern();
    }

    private static String sniffFormat(byte[] data)
    {
        // Same checks in the same order as sniffType, but returns null when nothing matches or the
        // buffer is too short.
        if (data != null && data.length >= 10)
        {
            if (data[0] == 'G' && data[1] == 'I' && data[2] == 'F')
            {
                return StringDecoder._se_v1("").intern();
            }
            if (data[1] == 'P' && data[2] == 'N' && data[3] == 'G')
            {
                return StringDecoder._se_v1("").intern();
            }
            if (data[6] == 'J' && data[7] == 'F' && data[8] == 'I' && data[9] == 'F')
            {
                return StringDecoder._se_v1("").intern();
            }
            if (data[0] == 'B' && data[1] == 'M')
            {
                return StringDecoder._se_v1("").intern();
            }
        }
        return null;
    }

    private String getFileName()
    {
        // The name is taken from the file only while fileName is null and the file exists.
        // Otherwise null is returned and the lookup is tried again on the next call.
        if (fileName == null)
        {
            if (file != null && file.exists())
            {
                fileName = file.getName();
            }
        }
        return fileName;
    }

    /**
     * Detected lazily from the image bytes.
     */
    private String getType() throws IOException
    {
        if (mimeType == null)
        {
            // If getBytes gives null, sniffType still returns its fallback string. That string is
            // cached, so the type is not sniffed again even if the file appears later.
            byte[] data = getBytes();
            mimeType = sniffType(data);
        }
        return mimeType;
    }

    public final byte[] getBytes() throws IOException
    {
        if (data == null)
        {
            // Reads the file only when no bytes are held and the file exists. Otherwise data is
            // returned, which is null for a missing file or a source with neither bytes nor file.
            if (file != null && file.exists())
            {
                InputStream in = null;
                ByteArrayOutputStream out = null;
                try
                {
                    in = new FileInputStream(file);
                    out = new ByteArrayOutputStream();
                    int i = 0;
                    // Reads one byte per call until -1. An IOException propagates once the finally
                    // block has closed both streams.
                    while ((i = in.read()) != -1)
                    {
                        out.write(i);
                    }
                    data = out.toByteArray();
                    return data;
                }
                finally
                {
                    if (out != null)
                    {
                        out.close();
                    }
                    if (in != null)
                    {
                        in.close();
                    }
                }
            }
        }
        return data;
    }
}
