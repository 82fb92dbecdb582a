/*
 * A single shared instance whose only action passes a server address on to RequestBean, so the
 * address is kept there, not here.
 */
package com.huawei.updatesdk.service.otaupdate;

import com.huawei.updatesdk.core.framework.request.bean.RequestBean;

// The update server that requests go to.
public final class OtaUpdateSettings {
    private static final OtaUpdateSettings INSTANCE = new OtaUpdateSettings();

    public static OtaUpdateSettings getInstance() {
        return INSTANCE;
    }

    public void setServerAddress(String address) {
        RequestBean.setServerUrl(address);
    }
}
