package com.huawei.hms.scankit.support;

import android.content.Context;

/**
 * The analytics stack's global settings: the app context and package, the SDK version, the interface name,
 * the android id and the app's meta-data value. Its one instance comes from {@link ConfigManager}.
 */
public final class ConfigStore {
    private volatile Context context;
    private volatile String packageName = "";
    private volatile String sdkVersion = "";
    private volatile String interfaceName = "";
    private volatile String androidId = "";
    private volatile String metaValue = "";

    ConfigStore() {
    }

    public void setContext(Context appContext) {
        this.context = appContext;
    }

    Context getContext() {
        return context;
    }

    public void setPackageName(String name) {
        this.packageName = name;
    }

    String getPackageName() {
        return packageName;
    }

    public void setSdkVersion(String version) {
        this.sdkVersion = version;
    }

    public void setInterfaceName(String name) {
        this.interfaceName = name;
    }

    void setAndroidId(String id) {
        this.androidId = id;
    }

    String getAndroidId() {
        return androidId;
    }

    String getMetaValue() {
        return metaValue;
    }

    void setMetaValue(String value) {
        this.metaValue = value;
    }
}
