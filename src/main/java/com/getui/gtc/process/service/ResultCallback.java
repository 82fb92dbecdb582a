package com.getui.gtc.process.service;

/**
 * 推送 SDK 加载结果
 */
public interface ResultCallback {
    void onResult(boolean success);
}
