/*
 * Gives static entry points for registering and unregistering config listeners and for saving or
 * reading stored configs. Each one forwards to the ConfigRegistry or ConfigStore singleton.
 * Outside the main process, every call first hands its Context to GtcProvider before delegating.
 * getConfig alone checks its SdkConfig first, and it returns null when a required field is empty.
 */
package com.getui.gtc.dyc.config;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.util.CommonUtil;
import com.getui.gtc.dyc.ConfigRegistry;
import com.getui.gtc.dyc.ConfigStore;
import com.getui.gtc.dyc.log.DycLogger;

import java.util.Map;

public class ConfigApi {

    public static void registerListener(Context context, ConfigListener listener){
        // 注册监听器
        if(!CommonUtil.isMainProcess()){
            GtcProvider.setContext(context);
        }
        ConfigRegistry.getInstance().registerListener(listener);
    }

    public static void unregisterListener(Context context, ConfigListener listener){
        if(!CommonUtil.isMainProcess()){
            GtcProvider.setContext(context);
        }
        // 注销监听器
        ConfigRegistry.getInstance().unregisterListener(listener);
    }

    public static void saveConfig(Context context, String alias, Map<String, String> configMap) {
        if(!CommonUtil.isMainProcess()){
            GtcProvider.setContext(context);
        }
        // 存储alias的配置
        ConfigStore.getInstance().saveConfig(alias, configMap);
    }

    public static Map<String, String> getConfig(Context context, SdkConfig sdkConfig) {
        if(!CommonUtil.isMainProcess()){
            GtcProvider.setContext(context);
        }
        // Returns null instead of querying the store when appId, appKey, appSecret or region is
        // null or empty.
        if(!isValid(sdkConfig)){
            return null;
        }
        return ConfigStore.getInstance().getConfig(sdkConfig);
    }

    public static Map<String, String> getConfigMap(Context context, String alias) {
        if(!CommonUtil.isMainProcess()){
            GtcProvider.setContext(context);
        }
        return ConfigStore.getInstance().getConfigMap(alias);
    }

    public static Map<String, Map<String, String>> getAllConfigs(Context context) {
        if(!CommonUtil.isMainProcess()){
            GtcProvider.setContext(context);
        }
        return ConfigStore.getInstance().getAllConfigs();
    }

    private static boolean isValid(SdkConfig config){
        // Each field is checked even after one fails, so every empty field logs its own error. A
        // null config throws NullPointerException here.
        boolean result = true;
        if(TextUtils.isEmpty(config.getAppId())){
            // The region is appended to each message; when region itself is missing, it shows up
            // as empty or as the text null.
            DycLogger.logError(StringDecoder.decode("").intern()+config.getRegion());
            result = false;
        }
        if(TextUtils.isEmpty(config.getAppKey())){
            DycLogger.logError(StringDecoder.decode("").intern()+config.getRegion());
            result = false;
        }
        if(TextUtils.isEmpty(config.getAppSecret())){
            DycLogger.logError(StringDecoder.decode("").intern()+config.getRegion());
            result = false;
        }
        if(TextUtils.isEmpty(config.getRegion())){
            DycLogger.logError(StringDecoder.decode("").intern()+config.getRegion());
            result = false;
        }
        return result;
    }
}
