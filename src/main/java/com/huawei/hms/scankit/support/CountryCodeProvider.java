package com.huawei.hms.scankit.support;

import android.content.Context;

/**
 * The device's country code (see {@link CountryDetector}).
 */
final class CountryCodeProvider extends CountryDetector {
    CountryCodeProvider(Context context, boolean preferNetwork) {
        super(context, preferNetwork);
    }
}
