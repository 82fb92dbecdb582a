package com.huawei.hms.framework.network.grs.local.model;

// A local GRS config as its users see it.
public abstract class GrsLocalConfig {
    public abstract String getAppName();
}
