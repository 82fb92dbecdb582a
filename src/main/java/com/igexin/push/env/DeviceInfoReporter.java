/*
 * Builds a one-line diagnostic report about the app, the device and the crypto load state, and
 * uploads it at most once every 24 hours. upload starts a new thread that checks isUploadDue
 * against a timestamp kept in PropertyStore, saves the new time, puts the encoded report with
 * three fixed fields into a JSON body, encodes the body and posts it to the BI upload URL from
 * SDKUrlConfig. The callback then receives the outcome on that worker thread.
 */
package com.igexin.push.env;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.store.PropertyStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public final class DeviceInfoReporter {
    private static final String logTag = "";
    private static final int DEFAULT_TIMEOUT = 10000;

    private static String describeDevice(Context context) {
        return buildDeviceInfo(context);
    }

    static String buildDeviceInfo(Context context) {
        String packageName = context.getPackageName();
        // Stays null if the lookup throws or the key is absent; StringBuilder then writes the text
        // "null" in its place.
        String metaData = null;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (ai != null && ai.metaData != null) {
                metaData = ai.metaData.getString(StringDecoder.decode("").intern());
            }
        } catch (Exception e) {
        }

        String sdkVersion = Build.VERSION.SDK;
        String osVersion = Build.VERSION.RELEASE;
        String libraryPath = context.getApplicationInfo().nativeLibraryDir + File.separator + StringDecoder.decode("").intern();
        // Only whether this file exists goes into the report, not its contents.
        File libraryFile = new File(libraryPath);

        StringBuilder result = new StringBuilder();
        Locale locale = Locale.getDefault();
        String dateFormat = StringDecoder.decode("").intern();
        // The report opens with the current time, formatted with the default locale; the sep text
        // then separates every field.
        result.append(new SimpleDateFormat(dateFormat, locale).format(new Date()));
        String sep = StringDecoder.decode("").intern();

        result.append(sep);
        result.append(metaData);
        result.append(sep);
        result.append(StringDecoder.decode("").intern());
        result.append(sep);
        result.append(libraryFile.exists());
        result.append(sep);
        // Writes an empty field rather than "null" when no BSSID has been cached.
        result.append(DeviceInfo.getWifiBssidCache() == null ? "" : DeviceInfo.getWifiBssidCache());
        result.append(sep);
        result.append(Build.MODEL);
        result.append(sep);
        result.append(sdkVersion);
        result.append(sep);
        result.append(osVersion);
        result.append(sep);
        result.append(DeviceInfo.getTargetSdkVersion(context));
        result.append(sep);
        result.append(DeviceInfo.getCpuAbi());
        result.append(sep);
        result.append(packageName);

        // Appended only when non-null, so the field count of the report can differ by one.
        if (CryptoHelper.errorMessage != null) {
            result.append(sep);
            result.append(CryptoHelper.errorMessage);
        }

        String logMsg = StringDecoder.decode("").intern();
        LogHelper.log(new StringBuilder(logMsg).append(result.toString()).toString());
        return result.toString();
    }

    private static boolean canUpload() {
        return isUploadDue();
    }

    static boolean isUploadDue() {
        try {
            long lastUpload = PropertyStore.getInstance().getLong(StringDecoder.decode("").intern());
            // 24 * 60 * 60 * 1000 is 86,400,000 ms, one day. Any exception reading the stored time
            // means no upload.
            return System.currentTimeMillis() - lastUpload > 24 * 60 * 60 * 1000;
        } catch (Exception e) {
            return false;
        }
    }

    public interface UploadCallback {
        void onResult(boolean success);
    }

    public static void upload(final UploadCallback callback, final Context ctx) {
        new Thread(new Runnable() {
            @Override
            public final void run() {
                boolean success = false;

                try {
                    if (isUploadDue()) {
                        // The timestamp is stored before building and sending, so a failed or
                        // throwing request still blocks another try for a full day.
                        PropertyStore.getInstance().putValue(StringDecoder.decode("").intern(), Long.valueOf(System.currentTimeMillis()));

                        JSONObject requestBody = new JSONObject();
                        requestBody.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
                        requestBody.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
                        requestBody.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());

                        String deviceInfoKey = StringDecoder.decode("").intern();
                        String deviceInfo = DeviceInfoReporter.buildDeviceInfo(ctx);
                        byte[] deviceInfoBytes = deviceInfo.getBytes();
                        // The report bytes are encoded first, then the result is read back as a
                        // string using a decoded charset name.
                        byte[] encoded = com.igexin.base.core.util.AddressParser.encode(deviceInfoBytes);
                        String deviceInfoBase64 = new String(encoded, StringDecoder.decode("").intern());
                        requestBody.put(deviceInfoKey, deviceInfoBase64);

                        String url = SDKUrlConfig.getBiUploadServiceUrl();
                        byte[] jsonBytes = requestBody.toString().getBytes();
                        jsonBytes = com.igexin.base.codec.DataCodec.encode(jsonBytes);

                        byte[] response = HttpUtils.postBytes(url, jsonBytes);

                        if (response != null) {
                            String responseStr = new String(response);
                        }

                        // Set whenever the post returns without throwing, even when the response
                        // is null; the response text is never used.
                        success = true;
                    }
                } catch (Throwable t) {
                    String warnPrefix = StringDecoder.decode("").intern();
                    LogHelper.log(new StringBuilder(warnPrefix).append(t.toString()).toString());
                }

                // callback may be null; otherwise it runs on the worker thread and gets false when
                // the upload was not due or anything threw.
                if (callback != null) {
                    callback.onResult(success);
                }
            }
        }).start();
    }

}
