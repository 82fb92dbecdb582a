/*
 * Keeps one process-wide key string. It is loaded lazily from PrefValues by passing the stored
 * text and RootKey's key through the HostCrypto cipher's a method, and written back through the
 * cipher's b method whenever it is set. Both paths hold lock.
 */
package com.huawei.hms.scankit.support;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.scankit.p.RootKey;
import com.huawei.hms.scankit.p.AnalyticsApp;
import com.huawei.hms.scankit.p.PrefValues;
import com.huawei.hms.scankit.p.HostCrypto;

public class SecureConfig {

    public static SecureConfig INSTANCE = new SecureConfig();

    public final Object lock = new Object();

    public String key;

    private String loadKey() {
        String instanceId = RootKey.getInstance().getKey();
        String escapedKey = PrefValues.getString(AnalyticsApp.getContext(),
                StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), "");
        return HostCrypto.getInstance().getCipher(((HostCrypto.CipherKind) null).a).a(instanceId, escapedKey);
    }

    private void saveKey() {
        String instanceId = RootKey.getInstance().getKey();
        String escapedKey = HostCrypto.getInstance().getCipher(((HostCrypto.CipherKind) null).a).b(instanceId, key);
        PrefValues.putString(AnalyticsApp.getContext(),
                StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), escapedKey);
    }

    public String getKey() {
        synchronized (lock) {
            // If loadKey yields an empty value, key stays empty and every later call loads again.
            if (TextUtils.isEmpty(key)) {
                key = loadKey();
            }
            return key;
        }
    }

    /**
     * Holding the same lock keeps the assignment and the stored write from interleaving with a
     * lazy load in getKey.
     */
    public void setKey(String key) {
        synchronized (lock) {
            this.key = key;
            saveKey();
        }
    }
}
