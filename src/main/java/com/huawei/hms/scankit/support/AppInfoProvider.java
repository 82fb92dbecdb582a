package com.huawei.hms.scankit.support;

/**
 * The key stored events are encrypted with (see {@link SecureConfig}).
 */
final class AppInfoProvider {
    private static final AppInfoProvider INSTANCE = new AppInfoProvider();

    private AppInfoProvider() {
    }

    static AppInfoProvider getInstance() {
        return INSTANCE;
    }

    String getCipherKey() {
        return SecureConfig.INSTANCE.getKey();
    }
}
