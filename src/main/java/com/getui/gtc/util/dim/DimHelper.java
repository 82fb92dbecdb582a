/*
 * Initialises the config parser and the device id manager singletons, in that order, the first
 * time SingletonHolder.getInstance is called. The holder class delays construction until that
 * call.
 */
package com.getui.gtc.util.dim;

import com.getui.gtc.dim.config.ConfigParser;
import com.getui.gtc.dim.device.DeviceIdManager;

/**
 * 首次取用时初始化设备信息模块：配置解析（注册扫描广播）与匿名设备标识
 */
public final class DimHelper {
    private DimHelper() {
        ConfigParser.InstanceHolder.getInstance();
        DeviceIdManager.getInstance();
    }

    public static final class SingletonHolder {
        private static final DimHelper instance = new DimHelper();

        public static DimHelper getInstance() {
            return instance;
        }
    }
}
