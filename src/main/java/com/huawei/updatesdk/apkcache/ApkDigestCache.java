/*
 * Returns a digest of an installed package's apk, computed by FileUtils.digestFile over
 * applicationInfo.sourceDir, and avoids recomputing it at two levels. An in-memory map keyed by
 * package name answers when its stored update time and version code both match the given
 * PackageInfo. Otherwise a string persisted in SettingsStore, built from update time, version code
 * and name, decides whether the hash persisted beside it is still current. Every call that misses
 * the memory map ends by storing a fresh entry there.
 */
package com.huawei.updatesdk.apkcache;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import apkmanager.stringen.v1.H5f363417;

import com.huawei.updatesdk.service.settings.SettingsStore;
import com.huawei.updatesdk.strings.FileUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Caches the digest of installed apks.
 *
 * The digest is recalculated only when the package's update time or version code changes.
 */
public class ApkDigestCache {
    /**
     * Created lazily by the synchronized getInstance, so all callers share one cache.
     */
    private static ApkDigestCache instance = null;

    private final Map<String, ApkDigestEntry> cache = new HashMap<>();

    public static synchronized ApkDigestCache getInstance() {
        if (instance == null) {
            instance = new ApkDigestCache();
        }
        return instance;
    }

    private ApkDigestCache() {
    }

    public String getPackageHash(PackageInfo packageInfo) {
        // Null means there is no package or no apk path whose file could be digested.
        if (packageInfo == null || packageInfo.packageName == null || TextUtils.isEmpty(packageInfo.applicationInfo.sourceDir)) {
            return null;
        }

        ApkDigestEntry entry = cache.get(packageInfo.packageName);
        if (entry != null) {
            long updateTime = entry.getLastUpdateTime();
            int versionCode = entry.getVersionCode();

            // Both values must match; a change in either falls through to the persisted check
            // below.
            if (updateTime == packageInfo.lastUpdateTime && versionCode == packageInfo.versionCode) {
                return entry.getHash();
            }
        }

        StringBuilder packageHashVersion = new StringBuilder();
        // Values are joined with no separator: update time 5000, version code 12 and name
        // com.example.app give 500012com.example.app.
        packageHashVersion.append(packageInfo.lastUpdateTime).append(packageInfo.versionCode).append(packageInfo.packageName);

        String packageInfoKey = H5f363417._se_v1("").intern() + packageInfo.packageName;
        String packageHashKey = H5f363417._se_v1("").intern() + packageInfo.packageName;
        boolean isUpdated = false;
        // A differing or absent persisted string is replaced, and the stored hash is then treated
        // as stale.
        if (!TextUtils.equals(packageHashVersion.toString(), SettingsStore.getInstance().get(packageInfoKey))) {
            isUpdated = true;
            SettingsStore.getInstance().put(packageInfoKey, packageHashVersion.toString());
        }

        String packageHash = SettingsStore.getInstance().get(packageHashKey);
        // Recomputes when no hash was persisted or the package changed, and persists the result
        // for later calls.
        if (TextUtils.isEmpty(packageHash) || isUpdated) {
            packageHash = FileUtils.digestFile(packageInfo.applicationInfo.sourceDir, H5f363417._se_v1("").intern());
            SettingsStore.getInstance().put(packageHashKey, packageHash);
        }

        // update cache entry
        entry = new ApkDigestEntry();
        entry.setHash(packageHash);
        entry.setLastUpdateTime(packageInfo.lastUpdateTime);
        entry.setVersionCode(packageInfo.versionCode);
        cache.put(packageInfo.packageName, entry);

        return packageHash;
    }
}
