/*
 * Gathers app and device details into an insertion-ordered string map when an instance is built,
 * and decides whether that data may be reported. The constructor stores the context and then calls
 * fillInfo, which puts package, label, metadata and version entries in one guarded block and OS,
 * network, country and model entries in a second. isReportingAllowed combines a context check,
 * isEnabled, isRegionMatched and a secure-settings flag. Static helpers map numeric scan type and
 * form codes to names, using fallback strings for codes not in their tables.
 */
package com.huawei.hms.scankit.support;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.SparseArray;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.SystemPropUtils;
import com.huawei.hms.scankit.util.ArrayUtil;
import com.huawei.hms.scankit.util.LogUtil;

import java.util.LinkedHashMap;

abstract class DeviceInfoCollector {
    /**
     * Returned by getScanTypeName for codes absent from scanTypeNames.
     */
    static String unknownScanType = "";

    static String unknownScanForm = "";

    static SparseArray<String> scanTypeNames = new ScanTypeMap();

    static SparseArray<String> scanFormNames = new com.huawei.hms.scankit.p.ScanFormNames();

    /**
     * LinkedHashMap keeps entries in the order fillInfo puts them; a repeated key keeps its first
     * position but takes the later value.
     */
    LinkedHashMap<String, String> infoMap = new LinkedHashMap<String, String>();

    Context context;

    volatile long timestamp;

    DeviceInfoCollector(Bundle metaData, Context context) {
        // context must be set before fillInfo runs, because fillInfo reads it at once.
        this.context = context;
        fillInfo(metaData);
    }

    static String getScanTypeName(int scanType) {
        return scanTypeNames.get(scanType, unknownScanType);
    }

    /**
     * Tries four keys in a fixed order and returns the first non-null string; a null bundle or no
     * match yields the fallback string.
     */
    private String getMetaDataValue(Bundle metaData) {
        String[] metaDataKey = {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()};
        if (metaData != null) {
            for (int i = 0; i < metaDataKey.length; i++) {
                if (metaData.getString(metaDataKey[i]) != null) {
                    return metaData.getString(metaDataKey[i]);
                }
            }
        }
        return StringDecoder._se_v1("").intern();
    }

    private String getAndroidVersionTag() {
        // Only SDK level 24 gets the first tag; every other level gets the second.
        if (android.os.Build.VERSION.SDK_INT == 24) {
            return StringDecoder._se_v1("").intern();
        }
        return StringDecoder._se_v1("").intern();
    }

    static String getScanFormName(int scanTypeForm) {
        return scanFormNames.get(scanTypeForm, unknownScanForm);
    }

