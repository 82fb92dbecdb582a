/*
 * Decides whether log calls pass by reading a boolean flag under one key from up to four
 * properties files named after the app's package: one in the APK assets and three on device
 * storage. The constructor loads the flags once with the initial key, and loadConfig can be called
 * again with another key to reload them. isLoggable admits only levels whose bits under 0xF0 are 0
 * or 0x20, and log strips those bits before passing the level to the wrapped formatter.
 */
package com.getui.gtc.base.log.controller;

import android.content.Context;

import apkmanager.stringen.v1.H5f363417;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.ILogController;
import com.getui.gtc.base.log.ILogFormatter;
import com.getui.gtc.base.log.util.DestinationWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 基于配置文件的日志控制
 */
public final class PropertyLogController implements ILogController {

    /**
     * Application context, so the controller holds no reference to a shorter-lived caller context.
     */
    private Context context;

    private ILogFormatter formatter;

    /**
     * Set only from the asset file, while fileLoggable combines the three storage files; a failed
     * read leaves either flag at its previous value, which is false before the first load.
     */
    private boolean assetLoggable;
    private boolean fileLoggable;
    private String propertyKey = H5f363417._se_v1("").intern();

    public PropertyLogController(Context context, ILogFormatter formatter) {
        this.context = context.getApplicationContext();
        this.formatter = DestinationWrapper.wrap(formatter);
        loadConfig(propertyKey);
    }

    public final void loadConfig(String propertyKey) {

        String pathSeparator = H5f363417._se_v1("").intern();
        String defaultValue = H5f363417._se_v1("").intern();
        String suffix = H5f363417._se_v1("").intern();

        // Stored before any read so all four lookups below use the new key.
        this.propertyKey = propertyKey;
        InputStream is = null;

        try {
            is = context.getAssets().open(context.getPackageName() + suffix);
            Properties properties = new Properties();
            properties.load(is);

            // A key absent from the file falls back to defaultValue; parseBoolean is true only for
            // "true" in any case, so any other text counts as false.
            assetLoggable = Boolean.parseBoolean(properties.getProperty(this.propertyKey, defaultValue));

        } catch (Throwable e) {

        } finally {
            // The single stream variable is reused by all four reads, so each block closes its own
            // stream before the next one reassigns it.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignore) {

                }
            }
        }

        // This read assigns fileLoggable outright; the two reads after it only OR into it.
        try {
            is = new FileInputStream(
                    new File(GtcProvider.getSdcardPath() + H5f363417._se_v1("").intern(),
                            context.getPackageName() + suffix));

            Properties properties = new Properties();
            properties.load(is);

            fileLoggable = Boolean.parseBoolean(properties.getProperty(this.propertyKey, defaultValue));
        } catch (Throwable e) {

        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignore) {

                }
            }
        }

        // getExternalFilesDir(null) returns null when external storage is unavailable; the
        // NullPointerException is caught and this source is skipped.
        try {
            is = new FileInputStream(
                    context.getExternalFilesDir(null).getAbsolutePath() + pathSeparator + context.getPackageName() + suffix);

            Properties properties = new Properties();
            properties.load(is);

            fileLoggable = fileLoggable || Boolean.parseBoolean(properties.getProperty(this.propertyKey, defaultValue));
        } catch (Throwable e) {

        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignore) {
                }
            }
        }

        try {
            is = new FileInputStream(
                    context.getFilesDir().getAbsolutePath() + pathSeparator + context.getPackageName() + suffix);

            Properties properties = new Properties();
            properties.load(is);

            // Example: SD card file says false, external file says true, internal file missing
            // gives fileLoggable true.
            fileLoggable = fileLoggable || Boolean.parseBoolean(properties.getProperty(this.propertyKey, defaultValue));
        } catch (Throwable e) {

        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    @Override
    public final boolean isLoggable(int logLevel, String tagString) {
        // Example: 0x23 masks to 0x20 and passes, 0x13 masks to 0x10 and is rejected, and a plain
        // 3 masks to 0 and passes.
        if ((logLevel & 0xF0) == 0 || (logLevel & 0xF0) == 32) {
            return assetLoggable || fileLoggable;
        }

        return false;
    }

    @Override
    public final void log(int logLevel, String tagString, String msgString, Throwable thr) {
        // convert
        int androidLogLevel = (logLevel & 0xF0) != 0 ? (logLevel & 0xF) : logLevel;

        formatter.log(androidLogLevel, tagString, msgString, thr);
    }

}
