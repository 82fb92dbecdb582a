/*
 * Each call returns a new DeviceProductInfo, typed as BaseInfo.
 */
package com.huawei.updatesdk.core.device;

import com.huawei.updatesdk.service.device.BaseInfo;
import com.huawei.updatesdk.service.device.DeviceProductInfo;

public final class BaseInfoProvider {
    private BaseInfoProvider() {
    }

    public static BaseInfo get() {
        return new DeviceProductInfo();
    }
}
