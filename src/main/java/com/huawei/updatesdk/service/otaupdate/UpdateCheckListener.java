package com.huawei.updatesdk.service.otaupdate;

import com.huawei.updatesdk.service.appmgr.bean.AppUpdateInfo;

// Told of the outcome of an update check.
public interface UpdateCheckListener {
    void onUpdateAvailable(AppUpdateInfo info);

    void onUpdateUnavailable(int code);

    void onRequestFailed(int code);
}
