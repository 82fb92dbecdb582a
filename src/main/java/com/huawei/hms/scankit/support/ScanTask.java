package com.huawei.hms.scankit.support;

/**
 * A task of the reporting stack, run by {@link TaskExecutor}.
 */
public interface ScanTask extends Runnable {
}
