/*
 * Reads a whole asset file into a String, decoded with a fixed charset name, and returns an empty
 * string on any failure.
 */
package com.huawei.hms.framework.network.grs.utils;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.IoUtils;
import com.huawei.hms.framework.common.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetReader {
    private static final String TAG = "";

    public static String readAsset(String fileName, Context context) {
        // A null or empty file name returns an empty string without touching the asset manager.
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            try {
                inputStream = context.getAssets().open(fileName);
                // Copies in 8 KB chunks until read returns -1, writing only the bytes read each
                // time, so a short final chunk adds no leftover buffer data.
                byte[] buffer = new byte[8192];
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    outputStream.write(buffer, 0, read);
                }
                outputStream.flush();
                return new String(outputStream.toByteArray(), StringDecoder.decode("").intern());
            } catch (IOException e) {
                Logger.w(TAG, StringDecoder.decode("").intern(), fileName);
                return "";
            }
        } finally {
            // Both streams are closed here on every path; inputStream is still null when open
            // threw.
            IoUtils.closeSecure(outputStream);
            IoUtils.closeSecure(inputStream);
        }
    }
}
