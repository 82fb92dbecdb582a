package com.huawei.hms.framework.network.grs;

// The app-wide GRS settings.
public final class GrsApp {
    private static final GrsApp INSTANCE = new GrsApp();

    private volatile String appConfigName;

    public static GrsApp getInstance() {
        return INSTANCE;
    }

    // The asset name of the app's GRS config; null means the default name.
    public String getAppConfigName() {
        return appConfigName;
    }
}
