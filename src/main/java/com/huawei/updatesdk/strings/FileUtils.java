/*
 * File helpers: digestFile streams a file through a named MessageDigest and returns the digest as
 * uppercase hex via ByteArrayBuilder.toHex, closeQuietly closes any Closeable and logs rather than
 * propagates an IOException, and deleteRecursively removes a file or a whole directory tree depth
 * first. digestFile reports its caught failures through ErrorLogger and returns null for them.
 */
package com.huawei.updatesdk.strings;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.core.base.log.internal.error.ErrorLogger;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class FileUtils {

    public static String digestFile(String filePath, String digestAlgorithm) {
        String errMsg = StringDecoder.decode("").intern();
        final String tag = StringDecoder.decode("").intern();
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        MessageDigest messageDigest;
        FileInputStream fs = null;
        String digestStr = null;
        try {
            messageDigest = MessageDigest.getInstance(digestAlgorithm);
            fs = new FileInputStream(filePath);
            byte[] rbuf = new byte[1024];
            int size = 0;
            long totalLen = 0;
            // Reads in 1 KB chunks so the whole file never has to be held in memory; only the size
            // bytes actually read are fed to the digest.
            while ((size = fs.read(rbuf)) != -1) {
                messageDigest.update(rbuf, 0, size);
                totalLen += size;
            }
            // An empty file yields null rather than the digest of zero bytes.
            if (totalLen > 0) {
                digestStr = ByteArrayBuilder.toHex(messageDigest.digest());
            }
        } catch (NoSuchAlgorithmException e) {
            ErrorLogger.error(tag, StringDecoder.decode("").intern(), e);
        } catch (FileNotFoundException e) {
            ErrorLogger.error(tag, StringDecoder.decode("").intern(), e);
        } catch (IOException e) {
            ErrorLogger.error(tag, StringDecoder.decode("").intern(), e);
        } catch (IllegalArgumentException e) {
            ErrorLogger.error(tag, StringDecoder.decode("").intern(), e);
        } catch (IndexOutOfBoundsException e) {
            ErrorLogger.error(tag, StringDecoder.decode("").intern(), e);
        } finally {
            // Closing in finally releases the stream on success and on every caught failure; a
            // close error is only logged and does not change the returned digest.
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                    ErrorLogger.warn(tag, errMsg);
                }
            }
        }
        return digestStr;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                final String tag = StringDecoder.decode("").intern();
                String errMsg = StringDecoder.decode("").intern();
                ErrorLogger.error(tag, errMsg, e);
            }
        }
    }

    public static boolean deleteRecursively(File fileOrDirectory) {
        // A null or nonexistent path counts as already deleted.
        if (fileOrDirectory == null || !fileOrDirectory.exists()) {
            return true;
        }

        if (fileOrDirectory.isFile()) {
            return fileOrDirectory.delete();
        } else {

            File[] files = fileOrDirectory.listFiles();
            // Children go first because File.delete fails on a non-empty directory; their results
            // are ignored, so the final delete's return value reports whether the directory itself
            // was removed.
            if (files != null && files.length > 0) {
                for (File file : files) {
                    deleteRecursively(file);
                }
            }

            return fileOrDirectory.delete();
        }
    }
}
