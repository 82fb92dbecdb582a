/*
 * Static helpers that read device and app attributes. Identifiers such as IMEI, Android ID, OAID,
 * Wi-Fi SSID, BSSID and MAC, scan results and the installed package list come from DimManager
 * lookups by key. The ROM type comes from a shell command chosen by brand, and CPU ABI, brand and
 * SDK level come from android.os.Build. Each public method catches its own failures and returns
 * null, an empty string, 0, false or an empty list instead of throwing. Shared state is cachedRom,
 * which getRomType fills, and PushConfig.cachedId, which fetchAndCache updates together with a
 * background SettingStore write.
 */
package com.igexin.push.env;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.dim.AllowSysCall;
import com.getui.gtc.dim.DimManager;
import com.getui.gtc.dim.DimRequest;
import com.igexin.log.LogHelper;
import com.igexin.base.core.task.Scheduler;
import com.igexin.push.config.SdkConfig;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.storage.SettingStore;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DeviceInfo
{
    public static final String EMPTY_STRING = "";
    /**
     * Holds the command output saved by getRomType. It stays null until a brand matches. The cache
     * check tests for emptiness, so an empty output is not reused and the command runs again on
     * the next call.
     */
    private static String cachedRom;

    /**
     * Builds the command line from two StringDecoder prefixes followed by cmd and runs it with
     * Runtime.exec. Only stdout is read, and lines are joined with no separator, so the lines "a"
     * and "b" give "ab". Any exception, including failure to start the process, yields
     * defaultValue, while a process that prints nothing yields an empty string.
     */
    private static String execCommand(String cmd, String defaultValue)
    {
        StringBuilder command = new StringBuilder(StringDecoder._se_v1("").intern())
                .append(StringDecoder._se_v1("").intern())
                .append(cmd);
        String ret = "";
        try
        {
            Process process = Runtime.getRuntime().exec(command.toString());
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = null;
            while ((line = in.readLine()) != null)
            {
                ret += line;
            }
            return ret;
        }
        catch (Exception e)
        {
            return defaultValue;
        }
    }

    /**
     * Reads targetSdkVersion of the calling app's own package from PackageManager. Any failure in
     * the lookup leaves the result at 0.
     */
    public static int getTargetSdkVersion(Context ctx)
    {
        int version = 0;
        try
        {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            version = info.applicationInfo.targetSdkVersion;
        }
        catch (Exception e)
        {
        }
        return version;
    }

    // When the first query returns nothing, the configured mode decides which other key is queried.
    public static List<PackageInfo> getInstalledPackages() {
        List<PackageInfo> dim = null;
        // Every request in this method sets both cache validity times to 0 and passes ALL_ALLOW
        // for system calls.
        try {
            dim = (List<PackageInfo>) DimManager.getInstance().get(new DimRequest.Builder()
                    .key(ConfigStrings.SecretStrings.packageList)
                    .ramCacheValidTime(0L)
                    .storageCacheValidTime(0L)
                    .allowSysCall(AllowSysCall.ALL_ALLOW).build());
        } catch (Exception e) {
        }
        // A non-empty first result is kept as is. Null or an empty list falls through to the mode
        // switch.
        if (dim != null && dim.size() != 0) {
            LogHelper.log(StringDecoder._se_v1("").intern(), new Object[0]);
        } else {
            try {
                // Modes 2 and 4 each issue one more query with their own key. Mode 0 and any other
                // value only log, leaving dim null or empty. An exception in the switch is
                // swallowed.
                switch (SdkConfig.packageListMode) {
                    case 0:
                        LogHelper.log(StringDecoder._se_v1("").intern());
                        break;
                    case 2:
                        LogHelper.log(StringDecoder._se_v1("").intern());
                        dim = (List<PackageInfo>) DimManager.getInstance().get(new DimRequest.Builder()
                                .key(ConfigStrings.SecretStrings.packageListMode2)
                                .ramCacheValidTime(0L)
                                .storageCacheValidTime(0L)
                                .allowSysCall(AllowSysCall.ALL_ALLOW).build());
                        break;
                    case 4:
                        LogHelper.log(StringDecoder._se_v1("").intern());
                        dim = (List<PackageInfo>) DimManager.getInstance().get(new DimRequest.Builder()
                                .key(ConfigStrings.SecretStrings.packageListMode4)
                                .ramCacheValidTime(0L)
                                .storageCacheValidTime(0L)
                                .allowSysCall(AllowSysCall.ALL_ALLOW).build());
                        break;
                    default:
                        LogHelper.log(StringDecoder._se_v1("").intern());
                        break;
                }
            } catch (Exception e) {
            }
        }
        // Null from any path becomes an immutable empty list, so callers never get null. An empty
        // list returned by DimManager is passed on unchanged.
        return dim != null ? dim : Collections.emptyList();
    }

    /**
     * The keys used in this class are static fields, so reading them through a null-typed
     * reference does not throw. A null WifiInfo makes getSSID throw inside the try, which yields
     * null, as does any other failure.
     */
    public static Pair<String, String> getWifiInfo()
    {
        try {
            WifiInfo wifiInfo = (WifiInfo) DimManager.getInstance().get(((ConfigStrings.SecretStrings) null).wifiInfo);
            return Pair.create(wifiInfo.getSSID(), wifiInfo.getBSSID());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Unlike getWifiInfo, this builds a request with useExpiredCacheForReserve(true). Any failure,
     * including a non-String result, yields null.
     */
    public static String getWifiSsid()
    {
        try {
            DimRequest request = new DimRequest.Builder().key(((ConfigStrings.SecretStrings) null).wifiSsid).useExpiredCacheForReserve(true).build();
            return (String) DimManager.getInstance().get(request);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same request shape as getWifiSsid, using the wifiMac key.
     */
    public static String getWifiMacAddress()
    {
        try {
            DimRequest request = new DimRequest.Builder().key(((ConfigStrings.SecretStrings) null).wifiMac).useExpiredCacheForReserve(true).build();
            return (String) DimManager.getInstance().get(request);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same request shape as getWifiSsid, using the wifiBssid key.
     */
    public static String getWifiBssidCache()
    {
        try {
            DimRequest request = new DimRequest.Builder().key(((ConfigStrings.SecretStrings) null).wifiBssid).useExpiredCacheForReserve(true).build();
            return (String) DimManager.getInstance().get(request);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * IMEI, Android ID and OAID each do a plain keyed lookup with default request options and cast
     * the result to String. Any failure, including a ClassCastException, returns null.
     */
    public static String getImei() {
        try {
            return (String) DimManager.getInstance().get(((ConfigStrings.SecretStrings) null).imei);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAndroidId() {
        try {
            return (String) DimManager.getInstance().get(((ConfigStrings.SecretStrings) null).androidId);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getOaid() {
        try {
            return (String) DimManager.getInstance().get(((ConfigStrings.SecretStrings) null).oaid);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns DimManager's list as is, or null on failure, unlike getInstalledPackages, which
     * substitutes an empty list.
     */
    public static List<ScanResult> getScanResults() {
        try {
            return (List<ScanResult>) DimManager.getInstance().get(((ConfigStrings.SecretStrings) null).scanResults);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Below API 21 this uses Build.CPU_ABI, and from 21 the first entry of SUPPORTED_ABIS, which
     * lists ABIs in order of preference. Any Throwable, such as an empty array, leaves an empty
     * string.
     */
    public static String getCpuAbi() {
        String abi = "";
        try {
            if (Build.VERSION.SDK_INT < 21) {
                abi = Build.CPU_ABI;
            } else {
                abi = Build.SUPPORTED_ABIS[0];
            }
        } catch (Throwable t) {
        }
        return abi;
    }

    // Runs the command mapped to the device brand and caches its output.
    public static String getRomType() {
        // Several brand keys below share this one command, and the rest map to their own command
        // strings.
        final String sharedCmd = StringDecoder._se_v1("").intern();

        // Only a non-empty cached output short-circuits. An empty output, or a brand with no
        // entry, is computed again on every call.
        if (!TextUtils.isEmpty(cachedRom)) {
            return cachedRom;
        }
        try {
            String brand = getBrand();
            if (TextUtils.isEmpty(brand)) {
                return "";
            }

            // The brand is lower-cased before lookup, so it matches only a key equal to its
            // lower-case form.
            String lower = brand.toLowerCase();
            Map<String, String> options = new HashMap<>();
            options.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            options.put(StringDecoder._se_v1("").intern(), sharedCmd);
            options.put(StringDecoder._se_v1("").intern(), sharedCmd);
            options.put(StringDecoder._se_v1("").intern(), sharedCmd);
            options.put(StringDecoder._se_v1("").intern(), sharedCmd);
            options.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            options.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            options.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            options.put(StringDecoder._se_v1("").intern(), sharedCmd);
            options.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            options.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            options.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            options.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            options.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            options.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            // A brand with no entry returns an empty string and leaves cachedRom untouched. A
            // matching brand runs its command with an empty default, so a failed command also
            // caches and returns an empty string.
            if (options.containsKey(lower)) {
                cachedRom = execCommand(options.get(lower), "");
                return cachedRom;
            }
        } catch (Throwable t) {
        }
        return "";
    }

    public static boolean isBrandInList() {
        try {
            // Splits SdkConfig.brands on a StringDecoder separator, which split treats as a
            // regular expression, and checks whether the device brand equals one piece. Both sides
            // are upper-cased, so case is ignored. A null brands value or null Build.BRAND throws
            // here; the brands value and the exception text are then logged and false is returned.
            return Arrays.asList(SdkConfig.brands.toUpperCase().split(StringDecoder._se_v1("").intern())).contains(getBrand().toUpperCase());
        } catch (Exception e) {
            LogHelper.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(SdkConfig.brands).append(StringDecoder._se_v1("").intern()).append(e.toString()).toString());
            return false;
        }
    }

    // Stores the value and persists it in the background when it differs from the known one.
    public static String fetchAndCache() {
        String oaid = null;
        try {
            oaid = (String) DimManager.getInstance().get(new DimRequest.Builder()
                    .key(ConfigStrings.SecretStrings.cachedId)
                    .ramCacheValidTime(0L)
                    .storageCacheValidTime(0L)
                    .allowSysCall(AllowSysCall.ALL_ALLOW).build());
        } catch (Exception e) {
        }
        // Null or empty results are returned without touching PushConfig.cachedId or storage. On a
        // changed value, the in-memory copy is updated before the save is submitted to the
        // Scheduler. Repeated calls with the same value therefore schedule no further writes.
        if (!TextUtils.isEmpty(oaid) && !oaid.equals(PushConfig.cachedId)) {
            SettingStore settingStore = SettingStore.getInstance();
            PushConfig.cachedId = oaid;
            Scheduler.getInstance().submit(settingStore.saveText(SettingStore.KEY_CACHED_ID, oaid), false, true);
        }
        return oaid;
    }

    private static String getBrand() {
        return Build.BRAND;
    }

    private static String getModel() {
        return Build.MODEL;
    }

    /**
     * True from API 29 onward; API 28 itself gives false.
     */
    private static boolean isAboveAndroid9() {
        return Build.VERSION.SDK_INT > 28;
    }
}
