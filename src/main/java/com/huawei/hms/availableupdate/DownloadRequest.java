package com.huawei.hms.availableupdate;

import android.text.TextUtils;

// An update package to fetch: its address, local file name, size in bytes and hash.
public class DownloadRequest {
    public final String url;

    public final String fileName;

    public final int size;

    public final String hash;

    public DownloadRequest(String url, String fileName, int size, String hash) {
        this.url = url;
        this.fileName = fileName;
        this.size = size;
        this.hash = hash;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(hash) && size > 0;
    }
}
