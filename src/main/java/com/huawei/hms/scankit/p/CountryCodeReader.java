/*
 * Exposes the parent's country code to this package through a(); the context and preferNetwork
 * flag go unchanged to the parent constructor.
 */
package com.huawei.hms.scankit.p;

import android.content.Context;

import com.huawei.hms.scankit.support.CountryDetector;

/**
 * The device's country code (see {@link CountryDetector}).
 */
final class CountryCodeReader extends CountryDetector {
    CountryCodeReader(Context context, boolean preferNetwork) {
        super(context, preferNetwork);
    }

    String a() {
        return getCountryCode();
    }
}
