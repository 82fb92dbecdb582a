/*
 * Reads the country of the current mobile network from `TelephonyManager` and returns it
 * upper-cased, or "" when detection is disabled or no country is available. Only the context is
 * kept; the callback and info arguments are not stored.
 */
package com.huawei.hms.framework.network.grs.c;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;

import java.util.Locale;

// The country of the network that the device is on.
public class NetworkCountryDetector {
    private final Context context;

    public NetworkCountryDetector(Context context, com.huawei.hms.framework.network.grs.a.GrsClientCallback callBack, GrsBaseInfo grsBaseInfo) {
        this.context = context;
    }

    public String a(boolean enabled) {
        // Returns "" without touching telephony when disabled or when no context was given.
        if (!enabled || context == null) {
            return "";
        }
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = manager == null ? null : manager.getNetworkCountryIso();
        // `Locale.ENGLISH` keeps upper-casing independent of the device locale, so "us" becomes
        // "US" even under a Turkish locale, where a lowercase "i" would otherwise map to a dotted
        // capital.
        return TextUtils.isEmpty(country) ? "" : country.toUpperCase(Locale.ENGLISH);
    }
}
