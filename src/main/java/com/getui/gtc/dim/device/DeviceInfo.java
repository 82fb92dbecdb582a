/*
 * Process-wide static state: two concurrent string maps keyed by brand, and the time of the last
 * broadcast seen by scanReceiver. The receiver only records the current time and logs the intent
 * action. It does nothing until it is registered with a Context.
 */
package com.getui.gtc.dim.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.getui.gtc.dim.util.LogHelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 设备信息的配置表：品牌对应的取值（brandCache）与覆盖项（brandOverrides）
 */
public final class DeviceInfo {
    public static final Map<String, String> brandCache = new ConcurrentHashMap<>();
    public static final Map<String, String> brandOverrides = new ConcurrentHashMap<>();
    /**
     * The field is volatile so that a time written on the receiver's thread is seen by readers on
     * other threads.
     */
    public static volatile long lastScanTime;

    /**
     * 扫描结果更新时记下时间
     */
    public static final BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            lastScanTime = System.currentTimeMillis();
            LogHelper.debug(String.valueOf(intent.getAction()));
        }
    };
}