    private void fillInfo(Bundle metaData) {
        String errorStr = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        // The two try blocks are separate, so a failed package lookup still lets the device and
        // network entries be added.
        try {
            String packageName = context.getPackageName();
            infoMap.put(StringDecoder._se_v1("").intern(), packageName);
            String appid = StringDecoder._se_v1("").intern();
            // The appid entry takes the metadata value when the key is present, even if that value
            // is null; otherwise it takes the package name.
            if (metaData != null && metaData.containsKey(appid)) {
                infoMap.put(appid, metaData.getString(appid));
            } else {
                infoMap.put(appid, packageName);
            }

            PackageManager packageManager = context.getPackageManager();
            // If this throws NameNotFoundException, the label, metadata and version entries are
            // skipped, but the package and appid entries are already in the map.
            ApplicationInfo ainfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            infoMap.put(StringDecoder._se_v1("").intern(), ainfo.loadLabel(packageManager).toString());
            infoMap.put(StringDecoder._se_v1("").intern(), getMetaDataValue(ainfo.metaData));
            infoMap.put(StringDecoder._se_v1("").intern(), getVersionName());
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.logError(tag, StringDecoder._se_v1("").intern());
        } catch (Exception ex) {
            LogUtil.logError(tag, errorStr);
        }

        try {
            infoMap.put(StringDecoder._se_v1("").intern(), getAndroidVersionTag());
            String hmsCoreName = StringDecoder._se_v1("").intern();
            // isEnabled always returns true, so the first value is the one stored.
            if (isEnabled()) {
                infoMap.put(hmsCoreName, StringDecoder._se_v1("").intern());
            } else {
                infoMap.put(hmsCoreName, StringDecoder._se_v1("").intern());
            }
            infoMap.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            infoMap.put(StringDecoder._se_v1("").intern(), BuildAndNetworkInfo.getNetworkOperator(context));
            infoMap.put(StringDecoder._se_v1("").intern(), BuildAndNetworkInfo.getNetworkType(context));
            infoMap.put(StringDecoder._se_v1("").intern(), BuildAndNetworkInfo.getCountry(context, false));
            infoMap.put(StringDecoder._se_v1("").intern(), BuildAndNetworkInfo.getModel());
            infoMap.put(StringDecoder._se_v1("").intern(), BuildAndNetworkInfo.getSystemProperty());
            infoMap.put(StringDecoder._se_v1("").intern(), BuildAndNetworkInfo.getOsVersion());
            infoMap.put(StringDecoder._se_v1("").intern(), BuildAndNetworkInfo.getEmptyValue());
        } catch (RuntimeException e) {
            LogUtil.logError(tag, StringDecoder._se_v1("").intern());
        } catch (Exception ex) {
            LogUtil.logError(tag, errorStr);
        }
    }

    /**
     * Looks up a fixed package name, not the caller's own; any failure returns the default string,
     * and a null versionName is returned as is.
     */
    private String getVersionName() {
        String appVersionName = StringDecoder._se_v1("").intern();
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(StringDecoder._se_v1("").intern(), 0);
            appVersionName = packageInfo.versionName;
        } catch (Exception ex) {
            // to do nothing
        }
        return appVersionName;
    }

    private boolean isEnabled() {
        return true;
    }

    /**
     * Returns true only when the system property, the network country ISO and the SIM country ISO
     * all equal the expected code, ignoring case; a null value or any exception leaves the result
     * false.
     */
    private boolean isRegionMatched() {
        String expectedRegionCode = StringDecoder._se_v1("").intern();
        String sysDeveloperKey = StringDecoder._se_v1("").intern();
        String defaultDevelopVal = StringDecoder._se_v1("").intern();
        String timerSequence = StringDecoder._se_v1("").intern();
        String socketConfig = StringDecoder._se_v1("").intern();
        boolean isEnabled = false;
        try {
            String region = SystemPropUtils.getProperty(sysDeveloperKey, defaultDevelopVal, timerSequence, socketConfig);
            Context context = this.context.getApplicationContext();
            String service = StringDecoder._se_v1("").intern();
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(service);
            String networkRegion = telephonyManager.getNetworkCountryIso();
            String simRegion = telephonyManager.getSimCountryIso();
            if (expectedRegionCode.equalsIgnoreCase(region) && expectedRegionCode.equalsIgnoreCase(networkRegion) && expectedRegionCode.equalsIgnoreCase(simRegion)) {
                isEnabled = true;
            }
        } catch (Exception ex) { // to do nothing
        }
        return isEnabled;
    }

    boolean isReportingAllowed() {
        // A true result from the context check blocks reporting outright, before any other test
        // runs.
        if (ArrayUtil.checkContext(context)) {
            Log.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return false;
        }
        boolean isEnabled = false;
        try {
            // The secure setting is read only when isEnabled and isRegionMatched are both false,
            // and it allows reporting only if it is exactly 1; a missing setting reads as 0.
            if (!isEnabled() && !isRegionMatched()) {
                ContentResolver contentResolver = context.getContentResolver();
                if (Settings.Secure.getInt(contentResolver, StringDecoder._se_v1("").intern(), 0) != 1) {
                    return false;
                }
            }
            isEnabled = true;
        } catch (Exception ex) {
            // to do nothing
        }
        // Stays false if any exception was thrown before it was set to true.
        return isEnabled;
    }

}
