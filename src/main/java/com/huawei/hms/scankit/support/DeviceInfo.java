/*
 * Static gatherers of the device and app fields of usage reports, mostly forwarding to
 * BuildAndNetworkInfo and SystemInfo. collectParams fills a fresh ReportParams from the context,
 * the platform build and a CountryDetector. toMap copies a ReportData's fields into a new ordered
 * map.
 */
package com.huawei.hms.scankit.support;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * The device and app fields of the usage reports.
 */
final class DeviceInfo {
    private DeviceInfo() {
    }

    /**
     * The app's report parameters: package, version, SDK version, country, and the channel and switch that the
     * caller's bundle may carry (keys "channel" and "enabled").
     */
    static ReportParams collectParams(Context context, Bundle bundle) {
        ReportParams params = new ReportParams();
        params.packageName = context.getPackageName();
        params.versionName = SystemInfo.getVersionName(context);
        params.sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
        params.countryCode = new CountryDetector(context, false).getCountryCode();
        // With a null bundle, channel and enabled keep whatever ReportParams starts with. With a
        // bundle, missing keys give "" and false.
        if (bundle != null) {
            params.channel = bundle.getString("channel", "");
            params.enabled = bundle.getBoolean("enabled", false);
        }
        return params;
    }

    /**
     * The context is ignored; the model comes from BuildAndNetworkInfo alone.
     */
    static String getDeviceModel(Context context) {
        return BuildAndNetworkInfo.getModel();
    }

    static String getOsVersion() {
        return BuildAndNetworkInfo.getOsVersion();
    }

    static String getRomVersion() {
        return SystemInfo.getRomDisplayVersion();
    }

    static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Reads the network type through AppContext.get() rather than a caller's context.
     */
    static String getNetworkType() {
        return BuildAndNetworkInfo.getNetworkType(AppContext.get());
    }

    static String getAppVersion(Context context) {
        return SystemInfo.getVersionName(context);
    }

    static LinkedHashMap<String, String> toMap(ReportData data) {
        // The copy keeps the source's iteration order, and later changes to the returned map do
        // not touch data.fields.
        return new LinkedHashMap<>(data.fields);
    }
}
