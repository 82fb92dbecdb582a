package com.huawei.hms.availableupdate;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;

// Copies the bytes start..end of a remote file into a stream and gives the HTTP status.
public interface Downloader {
    int download(String url, OutputStream out, int start, int end, Context context)
            throws IOException, DownloadCancelledException;

    void cancel();

    void close();
}
