package com.huawei.hms.availableupdate;

import java.io.File;

// Told of a download's status codes (see ErrorMessages) and of its progress.
public interface DownloadListener {
    void onProgress(int status, int received, int total, File file);

    void onStatus(int status, DownloadRequest request);
}
