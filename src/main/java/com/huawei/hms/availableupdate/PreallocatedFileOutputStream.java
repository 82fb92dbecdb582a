/*
 * Writes into a file whose full length is set when it is opened, so data can be placed at any
 * offset with seek and then written. If opening fails, the field stays null and seek, write and
 * close do nothing.
 */
package com.huawei.hms.availableupdate;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.IOUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class PreallocatedFileOutputStream extends OutputStream {
    public RandomAccessFile file;

    public PreallocatedFileOutputStream(File target, int length) {
        String message = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        try {
            this.file = new RandomAccessFile(target, StringDecoder._se_v1("").intern());
            // Preallocates the whole target: with length 1000, seek(500) followed by a 100-byte
            // write fills bytes 500 to 599 and the file stays 1000 bytes long.
            this.file.setLength((long) length);
        } catch (FileNotFoundException e) {
            HMSLog.e(tag, message);
        } catch (IOException e) {
            IOUtils.closeQuietly(this.file);
            HMSLog.e(tag, message);
        }
    }

    public void seek(long position) throws IOException {
        RandomAccessFile randomAccessFile = this.file;
        if (randomAccessFile != null) {
            randomAccessFile.seek(position);
        }
    }

    @Override
    public void close() throws IOException {
        RandomAccessFile randomAccessFile = this.file;
        if (randomAccessFile != null) {
            randomAccessFile.close();
        }
    }

    @Override
    public void write(int b) throws IOException {
        // Single bytes go through the array form, so there is one write path.
        write(new byte[]{(byte) b}, 0, 1);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        // Writes land at the current seek position, not after the last write.
        RandomAccessFile randomAccessFile = this.file;
        if (randomAccessFile != null) {
            randomAccessFile.write(buffer, offset, count);
        }
    }
}
