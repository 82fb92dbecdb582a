/*
 * Holds one package to fetch: its address, expected hash, package name and byte size, set by the
 * four-argument constructor, plus a progress value that callers update as the download runs. Only
 * package name, size and progress have setters; url and hash keep their constructed values.
 */
package com.huawei.updatesdk.service.download;

// A package to download and how far it got.
public class DownloadInfo {
    private String url;

    private String hash;

    private String packageName;

    private long size;

    private int progress;

    /**
     * Leaves url, hash and package name null and size and progress at zero.
     */
    public DownloadInfo() {
    }

    public DownloadInfo(String url, String hash, String packageName, long size) {
        this.url = url;
        this.hash = hash;
        this.packageName = packageName;
        this.size = size;
    }

    public String getUrl() {
        return url;
    }

    public String getHash() {
        return hash;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
