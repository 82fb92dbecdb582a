/*
 * Builds, once per process, a Bundle carrying one string read from the AGConnect services
 * configuration, falling back to the package name when that value is null. Later calls return that
 * same Bundle whatever context they pass.
 */
package com.huawei.hms.scankit.support;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.agconnect.config.AGConnectServicesConfig;

public class ConfigBundle {
    private static volatile Bundle cachedBundle;
    private static final String TAG = "";

    public static Bundle getConfigBundle(Context context) {
        // A null context gets a fresh empty Bundle that is not cached, so a later call with a real
        // context still builds the cache.
        if (context == null) {
            return new Bundle();
        }

        if (cachedBundle == null) {
            Bundle bundle = new Bundle();
            try {
                String configValue = AGConnectServicesConfig.fromContext(context)
                        .getString(StringDecoder._se_v1("").intern());
                if (configValue == null) {
                    configValue = context.getPackageName();
                }
                bundle.putString(StringDecoder._se_v1("").intern(), configValue);
            } catch (RuntimeException exception) {
                Log.e(TAG, StringDecoder._se_v1("").intern());
            } catch (Exception exception) {
                Log.e(TAG, StringDecoder._se_v1("").intern());
            }
            cachedBundle = bundle;
        }
        return cachedBundle;
    }
}
