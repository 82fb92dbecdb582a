package com.huawei.hms.framework.network.grs.c;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;

import java.util.Locale;

// The country of the network that the device is on.
public class NetworkCountryDetector {
    private final Context a;

    public NetworkCountryDetector(Context context, com.huawei.hms.framework.network.grs.a.GrsClientCallback callBack, GrsBaseInfo grsBaseInfo) {
        this.a = context;
    }

    public String a(boolean enabled) {
        if (!enabled || a == null) {
            return "";
        }
        TelephonyManager manager = (TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE);
        String country = manager == null ? null : manager.getNetworkCountryIso();
        return TextUtils.isEmpty(country) ? "" : country.toUpperCase(Locale.ENGLISH);
    }
}
