/*
 * A checked exception with a message, declared by Downloader.download.
 */
package com.huawei.hms.availableupdate;

public class DownloadCancelledException extends Exception {
    public DownloadCancelledException(String message) {
        super(message);
    }
}
