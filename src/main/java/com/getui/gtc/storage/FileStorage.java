/*
 * Reads an identifier from a file on external storage named after the app's package. readFromFile
 * checks the path built by getFilePath, reads the whole file into memory in 1024-byte chunks,
 * passes the bytes through CryptUtil.decrypt and decodes them with a fixed charset. A missing file
 * returns null, and any read or decode failure is logged to file and also yields null.
 */
package com.getui.gtc.storage;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.i.crypto.CryptUtil;
import com.getui.gtc.i.log.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 * 文件外置存储
 **/
public final class FileStorage {

    /**
     * 读取文件
     *
     * @return 成功返回解密后的文件内容， 其他返回null
     */
    public static String readFromFile(Context context) {
        String deviceId = null;

        // getFilePath is called here and again when opening, and each call creates the parent
        // directory if it is absent.
        if (!new File(getFilePath(context)).exists()) {
            return deviceId;
        }

        byte[] data;
        FileInputStream fis = null;
        ByteArrayOutputStream outStream = null;
        try {
            byte[] buffer = new byte[1024];
            int len;
            fis = new FileInputStream(getFilePath(context));
            outStream = new ByteArrayOutputStream();
            // read returns -1 only at end of stream, and each pass copies just len bytes, so a
            // final 300-byte chunk is written as 300 bytes, not 1024.
            while ((len = fis.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            data = outStream.toByteArray();
            byte[] decrypt = CryptUtil.decrypt(data);
            deviceId = new String(decrypt, StringDecoder._se_v1("").intern());
        } catch (Exception e) {
            LogUtil.logToFile(e);
        } finally {
            // Each stream is closed in its own try, so a failure closing one still lets the other
            // close.
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    LogUtil.logToFile(e);
                }
            }
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (Exception e) {
                    LogUtil.logToFile(e);
                }
            }
        }

        return deviceId;
    }

    /**
     * 获取文件路径
     */
    private static String getFilePath(Context context) {
        String ret = null;
        if (context != null) {
            // The mkdirs result is not checked, so a directory that cannot be created shows up
            // later as a missing file.
            File root = new File(GtcProvider.getSdcardPath() + StringDecoder._se_v1("").intern());
            if (!root.exists()) {
                root.mkdirs();
            }
            // The name is the package name plus a fixed suffix, so each app on the device reads
            // its own file.
            ret = root.getAbsolutePath() + File.separator + context.getPackageName()
                    + StringDecoder._se_v1("").intern();
        }
        return ret;
    }

}
