package com.huawei.updatesdk.service.otaupdate;

import java.util.Locale;

// The countries that update checks are made for: the device's, and the one the service was found for.
public final class UpdateSdkConfig {
    private static final UpdateSdkConfig INSTANCE = new UpdateSdkConfig();

    private volatile String serviceCountry;

    public static UpdateSdkConfig getInstance() {
        return INSTANCE;
    }

    public String getHomeCountry() {
        return Locale.getDefault().getCountry();
    }

    public String getServiceCountry() {
        return serviceCountry;
    }

    public void setServiceCountry(String country) {
        this.serviceCountry = country;
    }
}
