package com.huawei.hms.availableupdate;

// Fetches an update package and tells a listener how it goes.
public interface UpdateChecker {
    void checkUpdate(DownloadListener listener, DownloadRequest request);

    void cancel();
}
